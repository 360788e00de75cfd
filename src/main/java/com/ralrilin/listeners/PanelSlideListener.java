/*
 * Slides a SecretPanel horizontally between two stage x borders and carries any connected item
 * with it. Each drag moves the panel by the pointer's x distance from the press point, clamped by
 * converting to stage coordinates and back. When a lamp is connected, the StageB button pit is
 * powered only while the panel's x sits in the POWER_ON_ZONE just right of the left border.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.SecretPanel;
import com.ralrilin.stages.StageB;

public class PanelSlideListener extends DragListener {

    private static final float POWER_ON_ZONE = 40;

    private float borderLeft;
    private float borderRight;

    private float touchX;

    public PanelSlideListener(float borderLeft, float borderRight) {
        this.borderLeft = borderLeft;
        this.borderRight = borderRight;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);

        touchX = x;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        SecretPanel panel = (SecretPanel) event.getTarget();
        Actor connectedItem = panel.getConnectedItem();

        float moveByX = x - touchX;

        // The local offset is mapped to stage space so it can be compared with the borders, which
        // are stage x values. A value past a border is replaced by that border's local x.
        Vector2 stageCoords = panel.localToStageCoordinates(new Vector2(moveByX, 0));

        if (stageCoords.x < borderLeft) {
            moveByX = panel.stageToLocalCoordinates(new Vector2(borderLeft, stageCoords.y)).x;
        } else if (stageCoords.x > borderRight) {
            moveByX = panel.stageToLocalCoordinates(new Vector2(borderRight, stageCoords.y)).x;
        }

        panel.moveBy(moveByX, 0);

        if (connectedItem != null) {
            connectedItem.moveBy(moveByX, 0);

            if (panel.isLampConnected()) {
                // Example: with borderLeft at 100, the pit is on for panel x from 100 to 140 and
                // off elsewhere, and this is rechecked on every drag event.
                if (panel.getX() >= borderLeft && panel.getX() <= borderLeft + POWER_ON_ZONE) {
                    ((StageB)panel.getStage()).buttonPit.powerOn();
                } else {
                    ((StageB)panel.getStage()).buttonPit.powerOff();
                }
            }
        }
    }
}
