/*
 * Drives a battery placed into a rectangular cell. Each pickup switches the stage power off, and
 * power comes back on only when the battery settles in the cell. The afterSet flag splits the
 * behaviour into two phases. Before the first placement the cell must be open, and a miss sends
 * the battery back to its base. After it, drags are clamped to the play area and a miss leaves the
 * battery where it fell. dragStart stores the grab offset, drag positions the actor from it, and
 * dragStop picks the closing animation.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageE;

public class BatteryDragListener extends DragListener {

    private static final float SET_DURATION = 0.15f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;
    private static final float BORDER = 50;
    private static final float TAKE_SCALE = 1.2f;
    private static final float SET_ROTATION = 90f;

    private float offsetX;
    private float offsetY;
    private Rectangle target;
    private float baseX;
    private float baseY;
    /**
     * False until the first successful drop into an open cell; nothing resets it, so the
     * first-phase rules apply only up to that drop.
     */
    private boolean afterSet;

    public BatteryDragListener(Rectangle target, float baseX, float baseY) {
        super();
        this.target = target;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();
        // Offset in stage coordinates between the pointer and the actor's origin, so drag can
        // place the actor with the grab point kept under the pointer.
        offsetX = event.getStageX() - actor.getX();
        offsetY = event.getStageY() - actor.getY();
        ((StageE) actor.getStage()).buttonPowerOff();
        actor.addAction(Actions.scaleTo(TAKE_SCALE, TAKE_SCALE));
        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float setX = event.getStageX() - offsetX;
        float setY = event.getStageY() - offsetY;

        if (afterSet) {
            Actor actor = event.getTarget();
            // These limits keep at least BORDER (50) units of the actor on screen. For example, a
            // 120-wide battery may go as far left as VIEWPORT_LEFT - 70, and its origin as far
            // right as VIEWPORT_RIGHT - 50.
            float borderLeft = Core.VIEWPORT_LEFT + BORDER - actor.getWidth();
            float borderRight = Core.VIEWPORT_RIGHT - BORDER;
            float borderTop = 1230f; // upper limit of the play area
            float borderBottom = BORDER - actor.getHeight();
            if (setX < borderLeft) {
                setX = borderLeft;
            } else if (setX > borderRight) {
                setX = borderRight;
            }
            if (setY > borderTop) {
                setY = borderTop;
            } else if (setY < borderBottom) {
                setY = borderBottom;
            }
        }

        event.getTarget().setPosition(setX, setY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        SimpleActor actor = (SimpleActor) event.getTarget();
        if (afterSet) {
            // Any overlap between the bounding box of the actor's polygon and the cell rectangle
            // counts as a hit.
            if (actor.getPolygon().getBoundingRectangle().overlaps(target)) {
                setToCellAfter(actor);
            } else {
                drop(actor);
            }
        } else {
            if (actor.getPolygon().getBoundingRectangle().overlaps(target)) {
                StageE stage = (StageE) actor.getStage();
                // A battery dropped over a closed cell is handled like a miss and returns to base.
                if (stage.isCellOpen()) {
                    setToCell(actor);
                    // closePowerBox runs at once, while the set animation has only just started.
                    stage.closePowerBox();
                    afterSet = true;
                } else {
                    moveToBase(actor);
                }
            } else {
                moveToBase(actor);
            }
        }
        Core.getGameScreen().playSound("sfx/drop.ogg");
    }

    private void drop(Actor actor) {
        // Only undoes the pickup scale; the battery stays at the clamped drop point.
        actor.addAction(Actions.scaleTo(1f, 1f, SET_DURATION));
    }

    private void setToCellAfter(Actor actor) {
        // Same centring move as setToCell but with no rotation, so the battery keeps whatever
        // rotation it already has, such as the 90 degrees from setToCell.
        actor.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(1f, 1f, SET_DURATION),
                        Actions.moveTo(target.getX() + target.getWidth() / 2 - actor.getWidth() / 2, target.getY() + target.getHeight() / 2 - actor.getHeight() / 2, SET_DURATION)),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            ((StageE) actor.getStage()).buttonPowerOn();
                        }
                    })));
    }

    private void setToCell(Actor actor) {
        actor.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(1f, 1f, SET_DURATION),
                        Actions.moveTo(target.getX() + target.getWidth() / 2 - actor.getWidth() / 2, target.getY() + target.getHeight() / 2 - actor.getHeight() / 2, SET_DURATION),
                        Actions.rotateBy(SET_ROTATION, SET_DURATION)),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            ((StageE) actor.getStage()).buttonPowerOn();
                        }
                    })));
    }

    private void moveToBase(Actor actor) {
        // Scale-back and the return move run one after the other; power is not switched back on
        // here.
        actor.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, SET_DURATION), Actions.moveTo(baseX, baseY, MOVE_TO_BASE_DURATION)));
    }
}
