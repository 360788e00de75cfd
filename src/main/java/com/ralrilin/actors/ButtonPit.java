/*
 * Shows a covered pit that holds a power button drawn either off or on. The cap's face hides the
 * pit until open swaps it for the cap's back side and swings that aside. powerOn and powerOff
 * switch which of the two buttons is visible. Clicking the lit button advances the stage, while
 * the unlit one only plays a click. The first powerOn and each open call ask the stage for its
 * next hint, so the group must be on a SimpleStage at those times.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;

public class ButtonPit extends SimpleGroup {

    private static final float OPEN_DURATION = 0.4f;

    private static final float CAP_X = -60;
    private static final float CAP_Y = 160;
    private static final float CAP_ROTATION = 25;

    private static final float BUTTON_SCALE = 0.8f;

    private final Actor pit;
    private final Actor capBackSide;
    private final Actor capFaceSide;
    private final Button buttonOff;
    private final Button buttonOn;
    /**
     * Starts as true so that powerOff in the constructor passes its guard and sets up the off
     * state.
     */
    private boolean power = true;
    private boolean open;
    //был ли переход на подсказку из кнопки включения?
    private boolean nextHint;

    public ButtonPit(TextureAtlas atlas) {
        pit = new SimpleActor(atlas.findRegion("cell"));
        capBackSide = new SimpleActor(atlas.findRegion("cell_cap"));
        capFaceSide = new SimpleActor(atlas.findRegion("cell_panel"));
        setSize(pit.getWidth(), pit.getHeight());
        Drawable buttonUpOff = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
        Drawable buttonDownOff = new Image(atlas.findRegion("secret_button_off_down")).getDrawable();
        Drawable buttonUpOn = new Image(atlas.findRegion("secret_button_on_up")).getDrawable();
        Drawable buttonDownOn = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();
        buttonOff = new Button(buttonUpOff, buttonDownOff);
        // Both buttons are centred in the pit at the same spot, and only one of them is visible at
        // a time.
        buttonOff.setPosition(getWidth() / 2 - buttonOff.getWidth() / 2, getHeight() / 2 - buttonOff.getHeight() / 2);
        buttonOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
            }
        });
        buttonOn = new Button(buttonUpOn, buttonDownOn);
        buttonOn.setPosition(getWidth() / 2 - buttonOn.getWidth() / 2, getHeight() / 2 - buttonOn.getHeight() / 2);
        buttonOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                ((SimpleStage) getStage()).nextStage();
            }
        });
        buttonOn.setOrigin(buttonOn.getWidth() / 2, buttonOn.getHeight() / 2);
        // A Button is a group, so its scale only takes effect with transform turned on; it scales
        // about the centre set on the line before.
        buttonOn.setTransform(true);
        buttonOn.setScale(BUTTON_SCALE);
        buttonOff.setOrigin(buttonOff.getWidth() / 2, buttonOff.getHeight() / 2);
        buttonOff.setTransform(true);
        buttonOff.setScale(BUTTON_SCALE);
        // The order of adding sets the draw order: the cap pieces come last, so they cover the pit
        // and the buttons.
        addActor(pit);
        addActor(buttonOff);
        addActor(buttonOn);
        addActor(capBackSide);
        addActor(capFaceSide);
        pit.setVisible(false);
        capBackSide.setVisible(false);
        powerOff();
    }

    /**
     * Does nothing if the power is already on. The hint advances only on the first switch-on, not
     * on later ones after powerOff.
     */
    public void powerOn() {
        if(!power) {
            buttonOff.setVisible(false);
            buttonOn.setVisible(true);
            power = true;
            Core.getGameScreen().playSound("sfx/click.ogg");
            if(!nextHint) {
                //переход к следующей подсказке только при первом включении
                ((SimpleStage) getStage()).nextHint();
                nextHint = true;
            }
        }
    }

    public void powerOff() {
        if(power) {
            buttonOff.setVisible(true);
            buttonOn.setVisible(false);
            power = false;
        }
    }

    /**
     * Over 0.4 s the cap's back side slides to (-60, 160) and turns to 25 degrees at the same
     * time.
     */
    public void open() {
        open = true;
        capFaceSide.setVisible(false);
        capBackSide.setVisible(true);
        pit.setVisible(true);
        capBackSide.addAction(Actions.parallel(
            Actions.moveTo(CAP_X, CAP_Y, OPEN_DURATION),
            Actions.rotateTo(CAP_ROTATION, OPEN_DURATION)
        ));
        ((SimpleStage) getStage()).nextHint();
    }

    public boolean isOpen() {
        return open;
    }
}
