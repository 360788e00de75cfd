/*
 * Shows a lamp as two stacked images; setValue keeps only one of them visible, the lit one for any
 * non-zero value, and getValue returns the stored number.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ColorLamp extends Group {

    private Actor offState;
    private Actor onState;

    private int num;

    public ColorLamp(TextureAtlas atlas) {
        offState = new SimpleActor(atlas.findRegion("l11_lamp"));
        onState = new SimpleActor(atlas.findRegion("l11_lamp_on"));
        onState.setVisible(false);

        // Size comes from the unlit image, so the lit image is assumed to share its bounds.
        setSize(offState.getWidth(), offState.getHeight());

        addActor(onState);
        addActor(offState);
    }

    public int getValue() {
        return num;
    }

    public void setValue(int num) {
        this.num = num;
        onState.setVisible(num != 0);
        offState.setVisible(!onState.isVisible());
    }
}
