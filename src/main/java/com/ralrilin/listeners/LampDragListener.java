/*
 * Lets the player drag an item across the stage and then either seat it in a target rectangle or
 * send it back to a fixed base point. dragStart records where inside the item it was grabbed and
 * enlarges it at once. drag then keeps that grip point under the pointer in stage coordinates, and
 * dragStop decides the outcome by overlap. A successful drop centres the item on the target and
 * only afterwards tells the owning StageF to power on, so the stage reacts once the snap animation
 * has finished.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageF;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LampDragListener extends DragListener {

    private static final float TAKE_SCALE = 1.2f;
    private static final float SET_DURATION = 0.15f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private float offsetX;
    private float offsetY;
    private Rectangle target;
    private float baseX;
    private float baseY;

    public LampDragListener(Rectangle target, float baseX, float baseY) {
        this.target = target;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();

        // This is the grab offset in stage space. For example, pressing at stage (130, 90) on an
        // item at (100, 80) stores (30, 10), and later positions subtract it so the item doesn't
        // jump to the pointer.
        offsetX = event.getStageX() - actor.getX();
        offsetY = event.getStageY() - actor.getY();

        actor.addAction(scaleTo(TAKE_SCALE, TAKE_SCALE));

        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float setX = event.getStageX() - offsetX;
        float setY = event.getStageY() - offsetY;

        event.getTarget().setPosition(setX, setY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        SimpleActor actor = (SimpleActor) event.getTarget();

        // Overlap is tested with the bounding box of the item's polygon, so the target rectangle
        // must be in the same stage coordinates. The drop sound plays for both outcomes.
        if (actor.getPolygon().getBoundingRectangle().overlaps(target)) {
            setToBox(actor);
        } else {
            moveToBase(actor);
        }

        Core.getGameScreen().playSound("sfx/drop.ogg");
    }

    private void setToBox(final Actor actor) {
        actor.addAction(sequence(
                parallel(
                        scaleTo(1, 1, SET_DURATION),
                        moveTo(target.getX() + target.getWidth() / 2 - actor.getWidth() / 2, target.getY() + target.getHeight() / 2 - actor.getHeight() / 2, SET_DURATION)
                ),
                run(
                    new Runnable() {
                        public void run() {
                            ((StageF)actor.getStage()).powerOn();
                        }
                    }
                )
        ));
    }

    private void moveToBase(Actor actor) {
        actor.addAction(sequence(
                scaleTo(1, 1, SET_DURATION),
                moveTo(baseX, baseY, MOVE_TO_BASE_DURATION)
        ));
    }

}
