/*
 * Drives a slider that pulls three actors (box bottom, battery, box front) along the x axis with
 * it. The constructor stores each companion's offset from rightBorder, and every move puts it at
 * that offset plus the slider's new x, so the spacing stays fixed. Once the slider is dragged past
 * the midpoint between the two borders, the slider and its companions glide to leftBorder. Its
 * listeners are then removed and the SecretStage is marked as open, after which the slider no
 * longer moves.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SecretStage;

public class SliderListener extends DragListener {
    private static final float CLOSER_DURATION = 0.5f;

    private Actor boxBottom;
    private Actor battery;
    private Group boxFront;

    private boolean closerOn;
    private float sliderOffset;
    private float leftBorder, rightBorder, closerBorder;
    private float boxBottomOffset, batteryOffset, boxFrontOffset;

    public SliderListener(Actor boxBottom, Actor battery, Group boxFront, float rightBorder) {
        this.boxBottom = boxBottom;
        this.battery = battery;
        this.boxFront = boxFront;

        // The travel range equals boxFront's height: with rightBorder 500 and height 300,
        // leftBorder is 200 and closerBorder is 350.
        leftBorder = rightBorder - boxFront.getHeight();
        this.rightBorder = rightBorder;
        closerBorder = leftBorder + (rightBorder - leftBorder) / 2;

        // The offsets are taken against rightBorder, so when the slider sits at rightBorder each
        // companion is back at its starting x.
        boxBottomOffset = boxBottom.getX() - rightBorder;
        batteryOffset = battery.getX() - rightBorder;
        boxFrontOffset = boxFront.getX() - rightBorder;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        // This is the grab distance from the slider's left edge in stage units; drag subtracts it
        // so the slider does not jump to the pointer.
        sliderOffset = event.getStageX() - event.getTarget().getX();
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        if (!closerOn) {
            float nX = event.getStageX() - sliderOffset;
            Actor target = event.getTarget();

            // x is capped at rightBorder, follows the pointer down to closerBorder, and anything
            // lower starts closing; with the numbers above, a slider x of 340 closes.
            if (nX > rightBorder) {
                nX = rightBorder;
            } else if (nX < closerBorder) {
                nX = leftBorder;
                // closerOn blocks every later drag call, and clearing the listeners, this one
                // included, stops new drags from starting.
                closerOn = true;
                target.clearListeners();

                target.addAction(Actions.moveTo(nX, target.getY(), CLOSER_DURATION));
                boxBottom.addAction(Actions.moveTo(boxBottomOffset + nX, boxBottom.getY(), CLOSER_DURATION));
                battery.addAction(Actions.moveTo(batteryOffset + nX, battery.getY(), CLOSER_DURATION));
                boxFront.addAction(Actions.moveTo(boxFrontOffset + nX, boxFront.getY(), CLOSER_DURATION));

                Core.getGameScreen().playSound("sfx/claw_short.ogg");
                ((SecretStage) target.getStage()).setBoxOpen(true);
                return;
            }

            target.setX(nX);
            boxBottom.setX(boxBottomOffset + nX);
            battery.setX(batteryOffset + nX);
            boxFront.setX(boxFrontOffset + nX);
        }
    }
}
