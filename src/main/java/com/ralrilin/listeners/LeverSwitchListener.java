/*
 * Turns a lever by vertical dragging, mirrors each turn onto the StageD dial, and wears the lever
 * out as it is swung back and forth. The rotation is the angle at drag start plus a smoothed
 * vertical distance times TURN_RATIO, clamped to ±MAX_ANGLE. Passing +CRACK_ANGLE and then
 * -CRACK_ANGLE alternately costs one point of MAX_XP for each crossing. When the points reach zero
 * the lever breaks, and from then on dragging no longer turns it.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.Lever;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageD;

public class LeverSwitchListener extends DragListener {

    private static final int MAX_XP = 15;
    private static final float MAX_ANGLE = 35;
    private static final float CRACK_ANGLE = 10;
    private static final float TURN_RATIO = 0.4f;
    private static final float DIAL_MULT = 2.9f;

    private float touchY;
    private float prevY;
    private float startAngle;

    private Lever lever;
    private int xp = MAX_XP;
    private boolean crack;

    public LeverSwitchListener(Lever lever) {
        this.lever = lever;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        startAngle = lever.getRotation();
        prevY = 0;
        touchY = y;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        if (!lever.isBroken()) {
            float moveY = y - touchY;

            float moveBy;
            // The offset is averaged with the previous one to smooth jitter, and a prevY of 0
            // marks the first sample. For example, offsets of 20 then 30 give 25, so the rotation
            // becomes startAngle + 10.
            if (prevY != 0) {
                moveBy = (prevY + moveY) / 2;
            } else {
                moveBy = moveY;
            }

            prevY = moveY;

            float rotation = startAngle + moveBy * TURN_RATIO;

            if (rotation > MAX_ANGLE) {
                rotation = MAX_ANGLE;
            } else if (rotation < -MAX_ANGLE) {
                rotation = -MAX_ANGLE;
            }

            // The dial gets the actual change after clamping, scaled by DIAL_MULT, so a 5-degree
            // turn spins it by 14.5.
            float rotateBy = rotation - lever.getRotation();

            lever.setRotation(rotation);
            ((StageD)event.getStage()).rotateDial(rotateBy * DIAL_MULT);

            // crack flips on each crossing, so holding the lever past one side counts only once.
            // Fifteen alternating crossings break the lever.
            if (rotation > CRACK_ANGLE) {
                if (!crack) crack();
            } else if (rotation < -CRACK_ANGLE) {
                if (crack) crack();
            }
        }
    }

    private void crack() {
        crack = !crack;
        xp--;

        Core.getGameScreen().playSound("sfx/lever.ogg");

        if (xp == 0) {
            lever.breakLever();
        }
    }
}
