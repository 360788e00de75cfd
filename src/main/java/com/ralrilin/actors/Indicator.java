/*
 * A dial whose arrow spins continuously once started and, after stopping, tells whether it came to
 * rest inside a target angle range. The direction sign sets both the spin direction and which way
 * round the range bounds are compared. start, stop and isConnected form the usual sequence, with
 * reset and fix moving the arrow to 0 or to the middle of the range.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ralrilin.box.Core;

public class Indicator extends Group {
	private static final float RESET_DURATION = 0.1f;
	private static final float FIX_ANGLE = 10;
	private Actor arrow;
	private Actor offState;
	private Actor onState;
	private int direction;
	private float freq;		
	private float minAngle;		
	private float maxAngle;		
	
	public Indicator(TextureAtlas atlas, int direction, float freq, float minAngle, float maxAngle) {
		this.arrow = new SimpleActor(atlas.findRegion("l07_arrow"));
		this.offState = new SimpleActor(atlas.findRegion("l07_indicator"));
		this.onState = new SimpleActor(atlas.findRegion("l07_indicator_on"));
		setSize(offState.getWidth(), offState.getHeight());
		// The arrow pivots on its bottom centre, placed at the middle of the dial.
		arrow.setPosition(getWidth() / 2 - arrow.getWidth() / 2, getHeight() / 2);
		arrow.setOrigin(arrow.getWidth() / 2, 0);
		onState.setVisible(false);
		addActor(arrow);
		addActor(onState);
		addActor(offState);
		this.direction = direction;
		this.freq = freq;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}
	
	/**
	 * For direction > 0 the angle must lie in [minAngle, maxAngle]; otherwise minAngle is the
	 * upper bound, matching negative angles such as min -20, max -60.
	 */
	public boolean isConnected() {
		boolean connected = false;
		float angle = getAngle();
		if (direction > 0) {
			if ((angle >= minAngle) && (angle <= maxAngle))
				connected = true;
		} else {
			if ((angle >= maxAngle) && (angle <= minAngle))
				connected = true;
		}
		return connected;
	}
	
	// Arrow rotation with full turns removed
	private float getAngle() {
		// The cast truncates toward zero, so the result keeps the sign of the rotation: 730 gives
		// 10 and -370 gives -10.
		int circles = (int)(arrow.getRotation() / 360);
		if (circles != 0){
			return arrow.getRotation() - circles * 360;
		} else 
			return arrow.getRotation();
	}
	
	public void fix() {
		// Without a duration the rotation applies on the next act; for min 20 and max 60 the arrow
		// goes to 40.
		arrow.addAction(Actions.rotateTo(minAngle + (maxAngle - minAngle) / 2));
		Core.getGameScreen().playSound("sfx/lever.ogg");
	}
	
	public void reset() {
		arrow.addAction(Actions.rotateTo(0, RESET_DURATION));
		onState.setVisible(false);
		offState.setVisible(true);
	}
	
	public void start() {
		// Turns a full 360° in the direction's sign every freq seconds, repeating until stop
		// clears the actions.
		arrow.addAction(Actions.forever(Actions.rotateBy(360 * direction, freq)));
		onState.setVisible(true);
		offState.setVisible(false);
	}
	
	public void stop() {
		arrow.clearActions();
	}
	
	public void setup(float angle) {
		arrow.setRotation(angle);
	}
}
