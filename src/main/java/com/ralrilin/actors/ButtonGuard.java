/*
 * Models a glass guard over a button that breaks after repeated pushes. Four crack images are
 * stacked with only the first shown at start, and each push wears down the strength of the first
 * visible one. When a layer's strength reaches zero, that layer is hidden and the next is shown.
 * After the last layer the break animation plays, and act then turns off touch for the whole group
 * once the animation has finished.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.box.Core;

public class ButtonGuard extends Group {

    private static final int ANIMATION_FRAMES = 11;

    private static final float FRAME_DURATION = 0.08f;

    private Actor[] layers = new Actor[4];
    /**
     * Pushes each layer takes, so the guard breaks after 12 + 10 + 5 + 5 = 32 pushes.
     */
    private int[] layerStrength = {12, 10, 5, 5};
    private boolean disabled;
    private SimpleAnimatedActor breakAnimation;

    public ButtonGuard(TextureAtlas atlas) {
        for(int i = 0; i < layers.length; i++) {
            Actor actor = new SimpleActor(atlas.findRegion("l03_crack", i));
            if(i > 0) actor.setVisible(false);
            layers[i] = actor;
            addActor(actor);
        }
        setSize(layers[0].getWidth(), layers[0].getHeight());
        Array<TextureRegion> breakFrames = new Array<>();
        for(int i = 0; i < ANIMATION_FRAMES; i++)
            breakFrames.add(atlas.findRegion((String.valueOf(i).length() < 2 ? "0" : "") + i));
        breakAnimation = new SimpleAnimatedActor(FRAME_DURATION, breakFrames);
        breakAnimation.setVisible(false);
        addActor(breakAnimation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The disabled flag makes the touch switch happen only once.
        if(!disabled && breakAnimation.isVisible() && breakAnimation.isFinished()) {
            //анимация завершена - пропускаем события ввода
            setTouchable(Touchable.disabled);
            disabled = true;
        }
    }

    public void push() {
        for(int i = 0; i < layers.length; i++) {
            // Once every layer is hidden, push finds no visible layer and does nothing.
            if(!layers[i].isVisible())
                continue;
            layerStrength[i]--;
            if(layerStrength[i] == 0) {
                layers[i].setVisible(false);
                if(i < layers.length - 1) {
                    layers[i + 1].setVisible(true);
                    Core.getGameScreen().playSound("sfx/crack.ogg");
                } else {
                    //последний слой
                    breakAnimation.setVisible(true);
                    breakAnimation.start();
                    Core.getGameScreen().playSound("sfx/broke.ogg");
                }
            } else {
                Core.getGameScreen().playSound("sfx/glass.ogg");
            }
            break;
        }
    }
}
