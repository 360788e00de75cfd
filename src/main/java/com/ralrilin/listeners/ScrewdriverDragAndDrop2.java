/*
 * Drags a screwdriver onto one target actor to open the StageE energy box. Pickup raises the tool
 * to the top of its parent's children and enlarges it, and dragging moves it by the pointer's
 * offset from the press point. When a drop's bounding box overlaps the target's, the scale settles
 * first; then the z-index is restored, all listeners are removed, the tool is hidden and the box
 * is opened. Any other drop glides the tool back to StageE's fixed screwdriver point.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageE;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class ScrewdriverDragAndDrop2 extends DragListener {

    private static final float TAKE_SCALE = 1.2f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private SimpleActor target;

    private float touchX;
    private float touchY;
    private int zIndex;

    public ScrewdriverDragAndDrop2(SimpleActor target) {
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        touchX = x;
        touchY = y;

        final Actor actor = event.getTarget();

        zIndex = actor.getZIndex();
        Array<Actor> actors = actor.getParent().getChildren();
        // This uses the parent's children rather than the stage root, so the draw order is raised
        // within the group the tool belongs to.
        actor.setZIndex(actors.get(actors.size - 1).getZIndex());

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

        if (target.getPolygon().getBoundingRectangle().overlaps(actor.getPolygon().getBoundingRectangle())) {
            actor.addAction(sequence(
                    scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            actor.setZIndex(zIndex);
                            // With its listeners gone, the hidden tool takes no further input.
                            actor.clearListeners();
                            actor.setVisible(false);
                            ((StageE)actor.getStage()).openEnergyBox();
                        }
                    })
            ));
        } else {
            moveToBase(actor);
        }
    }

    private void moveToBase(final Actor actor) {
        // The z-index is put back only after the glide ends, which keeps the tool above the others
        // while it travels.
        actor.addAction(sequence(
                scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                moveTo(StageE.SD_X, StageE.SD_Y, MOVE_TO_BASE_DURATION),
                run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setZIndex(zIndex);
                    }
                })
        ));
    }
}
