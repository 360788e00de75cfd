/*
 * A digit actor like DisplayNumber that keeps a nullable Integer, so 0 is drawn as a real digit. A
 * null value, the initial state, is drawn as a dot raised by BLANK_Y_OFFSET, and nothing is drawn
 * until setOn(true).
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class DisplayNumberExt extends Actor {
 
    private static final float BLANK_Y_OFFSET = 15f; 
    
    private BitmapFont font;
    private Integer value;
    private boolean on;
    
    public DisplayNumberExt(BitmapFont font) {
        this.font = font;
    }
    
    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * Unboxes value, so calling this while value is null throws a NullPointerException; set a
     * value first.
     */
    public int getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (on) {
            if (value != null) {
                font.draw(batch, String.valueOf(value), getX(), getY());
            } else {
                font.draw(batch, ".", getX(), getY() + BLANK_Y_OFFSET);
            }
        }
    }
}
