/*
 * Builds a horizontal row of five two-state buttons that each play a click sound, and checks their
 * on/off states against a boolean pattern given later. The constructor lays out the buttons and
 * sizes the group. isCorrectPattern reads the buttons' checked flags and compares them index by
 * index with the stored pattern, so setPattern must be called first.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;

public class TogglesArray extends SimpleGroup {

    private Button[] toggles = new Button[5];
    private boolean[] pattern;

    public TogglesArray(TextureRegion toggleUpRegion, TextureRegion toggleDownRegion) {

        Drawable toggleUp = new Image(toggleUpRegion).getDrawable();
        Drawable toggleDown = new Image(toggleDownRegion).getDrawable();

        int x = 0;
        for(int i = 0; i < toggles.length; i++) {
            // The checked drawable is the pressed image, so a button that is toggled on keeps
            // looking pressed after release. scene2d flips the checked flag on each click.
            Button toggle = new Button(toggleUp, toggleDown, toggleDown);
            toggle.setPosition(x, 0);
            toggle.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Core.getGameScreen().playSound("sfx/click.ogg");
                }
            });
            x += toggle.getWidth();
            addActor(toggle);
            toggles[i] = toggle;
        }
        // The group size assumes all buttons are the same width: five buttons 64 wide give a
        // 320-wide group, which matches the x advance in the loop.
        setSize(toggles[0].getWidth() * toggles.length, toggles[0].getHeight());
    }

    public void setPattern(boolean[] pattern) {
        this.pattern = pattern;
    }

    public boolean isCorrectPattern() {
        for(int i = 0; i < toggles.length; i++) {
            // pattern[i] belongs to the i-th toggle from the left, so the array needs at least
            // five entries; the first mismatch ends the check.
            if(toggles[i].isChecked() != pattern[i]) return false;
        }
        return true;
    }

}
