/*
 * Drags a screwdriver that opens two things, a secret in a toggles panel and a button pit, one per
 * drop. The drop point is the tool's bottom centre, and landing it on whichever target is still
 * closed opens that target. After that, the tool disappears if both targets are open, or otherwise
 * reappears at its slot on the SecretPanel with a bounce. Any other drop glides it back to the
 * slot. The tool is raised in draw order on pickup, and its saved z-index is restored on every
 * outcome.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.ButtonPit;
import com.ralrilin.actors.SecretPanel;
import com.ralrilin.actors.TogglesPanelWithSecret;
import com.ralrilin.box.Core;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class ScrewdriverDragAndDrop extends DragListener {

    private static final float TAKE_SCALE = 1.2f;
    private static final float RESET_SCALE = 0.1f;
    private static final float RESET_SCALE_DURATION = 0.4f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private SecretPanel base;
    private TogglesPanelWithSecret targetPanel;
    private ButtonPit targetPit;

    private float touchX;
    private float touchY;
    /**
     * Holds the draw position saved at pickup, which is put back when the tool returns, resets or
     * is hidden.
     */
    private int zIndex;

    public ScrewdriverDragAndDrop(SecretPanel base, TogglesPanelWithSecret targetPanel, ButtonPit targetPit) {
        this.base = base;
        this.targetPanel = targetPanel;
        this.targetPit = targetPit;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        touchX = x;
        touchY = y;

        final Actor actor = event.getTarget();

        zIndex = actor.getZIndex();
        Array<Actor> actors = actor.getStage().getActors();
        // The tool takes the z-index of the last top-level stage actor, so it draws above the rest
        // while it is carried.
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

        final Actor actor = event.getTarget();
        // This is the bottom centre of the tool. For example, an actor at (50, 20) with width 30
        // tests the point (65, 20).
        final Vector2 actorPos = new Vector2(actor.getX() + actor.getWidth() / 2, actor.getY());

        // A closed panel is checked before a closed pit, so a point inside both opens only the
        // panel on this drop.
        if (targetPanel.getPolygon().contains(actorPos) && !targetPanel.secretIsOpen()) {
            actor.addAction(sequence(
                    scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            targetPanel.openSecret();
                            // If the pit is already open, both jobs are done and the tool is
                            // removed; otherwise it goes back so it can be used for the second
                            // one.
                            if (targetPit.isOpen()) {
                                remove(actor);
                            } else {
                                reset(actor);
                            }
                        }
                    })
            ));
        } else if (targetPit.getPolygon().contains(actorPos) && !targetPit.isOpen()) {
            actor.addAction(sequence(
                    scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // This is the mirror of the panel case: the pit is opened, and the
                            // tool is removed only if the panel's secret was opened before.
                            targetPit.open();
                            if (targetPanel.secretIsOpen()) {
                                remove(actor);
                            } else {
                                reset(actor);
                            }
                        }
                    })
            ));
        } else {
            moveToBase(actor);
        }
    }

    private void remove(final Actor actor) {
        actor.setVisible(false);
        // Unlinking the tool from the base means PanelSlideListener no longer moves the hidden
        // tool along with the panel.
        base.setConnectedItem(null);
        actor.setZIndex(zIndex);
    }

    private void reset(final Actor actor) {
        // The tool snaps straight to the slot, offset from the panel's current position, and then
        // grows from 0.1 to full size with a bounce.
        actor.setPosition(base.getX() + SecretPanel.SCREWDRIVER_OFFSET_X, base.getY() + SecretPanel.SCREWDRIVER_OFFSET_Y);
        actor.setScale(RESET_SCALE);
        actor.addAction(sequence(
                scaleTo(1, 1, RESET_SCALE_DURATION, Interpolation.bounceOut),
                run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setZIndex(zIndex);
                    }
                })
        ));
    }

    private void moveToBase(final Actor actor) {
        // The z-index is restored only after the glide ends, so the tool stays on top while it
        // travels.
        actor.addAction(sequence(
                scaleTo(1, 1, MOVE_TO_BASE_DURATION),
                moveTo(base.getX() + SecretPanel.SCREWDRIVER_OFFSET_X, base.getY() + SecretPanel.SCREWDRIVER_OFFSET_Y, MOVE_TO_BASE_DURATION),
                run(new Runnable() {
                    @Override
                    public void run() {
                        actor.setZIndex(zIndex);
                    }
                })
        ));
    }
}
