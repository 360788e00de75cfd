/*
 * Slides a group horizontally with the pointer, keeping its origin between two stage x borders
 * given at construction; vertical pointer motion is ignored.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class HomeButtonSlideListener extends DragListener {

    private float touchX;
    private float borderLeft;
    private float borderRight;
    private Group target;

    public HomeButtonSlideListener(Group target, float borderLeft, float borderRight) {
        super();
        this.borderLeft = borderLeft;
        this.borderRight = borderRight;
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);
        touchX = x;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float byX = x - touchX;
        // Stage x that the group's origin would have after the move; outside the range, byX
        // becomes the local offset that lands the origin on the nearer border.
        Vector2 stagePos = target.localToStageCoordinates(new Vector2(byX, 0));

        if (stagePos.x < borderLeft) {
            byX = target.stageToLocalCoordinates(new Vector2(borderLeft, stagePos.y)).x;
        } else if (stagePos.x > borderRight) {
            byX = target.stageToLocalCoordinates(new Vector2(borderRight, stagePos.y)).x;
        }

        target.moveBy(byX, 0);
    }
}
