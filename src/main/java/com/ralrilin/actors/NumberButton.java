/*
 * Text button that shows its integer as the label and keeps that integer for click handlers;
 * setNumber changes only the field, not the label text.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class NumberButton extends TextButton {

	private int number;
	private boolean onClickDisabled;

	public boolean isOnClickDisabled() {
		return onClickDisabled;
	}

	public void setOnClickDisabled(boolean onClickDisabled) {
		this.onClickDisabled = onClickDisabled;
	}

	public NumberButton(int number, TextButtonStyle style) {
		super(String.valueOf(number), style);
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Rectangle getBoundingRectangle() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}
}
