/*
 * A single lock digit from 0 to 9 that changes only while switched on, wrapping at both ends, and
 * is drawn only while on. Each change moves the digit one cell above or below its rest height and
 * springs it back, giving a rolling effect.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ralrilin.box.Core;

public class LockNumber extends Actor {
	private static final float BOUND_WIDTH = 58;
	private static final float BOUND_HEIGHT = 106;
	private static final float DRAW_OFFSET_Y = 78;
	private static final float DRAW_OFFSET_X = 6;
	private static final float SWITCH_DURATION = 0.3f;
	private BitmapFont font;
	private int value;
	/**
	 * Rest height that inc and dec return the digit to after each change.
	 */
	private float y;
	private boolean on;

	public void setOn(boolean on) {this.on = on;}

	public LockNumber(BitmapFont font, float y) {
		this.font = font;
		this.y = y;
		setSize(BOUND_WIDTH, BOUND_HEIGHT);
		// Leaves the actor at (0, 0), so the caller must position it; inc and dec animate toward
		// the stored y, not this position.
		setBounds(0, 0, BOUND_WIDTH, BOUND_HEIGHT);
		value = 0;
	}
	
	public void inc() {
		if (on) {
			Core.getGameScreen().playSound("sfx/number.ogg");
			if (value == 9)
				value = 0;
			else 
				value++;
			// Starting one full cell (106) higher makes the new digit drop into place over 0.3 s
			// with an elastic finish; dec mirrors this from below.
			setPosition(getX(), y + BOUND_HEIGHT);
			addAction(Actions.moveTo(getX(), y, SWITCH_DURATION, Interpolation.elasticOut));
		}
	}
	
	public void dec() {
		if (on) {
			Core.getGameScreen().playSound("sfx/number.ogg");
			if (value == 0)
				value = 9;
			else 
				value--;
			setPosition(getX(), y - BOUND_HEIGHT);
			addAction(Actions.moveTo(getX(), y, SWITCH_DURATION, Interpolation.elasticOut));
		}
	}
	
	public int getValue() {
		return value;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (on)
			font.draw(batch, String.valueOf(value), getX() + DRAW_OFFSET_X, getY() + DRAW_OFFSET_Y);
	}
}
