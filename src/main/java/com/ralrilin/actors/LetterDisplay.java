/*
 * Draws one code character at its position, or an underscore placeholder raised by 9 units when no
 * value is set.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LetterDisplay extends Actor {
	private static final float BLANK_Y_OFFSET = 9;
	private BitmapFont font;
	private String value;
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public LetterDisplay(BitmapFont font) {
		this.font = font;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (value != null) {
			font.draw(batch, value, getX(), getY());
		} else {
			font.draw(batch, "_", getX(), getY() + BLANK_Y_OFFSET);
		}
	}
}
