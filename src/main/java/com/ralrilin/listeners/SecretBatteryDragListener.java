/*
 * Drags a battery and, when its bounding box overlaps a target rectangle, fits it into that cell
 * and reports it to the SecretStage. Grip offsets are kept in stage coordinates, so the battery
 * follows the pointer without jumping. On a good drop its listeners are cleared at once; it then
 * shrinks back, centres on the cell and turns 90 degrees together, and only after that is
 * connectBattery called. Otherwise it scales back and moves to its base point.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SecretStage;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SecretBatteryDragListener extends DragListener {

    private static final float TAKE_SCALE = 1.2f;
    private static final float SET_ROTATION = 90;
    private static final float SET_DURATION = 0.15f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private float offsetX;
    private float offsetY;
    private float baseX;
    private float baseY;

    private Rectangle target;

    public SecretBatteryDragListener(float baseX, float baseY, Rectangle target) {
        this.baseX = baseX;
        this.baseY = baseY;
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();

        // This is the stage-space offset of the pointer from the battery's corner, which is
        // subtracted on every drag.
        offsetX = event.getStageX() - actor.getX();
        offsetY = event.getStageY() - actor.getY();

        // The battery is raised in its parent's draw order so it is drawn over its neighbours
        // while carried.
        actor.setZIndex(99);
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

        if (actor.getPolygon().getBoundingRectangle().overlaps(target)) {
            // Listeners are cleared before the animation, so the battery can't be grabbed again
            // while it slides into the cell.
            actor.clearListeners();
            setToCell(actor);
        } else {
            moveToBase(actor);
        }

        Core.getGameScreen().playSound("sfx/drop.ogg");
    }

    private void setToCell(final Actor actor) {
        // Centring example: cell x 300, cell width 50 and battery width 30 give x = 300 + 25 - 15
        // = 310. rotateBy adds 90 to the current angle.
        actor.addAction(sequence(
                parallel(
                        scaleTo(1, 1, SET_DURATION),
                        moveTo(target.getX() + target.getWidth() / 2 - actor.getWidth() / 2, target.getY() + target.getHeight() / 2 - actor.getHeight() / 2, SET_DURATION),
                        rotateBy(SET_ROTATION, SET_DURATION)
                ),
                run(new Runnable() {
                    public void run() {
                        ((SecretStage)actor.getStage()).connectBattery(actor);
                    }
                })
        ));
    }

    private void moveToBase(Actor actor) {
        actor.addAction(sequence(
                scaleTo(1, 1, SET_DURATION),
                moveTo(baseX, baseY, MOVE_TO_BASE_DURATION)
        ));
    }

}
