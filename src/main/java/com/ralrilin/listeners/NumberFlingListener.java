/*
 * Turns a vertical fling on a LockNumber into one step: a positive vertical velocity calls inc, a
 * negative one calls dec, and zero vertical velocity changes nothing.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.ralrilin.actors.LockNumber;

public class NumberFlingListener extends ActorGestureListener {

    @Override
    public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        LockNumber number = (LockNumber) event.getTarget();

        if (velocityY > 0) {
            number.inc();
        } else if (velocityY < 0) {
            number.dec();
        }
    }
}
