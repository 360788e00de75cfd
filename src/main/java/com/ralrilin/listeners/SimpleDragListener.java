/*
 * Lets a player pick up an actor, drag it around the view and put it down again. dragStart brings
 * the target to the front, scales it to takeScale and saves its old z-index. drag moves it by the
 * pointer's shift but keeps part of it on screen. dragStop scales it back to 1 and restores the
 * saved z-index. The touch point and z-index saved in dragStart are read by the later two calls,
 * so one instance serves one drag at a time. When silent is false, pickup and drop sounds play
 * through the game screen.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.box.Core;

public class SimpleDragListener extends DragListener {
    private static final float BORDER = 60f;

    private float touchX, touchY;
    private int zIndex;
    private float takeScale;
    private boolean silent;

    public SimpleDragListener(float takeScale, boolean silent) {
        this.takeScale = takeScale;
        this.silent = silent;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        // The touch point is kept in the actor's local coordinates, so each drag call measures how
        // far the pointer has moved from where it grabbed.
        touchX = x;
        touchY = y;

        Actor actor = event.getTarget();
        zIndex = actor.getZIndex();

        Array<Actor> actors = actor.getStage().getActors();
        // Giving the actor the z-index of the stage's last root actor moves it to the end of the
        // draw order, so it is drawn over the others while held.
        actor.setZIndex(actors.get(actors.size - 1).getZIndex());

        actor.addAction(Actions.scaleTo(takeScale, takeScale));

        if (!silent)
            Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float byX = x - touchX;
        float byY = y - touchY;
        Actor target = event.getTarget();
        // The local shift is converted to stage space to test where the actor would land against
        // the borders.
        Vector2 worldCoordinates = target.localToStageCoordinates(new Vector2(byX, byY));

        // Each border lets the actor leave the viewport but keeps BORDER units of it visible: with
        // width 200, leftBorder is VIEWPORT_LEFT - 140, so 60 units stay inside.
        float leftBorder = Core.VIEWPORT_LEFT - target.getWidth() + BORDER;
        float rightBorder = Core.VIEWPORT_RIGHT - BORDER;
        float topBorder = 1220f;
        float bottomBorder = 0 - target.getHeight() + BORDER;

        if (worldCoordinates.x < leftBorder) {
            // When a border is crossed, the shift is replaced by that border point in local space,
            // which is the move that puts the actor exactly on the edge.
            byX = target.stageToLocalCoordinates(new Vector2(leftBorder, worldCoordinates.y)).x;
        } else if (worldCoordinates.x > rightBorder) {
            byX = target.stageToLocalCoordinates(new Vector2(rightBorder, worldCoordinates.y)).x;
        }
        if (worldCoordinates.y > topBorder) {
            byY = target.stageToLocalCoordinates(new Vector2(worldCoordinates.x, topBorder)).y;
        } else if (worldCoordinates.y < bottomBorder) {
            byY = target.stageToLocalCoordinates(new Vector2(worldCoordinates.x, bottomBorder)).y;
        }

        target.moveBy(byX, byY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        super.dragStop(event, x, y, pointer);

        Actor actor = event.getTarget();
        actor.addAction(Actions.scaleTo(1f, 1f));
        actor.setZIndex(zIndex);

        if (!silent)
            Core.getGameScreen().playSound("sfx/drop.ogg");
    }
}
