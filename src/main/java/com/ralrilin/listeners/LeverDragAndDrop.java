/*
 * Drags a lever piece and, if it lands on the code panel's lever slot while the panel is open,
 * mounts it there and turns it into a switch. Movement follows the pointer's offset from the press
 * point. The drop either reparents the piece into the CodePanel or animates it back to the base
 * point that the StageD provides. After mounting, every listener on the piece is replaced by a
 * LeverSwitchOnListener, so this drag behaviour ends and the lever can only be thrown.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.CodePanel;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageD;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LeverDragAndDrop extends DragListener {

    private static final float TAKE_SCALE = 1.15f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private CodePanel target;
    private float yOffset;

    private float touchX;
    private float touchY;

    public LeverDragAndDrop(CodePanel target, float yOffset) {
        this.target = target;
        this.yOffset = yOffset;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        // The press point is stored in the actor's own coordinates, and drag moves the piece by
        // the pointer's distance from it.
        touchX = x;
        touchY = y;

        Actor actor = event.getTarget();
        actor.addAction(scaleTo(TAKE_SCALE, TAKE_SCALE));

        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();

        float moveByX = x - touchX;
        float moveByY = y - touchY;

        actor.moveBy(moveByX, moveByY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        super.dragStop(event, x, y, pointer);

        Core.getGameScreen().playSound("sfx/drop.ogg");

        final SimpleActor actor = (SimpleActor) event.getTarget();

        // Mounting needs both conditions: the panel must be open, and the slot for yOffset must
        // overlap the piece's bounding box. Otherwise the piece returns to its base.
        if (target.isOpened() && target.getLeverPlace(yOffset).overlaps(actor.getPolygon().getBoundingRectangle())) {
            actor.addAction(sequence(
                    scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // The piece is taken off the stage and added under the panel, so from
                            // then on it is positioned in the panel's space by setLeverToPlace.
                            actor.remove();
                            target.addActor(actor);
                            target.setLeverToPlace(actor);
                            // Clearing the listeners first also drops this one, so the mounted
                            // piece can't be dragged out again.
                            actor.clearListeners();
                            actor.addListener(new LeverSwitchOnListener());
                        }
                    })
            ));
        } else {
            Vector2 leverBase = ((StageD) actor.getStage()).getLeverBase();
            actor.addAction(sequence(
                    scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                    moveTo(leverBase.x, leverBase.y, MOVE_TO_BASE_DURATION)
            ));
        }
    }
}
