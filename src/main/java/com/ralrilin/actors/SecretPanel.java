/*
 * A panel image that stores two pieces of state for other code to set and read: whether a lamp is
 * connected, and which actor is attached to it. The screwdriver and lamp offsets are public
 * constants for other classes.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SecretPanel extends SimpleActor {
	private boolean lampConnected;

	public void setLampConnected(boolean lampConnected) {
		this.lampConnected = lampConnected;
	}
	
	public boolean isLampConnected() {
		return lampConnected;
	}
	
	public static final float SCREWDRIVER_OFFSET_X = 228 ;
	public static final float SCREWDRIVER_OFFSET_Y = 55 ;
	
	public static final float LAMP_OFFSET_X = 223 ;
	public static final float LAMP_OFFSET_Y = 41 ;

	private Actor connectedItem;
	
	public SecretPanel(TextureRegion r) {
		super(r);
	}

	public Actor getConnectedItem() {
		return connectedItem;
	}

	public void setConnectedItem(Actor connectedItem) {
		this.connectedItem = connectedItem;
	}
}
