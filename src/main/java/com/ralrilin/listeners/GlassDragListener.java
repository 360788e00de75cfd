/*
 * Drags a Glass by the pointer's offset from the grab point. Its origin is clamped so at least 160
 * units stay inside the viewport sides and bottom, and the origin never rises above y 1120. Each
 * axis is checked on its own in stage coordinates before the move is applied.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.Glass;
import com.ralrilin.box.Core;

public class GlassDragListener extends DragListener {

    private static final float BORDER = 160f;

    private float touchX;
    private float touchY;
    private Glass target;

    public GlassDragListener(Glass target) {
        super();
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);
        touchX = x;
        touchY = y;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float byX = x - touchX;
        float byY = y - touchY;

        // Stage position of the glass's origin after the tentative move.
        Vector2 stagePos = target.localToStageCoordinates(new Vector2(byX, byY));

        // For a 400-wide glass, the origin may go left to VIEWPORT_LEFT - 240, which leaves 160
        // units visible.
        float leftBorder = Core.VIEWPORT_LEFT - target.getWidth() + BORDER;
        float rightBorder = Core.VIEWPORT_RIGHT - BORDER;
        float topBorder = 1120f; // upper limit of the play area
        float bottomBorder = 0 - target.getHeight() + BORDER;

        if (stagePos.x < leftBorder) {
            // Converts the border back to a local offset, giving the move that lands the origin
            // exactly on it.
            byX = target.stageToLocalCoordinates(new Vector2(leftBorder, stagePos.y)).x;
        } else if (stagePos.x > rightBorder) {
            byX = target.stageToLocalCoordinates(new Vector2(rightBorder, stagePos.y)).x;
        }

        if (stagePos.y > topBorder) {
            byY = target.stageToLocalCoordinates(new Vector2(stagePos.x, topBorder)).y;
        } else if (stagePos.y < bottomBorder) {
            byY = target.stageToLocalCoordinates(new Vector2(stagePos.x, bottomBorder)).y;
        }

        target.moveBy(byX, byY);
    }
}
