/*
 * One cell of a code readout. When switched on, it draws its string value at its position, or a
 * placeholder glyph 28 units lower while the value is null. When off, it draws nothing.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EnterPosition extends Actor {
    private static final float BLANK_Y_OFFSET = -28F;

    private static final String BLANK = "\uF068";

    private boolean on;
    private String value;

    private BitmapFont font;

    public EnterPosition(BitmapFont font) {
        this.font = font;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (on) {
            if (value != null) {
                font.draw(batch, value, getX(), getY());
            } else {
                font.draw(batch, BLANK, getX(), getY() + BLANK_Y_OFFSET);
            }
        }
    }
}
