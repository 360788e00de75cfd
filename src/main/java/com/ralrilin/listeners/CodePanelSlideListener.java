/*
 * Slides a code panel vertically together with a wheel actor that moves and turns alongside it,
 * clamped at a top border. When a drag would bring the panel within CLOSER_OFFSET of the bottom
 * border, the panel animates the rest of the way down and stops taking drags. closerOn switches
 * between these two modes.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.BaseCodePanel;

public class CodePanelSlideListener extends DragListener {

    /**
     * Degrees of wheel rotation per unit of vertical travel: a 100-unit drop turns the wheel by
     * -79 degrees.
     */
    private static final float TURN_RATIO = 0.79f;
    private static final float CLOSER_DURATION = 0.6f;
    private static final float CLOSER_OFFSET = 180;

    private float touchY;
    private float topBorder;
    private float bottomBorder;
    private Actor wheel;
    private BaseCodePanel target;
    boolean closerOn;

    public CodePanelSlideListener(float topBorder, float bottomBorder, Actor wheel, BaseCodePanel target) {
        super();
        this.topBorder = topBorder;
        this.bottomBorder = bottomBorder;
        this.wheel = wheel;
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);
        touchY = y;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        if (!closerOn) {
            float byY = y - touchY;
            // Stage position that the panel's origin would have after moving by byY.
            Vector2 stagePos = target.localToStageCoordinates(new Vector2(0, byY));

            if (stagePos.y > topBorder) {
                // Replaces byY with the local y of the border, the move that puts the origin
                // exactly on it.
                byY = target.stageToLocalCoordinates(new Vector2(stagePos.x, topBorder)).y;
            } else if (stagePos.y < bottomBorder + CLOSER_OFFSET) {
                byY = target.stageToLocalCoordinates(new Vector2(stagePos.x, bottomBorder)).y;
                enableCloser(byY);
                return;
            }

            target.moveBy(0, byY);
            wheel.moveBy(0, byY);
            wheel.rotateBy(TURN_RATIO * byY);
        }
    }

    private void enableCloser(float byY) {
        closerOn = true;
        // Removes the panel's listeners, so no further drag input reaches it.
        target.clearListeners();
        target.addAction(Actions.moveBy(0, byY, CLOSER_DURATION));
        wheel.addAction(Actions.moveBy(0, byY, CLOSER_DURATION));
        wheel.addAction(Actions.rotateBy(TURN_RATIO * byY, CLOSER_DURATION));
    }
}
