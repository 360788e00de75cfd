/*
 * Lets a lamp actor be dragged onto a SecretPanel. If it is released over a panel with no
 * connected item, it snaps to the panel's lamp offset, registers as the connected item and loses
 * its listeners, so it cannot be dragged again. Otherwise it shrinks to the panel element scale
 * and returns to a fixed stage position. On pickup it saves the z-index and lifts the actor to the
 * top, and it restores the z-index as soon as the drag ends.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.SecretPanel;
import com.ralrilin.actors.TogglesPanelWithSecret;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageB;

public class LampDragAndDrop extends DragListener {

    private static final float MOVE_TO_BASE_DURATION = 0.15f;
    private static final float SET_DURATION = 0.15f;
    private static final float TAKE_SCALE = 1.1f;

    private SecretPanel target;
    private float touchX;
    private float touchY;
    private int zIndex;

    public LampDragAndDrop(SecretPanel target) {
        super();
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);
        touchX = x;
        touchY = y;
        Actor actor = event.getTarget();
        zIndex = actor.getZIndex();
        Array<Actor> actors = actor.getStage().getActors();
        // Raises the actor to the last actor's z-index for the drag; dragStop puts the saved value
        // back.
        actor.setZIndex(actors.get(actors.size - 1).getZIndex());
        actor.addAction(Actions.scaleTo(TAKE_SCALE, TAKE_SCALE));
        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();
        float byX = x - touchX;
        float byY = y - touchY;
        // x and y are relative to the listener's actor. When that is the lamp, the difference is
        // the offset from the grab point, so the grab point stays under the pointer.
        actor.moveBy(byX, byY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        super.dragStop(event, x, y, pointer);
        Core.getGameScreen().playSound("sfx/drop.ogg");
        Actor actor = event.getTarget();
        // Tests the bottom-centre point, not the centre: a 60x90 lamp at (200, 300) is checked at
        // (230, 300).
        Vector2 actorPos = new Vector2(actor.getX() + actor.getWidth() / 2f, actor.getY());
        actor.setZIndex(zIndex);
        // Only one item can connect: a lamp dropped on a panel that already holds one goes back
        // like a miss.
        if (target.getPolygon().contains(actorPos) && target.getConnectedItem() == null) {
            // Snapping, straightening and unscaling run together over 0.15 s.
            actor.addAction(Actions.parallel(Actions.moveTo(target.getX() + SecretPanel.LAMP_OFFSET_X, target.getY() + SecretPanel.LAMP_OFFSET_Y, SET_DURATION), Actions.rotateTo(0, SET_DURATION), Actions.scaleTo(1f, 1f, SET_DURATION)));
            target.setConnectedItem(actor);
            target.setLampConnected(true);
            actor.clearListeners();
        } else {
            // Shrinks first and then moves, each over 0.15 s.
            actor.addAction(Actions.sequence(Actions.scaleTo(TogglesPanelWithSecret.ELEMENT_SCALE, TogglesPanelWithSecret.ELEMENT_SCALE, MOVE_TO_BASE_DURATION), Actions.moveTo(StageB.ELEMENT_X, StageB.ELEMENT_Y, MOVE_TO_BASE_DURATION)));
        }
    }
}
