/*
 * Lets a player pull a wire actor out of its holder and drag it around the stage. On the first
 * drag, the wire is moved from its parent to the stage root at the same stage position, and the
 * z-index to return to on drop is saved; later drags skip this. While dragged, it follows the
 * pointer at its grab offset, within borders that keep part of it visible. On release, it scales
 * back to 1, takes the saved z-index and is passed to StageG.fixWire.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageG;

public class WireDragListener extends DragListener {
    private static final float TAKE_SCALE = 1.2f;
    private static final float SCALE_DURATION = 0.15f;
    private static final float BORDER = 50f;

    /**
     * Set after the first reparenting, so the move to the stage root happens once per listener.
     */
    private boolean disconnected;
    private int zIndex;
    private float offsetX, offsetY;

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();

        if (!disconnected) {
            // The actor's local origin in stage space; setting this as its position before adding
            // it to the stage keeps it at the same place on screen once its coordinates are read
            // in stage space.
            Vector2 worldCoordinates = actor.localToStageCoordinates(new Vector2(0f, 0f));
            SimpleStage stage = (SimpleStage) event.getStage();

            actor.setPosition(worldCoordinates.x, worldCoordinates.y);
            // Group.addActor removes an actor from its former parent, so the wire leaves its
            // holder here.
            stage.addActor(actor);
            stage.hideExitConfirm(false, false);

            Array<Actor> actors = stage.getActors();
            // Read after the wire was appended as the last root actor; on drop it moves to this
            // slot, so the two root actors that were above that slot stay drawn over it.
            zIndex = actors.get(actors.size - 3).getZIndex();

            disconnected = true;
        }


        // These offsets are in stage units, which matches setPosition because the actor is now a
        // root child.
        offsetX = event.getStageX() - actor.getX();
        offsetY = event.getStageY() - actor.getY();

        actor.addAction(Actions.scaleTo(TAKE_SCALE, TAKE_SCALE));

        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float setX = event.getStageX() - offsetX;
        float setY = event.getStageY() - offsetY;

        Actor actor = event.getTarget();

        // The bounds apply to the actor's corner: with width 100, borderLeft is VIEWPORT_LEFT -
        // 50, so 50 units stay visible; the bottom bound works the same way with the height.
        float borderLeft = Core.VIEWPORT_LEFT + BORDER - actor.getWidth();
        float borderRight = Core.VIEWPORT_RIGHT - BORDER;
        float borderTop = 1230f;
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

        actor.setPosition(setX, setY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        SimpleActor actor = (SimpleActor) event.getTarget();
        drop(actor);

        Core.getGameScreen().playSound("sfx/drop.ogg");
    }

    private void drop(final SimpleActor actor) {
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1.0f, 1.0f, SCALE_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The z-index is restored only after the scale-down finishes, since the
                        // Runnable runs as the sequence's last step.
                        actor.setZIndex(zIndex);
                        ((StageG) actor.getStage()).fixWire(actor);
                    }
                })
        ));
    }
}
