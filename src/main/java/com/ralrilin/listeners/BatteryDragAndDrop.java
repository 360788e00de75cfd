/*
 * Lets the player drag an actor onto a Glass. If the actor's centre ends inside the glass polygon,
 * the actor animates into the glass, hides, and the glass light turns on; otherwise it slides back
 * to a fixed base position. dragStart records the grab point and the actor's z-index and lifts the
 * actor above the others. drag moves it by the pointer delta, and dragStop chooses apply or
 * moveToBase. The saved zIndex is shared state that both end paths put back once their animation
 * has finished.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.Glass;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageC;

public class BatteryDragAndDrop extends DragListener {

    private static final float TAKE_SCALE = 1.1f;
    private static final float APPLY_ANGLE = 90f;
    private static final float APPLY_SCALE = 0.5f;
    private static final float APPLY_DURATION = 0.3f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;

    private Glass target;
    private float baseX;
    private float baseY;
    private float touchX;
    private float touchY;
    /**
     * Z-index the actor had before the drag; the closing Runnable of apply or moveToBase restores
     * it.
     */
    private int zIndex;

    public BatteryDragAndDrop(Glass target, float baseX, float baseY) {
        super();
        this.target = target;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);
        touchX = x;
        touchY = y;
        Actor actor = event.getTarget();
        zIndex = actor.getZIndex();
        Array<Actor> actors = actor.getStage().getActors();
        // Takes the z-index of the last stage actor, so the dragged actor draws above the others
        // while it is carried.
        actor.setZIndex(actors.get(actors.size - 1).getZIndex());
        actor.addAction(Actions.scaleTo(TAKE_SCALE, TAKE_SCALE));
        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getTarget();
        float byX = x - touchX;
        float byY = y - touchY;
        // x and y are relative to the listener's actor. When that is the dragged actor, its frame
        // moves with it, so x - touchX is the pointer's offset from the grab point and the grab
        // point stays under the pointer.
        actor.moveBy(byX, byY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        super.dragStop(event, x, y, pointer);
        SimpleActor actor = (SimpleActor) event.getTarget();
        // Tests the actor's centre, not its bounds: an 80x40 actor at (100, 200) is checked at
        // (140, 220).
        if (target.getPolygon().contains(actor.getX() + actor.getWidth() / 2f, actor.getY() + actor.getHeight() / 2f)) {
            apply(actor);
            Core.getGameScreen().playSound("sfx/light_on.ogg");
        } else {
            moveToBase(actor);
            Core.getGameScreen().playSound("sfx/drop.ogg");
        }
    }

    private void apply(Actor actor) {
        ((StageC) actor.getStage()).closePowerBox();
        // Rotation, shrink and the move run together for 0.3 s; the move centres the actor's
        // unscaled box on the glass's box.
        actor.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(APPLY_ANGLE, APPLY_DURATION),
                Actions.scaleTo(APPLY_SCALE, APPLY_SCALE, APPLY_DURATION),
                Actions.moveTo(target.getX() + target.getWidth() / 2f - actor.getWidth() / 2f, target.getY() + target.getHeight() / 2f - actor.getHeight() / 2f, APPLY_DURATION)),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only after the animation, so the actor stays on top and visible
                            // until it reaches the glass.
                            actor.setZIndex(zIndex);
                            actor.setVisible(false);
                            target.lightOn();
                        }
                    })));
    }

    private void moveToBase(Actor actor) {
        // The scale resets instantly because it has no duration, while the return move takes 0.15
        // s; the z-index comes back only after the move.
        actor.addAction(Actions.sequence(Actions.scaleTo(1f, 1f), Actions.moveTo(baseX, baseY, MOVE_TO_BASE_DURATION),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            actor.setZIndex(zIndex);
                        }
                    })));
    }
}
