/*
 * A lamp with grey, red and green faces stacked in one spot, only one visible at a time. isOn
 * reports true only while the green face is shown; the red state counts as not on.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Lamp extends Group {
	private Actor offState;
	private Actor greenState;
	private Actor redState;
	private boolean on;
	
	public Lamp(TextureAtlas atlas) {
		offState = new SimpleActor(atlas.findRegion("l04_lamp_grey"));
		redState = new SimpleActor(atlas.findRegion("l04_lamp_red"));
		greenState = new SimpleActor(atlas.findRegion("l04_lamp_green"));
		setSize(offState.getWidth(), offState.getHeight());
		addActor(greenState);
		addActor(redState);
		addActor(offState);
		// Starts grey, with the on flag false.
		off();
	}
	
	public void off() {
		redState.setVisible(false);
		greenState.setVisible(false);
		offState.setVisible(true);
		on = false;
	}
	
	public boolean isOn() {
		return on;
	}
	
	public void on(boolean green) {
		offState.setVisible(false);
		if (green) {
			greenState.setVisible(true);
			redState.setVisible(false);
			on = true;
		} else {
			redState.setVisible(true);
			greenState.setVisible(false);
			on = false;
		}
	}
}
