/*
 * Draws one keypad digit with the given font, but only once setOn(true) has been called. A value
 * above zero is drawn as its number; 0, the initial value, and any negative value are drawn as an
 * underscore raised by BLANK_Y_OFFSET.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class DisplayNumber extends Actor {

    private static final float BLANK_Y_OFFSET = 9f;

    private BitmapFont font;
    private int value;
    private boolean on;

    public DisplayNumber(BitmapFont font) {
        this.font = font;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (on) {
            if (value > 0) {
                font.draw(batch, String.valueOf(value), getX(), getY());
            } else {
                font.draw(batch, "_", getX(), getY() + BLANK_Y_OFFSET);
            }
        }
    }
}
