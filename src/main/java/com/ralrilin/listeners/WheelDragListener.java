/*
 * Lets the player drag a wheel actor and drop it onto a target rectangle. While dragged, the wheel
 * follows the pointer at its grab offset and is scaled up. On drop, if the bounding rectangle of
 * its polygon overlaps the target, setToPlace scales it back, moves it to the target's corner,
 * turns it to a whole turn and asks the StageH to open the power button. Otherwise moveToBase
 * returns it to baseX, baseY and sets it spinning.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageH;

public class WheelDragListener extends DragListener {
    private static final float TAKE_SCALE = 1.2f;
    private static final float SCALE_DURATION = 0.15f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private float offsetX, offsetY;
    private float baseX, baseY;
    private Rectangle target;

    public WheelDragListener(float baseX, float baseY, Rectangle target) {
        this.baseX = baseX;
        this.baseY = baseY;
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();

        // The offset is the grab point's distance from the actor's corner in stage units, so drag
        // keeps that point under the pointer.
        offsetX = event.getStageX() - actor.getX();
        offsetY = event.getStageY() - actor.getY();

        // Clearing actions stops the endless spin from moveToBase, or an unfinished move, so
        // neither fights the pointer.
        actor.clearActions();
        actor.addAction(Actions.scaleTo(TAKE_SCALE, TAKE_SCALE));

        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        event.getTarget().setPosition(event.getStageX() - offsetX, event.getStageY() - offsetY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        SimpleActor actor = (SimpleActor) event.getTarget();

        if (actor.getPolygon().getBoundingRectangle().overlaps(target)) {
            setToPlace(actor);
        } else {
            moveToBase(actor);
        }

        Core.getGameScreen().playSound("sfx/drop.ogg");
    }

    private void setToPlace(final Actor actor) {
        // The int cast truncates toward zero, so only positive rotations lose whole turns:
        // rotation 750 gives circles 2 and angle 30.
        int circles = (int) (actor.getRotation() / 360);
        float angle;

        if (circles > 0)
            angle = actor.getRotation() - circles * 360;
        else
            angle = actor.getRotation();

        // With its listeners removed, a placed wheel cannot be dragged again.
        actor.clearListeners();
        // The rotate step has no duration, so the turn is instant. Angle 30 rotates by -30, -90 by
        // 90 to 0, and -200 by -160 to -360, so each ends on a multiple of 360.
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1.0f, 1.0f, SCALE_DURATION),
                Actions.moveTo(target.x, target.y, SCALE_DURATION),
                Actions.rotateBy(angle > -180 ? 0 - angle : -360 - angle),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ((StageH) actor.getStage()).openPowerButton();
                    }
                })
        ));
    }

    private void moveToBase(Actor actor) {
        // After the scale and move, each rotateBy(-360, 20) makes one clockwise turn over 20
        // seconds, and forever repeats it until the next dragStart clears actions.
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1.0f, 1.0f, SCALE_DURATION),
                Actions.moveTo(baseX, baseY, MOVE_TO_BASE_DURATION),
                Actions.forever(Actions.rotateBy(-360, 20))
        ));
    }
}
