/*
 * A lever in a larger padded box that can be swapped once to a broken image. Breaking it removes
 * its listeners so further input is ignored, tells the StageD stage to show the broken-off part,
 * and plays a crack sound.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageD;

public class Lever extends Group {
	public static final float SIZE_X_OFFSET = 40;
	private static final float SIZE_Y_OFFSET = 80;
	private Actor whole;
	private Actor broken;
	
	public Lever(TextureAtlas atlas) {
		whole = new SimpleActor(atlas.findRegion("l04_lever"));
		broken = new SimpleActor(atlas.findRegion("l04_lever_part1"));
		setSize(whole.getWidth() + SIZE_X_OFFSET, whole.getHeight() + SIZE_Y_OFFSET);
		setBounds(0, 0, getWidth(), getHeight());
		// The origin at the left edge, mid-height lets the lever swing around its left end; both
		// images are centred vertically in the padded box.
		setOrigin(0, getHeight() / 2);
		whole.setPosition(0, getHeight() / 2 - whole.getHeight() / 2);
		broken.setPosition(0, getHeight() / 2 - broken.getHeight() / 2);
		broken.setVisible(false);
		addActor(broken);
		addActor(whole);
	}
	
	public void breakLever() {
		whole.setVisible(false);
		broken.setVisible(true);
		clearListeners();
		((StageD)getStage()).showLeverPart();
		Core.getGameScreen().playSound("sfx/crack.ogg");
	}
	
	public boolean isBroken() {
		// The broken state is read from the image's visibility rather than a separate flag.
		return broken.isVisible();
	}
}
