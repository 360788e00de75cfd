/*
 * Drags a home group vertically between two borders and ties a cap and a hint actor to its height.
 * Above y 420 the cap rises with the home until it is one cap height above its start. Reaching
 * that limit advances the stage hint once and lets the hint actor follow the home. All offsets
 * come from the actors' positions in the constructor, so the actors must be placed before the
 * listener is made.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;

public class HomeDragListener extends DragListener {

    private static final float CAP_ENABLE_Y = 420;

    private float capOffset;
    private float homeOffset;
    private float borderTop;
    private float borderBottom;
    private float borderCap;
    private float hintEnableY;
    private float hintOffset;
    private Group home;
    private Actor cap;
    private Actor passHint;
    private boolean click;
    private boolean hintEnabled;

    public HomeDragListener(float borderTop, float borderBottom, Group home, Actor cap, Actor passHint) {
        super();
        this.borderTop = borderTop;
        this.borderBottom = borderBottom;
        this.home = home;
        this.cap = cap;
        this.passHint = passHint;
        // Keeps the cap at its starting y while the home is at 420. For example, a cap at 500
        // gives capOffset 80, and a home at 450 then puts the cap at 530.
        capOffset = cap.getY() - CAP_ENABLE_Y;
        // The cap's highest y, one cap height above its start: 560 for a 60-high cap starting at
        // 500, reached when the home gets to 480.
        borderCap = cap.getY() + cap.getHeight();
        // The hint moves with the home only while the home is below hintEnableY; at or above it,
        // the hint rests at its starting y.
        hintEnableY = home.getY() + passHint.getHeight();
        hintOffset = passHint.getY() - hintEnableY;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        this.homeOffset = event.getStageY() - home.getY();
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float homeY = event.getStageY() - homeOffset;

        if (homeY > borderTop) {
            homeY = borderTop;
        } else if (homeY < borderBottom) {
            homeY = borderBottom;
        }
        home.setY(homeY);

        if (homeY > CAP_ENABLE_Y) {
            if (capOffset + homeY > borderCap) {
                cap.setY(borderCap);
                hintEnabled = true;
                // click is never reset, so the sound, log and nextHint fire only the first time
                // the cap tops out.
                if (!click) {
                    click = true;
                    Gdx.app.log("DEBUG", "Click!");
                    Core.getGameScreen().playSound("sfx/lever.ogg");
                    ((SimpleStage) home.getStage()).nextHint();
                }
            } else {
                cap.setY(capOffset + homeY);
            }
        } else {
            cap.setY(capOffset + CAP_ENABLE_Y);
        }

        if (hintEnabled) {
            if (homeY < hintEnableY) {
                passHint.setY(hintOffset + homeY);
            } else {
                passHint.setY(hintEnableY + hintOffset);
            }
        }
    }
}
