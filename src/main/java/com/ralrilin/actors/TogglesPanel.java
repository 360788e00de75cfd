/*
 * Draws a panel image with five two-state buttons stacked vertically at its centre, each playing a
 * click sound, and reports whether their checked states equal a boolean pattern. The panel actor
 * sets the group's size. The buttons are added after the panel so they draw on top of it.
 * setPattern must be called before togglesIsCorrect reads the pattern.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;

public class TogglesPanel extends SimpleGroup {

    /**
     * Lifts the whole stack of toggles this many units above the exact vertical centre.
     */
    private static final float BOTTOM_MARGIN = 18;

    private final Button[] toggles;
    private boolean[] pattern;

    public TogglesPanel(TextureRegion panelRegion, TextureRegion toggleUpRegion, TextureRegion toggleDownRegion) {
        Actor panel = new SimpleActor(panelRegion);
        addActor(panel);
        setSize(panel.getWidth(), panel.getHeight());

        final Drawable toggleUp = new Image(toggleUpRegion).getDrawable();
        final Drawable toggleDown = new Image(toggleDownRegion).getDrawable();

        // The region width is an int, so halving it truncates: a 75-wide region gives 37.
        final float x = panel.getWidth()/2 - toggleUpRegion.getRegionWidth()/2;
        // Starts 2.5 toggle heights below the centre so that five stacked toggles are centred,
        // then adds the margin. With panel height 400 and toggle height 60 this gives 200 - 150 +
        // 18 = 68, so the toggles sit at 68, 128, 188, 248 and 308.
        float y = panel.getHeight()/2 - toggleUpRegion.getRegionHeight()*2.5f + BOTTOM_MARGIN;

        toggles = new Button[5];
        for(int i = 0; i < toggles.length; i++) {
            Button toggle = new Button(toggleUp, toggleDown, toggleDown);
            toggle.setPosition(x, y);
            toggle.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Core.getGameScreen().playSound("sfx/click.ogg");
                }
            });
            y += toggle.getHeight();
            addActor(toggle);
            toggles[i] = toggle;
        }
    }

    public void setPattern(boolean[] pattern) {
        this.pattern = pattern;
    }

    public boolean togglesIsCorrect() {
        for(int i = 0; i < toggles.length; i++) {
            // pattern[0] belongs to the bottom toggle, because y grows with each index.
            if(toggles[i].isChecked() != pattern[i]) return false;
        }
        return true;
    }

}
