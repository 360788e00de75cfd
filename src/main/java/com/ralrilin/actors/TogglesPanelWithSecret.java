/*
 * Extends the toggle panel with one hidden actor. openSecret reveals it once and flies it from the
 * panel's centre to the fixed StageB element position while it rotates and grows. setSecret must
 * be called before openSecret. The panel must be on a SimpleStage when the secret opens, because
 * that stage is asked for its next hint.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageB;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class TogglesPanelWithSecret extends TogglesPanel {

    private static final float OPEN_DURATION = 0.4f;
    private static final float ELEMENT_ROTATION = 40;
    public static final float ELEMENT_SCALE = 0.9f;
    private static final float START_SCALE = 0.1f;

    private Actor secret;

    public TogglesPanelWithSecret(TextureRegion panelRegion, TextureRegion toggleUpRegion, TextureRegion toggleDownRegion) {
        super(panelRegion, toggleUpRegion, toggleDownRegion);
    }

    public void setSecret(Actor secret) {
        this.secret = secret;
        this.secret.setVisible(false);
    }

    public boolean secretIsOpen() {
        // With no secret set, the panel counts as already open.
        return secret == null || secret.isVisible();
    }

    public void openSecret() {
        // The visibility check means the reveal, sound and hint happen only the first time.
        if(secret != null && !secret.isVisible()) {
            Core.getGameScreen().playSound("sfx/lamp_drop.ogg");
            ((SimpleStage) getStage()).nextHint();
            // Centres the unscaled secret on the panel, in the panel's parent coordinates, before
            // it starts shrunk to a tenth of its size.
            secret.setPosition(getX() + getWidth()/2 - secret.getWidth()/2, getY() + getHeight()/2 - secret.getHeight()/2);
            secret.setScale(START_SCALE);
            secret.setVisible(true);
            secret.addAction(parallel(moveTo(StageB.ELEMENT_X, StageB.ELEMENT_Y, OPEN_DURATION), rotateTo(ELEMENT_ROTATION, OPEN_DURATION), scaleTo(ELEMENT_SCALE, ELEMENT_SCALE, OPEN_DURATION)));
        }

    }
}
