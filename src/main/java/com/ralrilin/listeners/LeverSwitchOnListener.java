/*
 * Lets a mounted lever be pulled up by vertical drag until it trips, then locks it on and powers
 * the code panel. The rotation follows the start angle plus the smoothed drag distance and is
 * limited below at -MAX_ANGLE. As soon as it would go above zero, closerOn removes all listeners
 * and plays a sound. It then animates the lever to +MAX_ANGLE before telling the StageD to switch
 * the panel on.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageD;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LeverSwitchOnListener extends DragListener {

    private static final float CLOSER_DURATION = 0.2f;

    public static final float MAX_ANGLE = 30;
    private static final float TURN_RATIO = 0.4f;

    private float touchY;
    private float prevY;
    private float startAngle;

    private boolean on;

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        Actor actor = event.getTarget();
        startAngle = actor.getRotation();
        prevY = 0;
        touchY = y;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        if (!on) {
            Actor actor = event.getTarget();

            float moveY = y - touchY;

            float moveBy;
            // Averaging with the previous offset smooths the turn, and a prevY of 0 means there
            // was no earlier sample in this drag.
            if (prevY != 0) {
                moveBy = (prevY + moveY) / 2;
            } else {
                moveBy = moveY;
            }
            prevY = moveY;

            float rotation = startAngle + moveBy * TURN_RATIO;

            // Passing zero trips the switch. After that, on blocks further drag handling, and the
            // rotateTo action takes over from the angle set below.
            if (rotation > 0) {
                closerOn(actor);
            } else if (rotation < -MAX_ANGLE) {
                rotation = -MAX_ANGLE;
            }

            actor.setRotation(rotation);
        }
    }

    /**
     * Listeners are cleared and on is set before the animation starts, so the code panel is
     * switched on only after the lever reaches MAX_ANGLE.
     */
    private void closerOn(final Actor lever) {
        lever.clearListeners();
        on = true;

        Core.getGameScreen().playSound("sfx/lever.ogg");

        lever.addAction(sequence(
                rotateTo(MAX_ANGLE, CLOSER_DURATION),
                run(new Runnable() {
                    @Override
                    public void run() {
                        ((StageD)lever.getStage()).codePanelOn();
                    }
                })
        ));
    }
}
