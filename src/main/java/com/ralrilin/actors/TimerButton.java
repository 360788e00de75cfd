/*
 * Implements a timing button: holding it sweeps a light up and down a column of nine lamps, and
 * releasing it checks whether the lamp left lit is the target. A ClickListener turns a press into
 * startTimer and a release or pointer exit into stopTimer. act then steps the sweep every 0.04 s
 * or, once after a release, compares the lit lamp with greenLamp. On a hit it disables the button
 * and asks the StageD stage to open its code panel.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageD;

public class TimerButton extends Group {
    private static final float LAMP_X = 129.0F;
    private static final float LAMP_Y = -198.0F;
    private static final float LAMP_MARGIN = 28.0F;
    private static final float SWITCH_TIMEOUT = 0.04F;
    /**
     * Index 0 is the lowest lamp; addLamps stacks the rest upward.
     */
    private Lamp[] lamps = new Lamp[9];
    private float switchTimer = SWITCH_TIMEOUT;
    private int activeLamp;
    private boolean upDirection;
    private Button button;
    private boolean timerRunning;
    /**
     * Starting true skips the check before any press; stopTimer clears it to request exactly one
     * check.
     */
    private boolean checked = true;
    private boolean disabled;
    private Lamp pLamp;
    private Sound bleep;
    /**
     * Target lamp index, set to 4, the middle of 0 to 8.
     */
    private int greenLamp;

    public TimerButton(TextureAtlas atlas) {
        this.bleep = Core.getGameScreen().getAssetManager().get("sfx/bleep.ogg");
        Drawable buttonUp = new Image(atlas.findRegion("l04_btn")).getDrawable();
        Drawable buttonDown = new Image(atlas.findRegion("l04_btn_on")).getDrawable();
        this.button = new Button(buttonUp, buttonDown);
        this.button.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                TimerButton.this.startTimer();
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                TimerButton.this.stopTimer();
                Core.getGameScreen().playSound("sfx/click.ogg");
                super.touchUp(event, x, y, pointer, button);
            }

            // Leaving the button also stops the sweep, so dragging off counts as a release.
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                TimerButton.this.stopTimer();
                super.exit(event, x, y, pointer, toActor);
            }
        });
        this.addActor(this.button);
        this.addLamps(atlas);
    }

    public void act(float delta) {
        super.act(delta);
        if (!this.timerRunning) {
            if (!this.checked) {
                this.checked = true;
                int onLamp = 0;

                // Release leaves the last lamp lit, so the first lit one found is where the sweep
                // stopped; if none is lit, onLamp stays 0 and misses.
                for(int i = 0; i < this.lamps.length; ++i) {
                    if (this.lamps[i].isOn()) {
                        onLamp = i;
                        break;
                    }
                }

                if (onLamp == this.greenLamp) {
                    this.disabled = true;
                    ((StageD)this.getStage()).openCodePanel();
                }
            }
        } else {
            this.switchTimer -= delta;
            if (this.switchTimer <= 0.0F) {
                // Lights the current lamp, passing true only for the target, then turns off the
                // one lit before it.
                this.lamps[this.activeLamp].on(this.activeLamp == this.greenLamp);
                if (this.pLamp != null) {
                    this.pLamp.off();
                }

                this.pLamp = this.lamps[this.activeLamp];
                int nextLamp;
                if (this.upDirection) {
                    nextLamp = this.activeLamp + 1;
                } else {
                    nextLamp = this.activeLamp - 1;
                }

                // Bounces without repeating an end: from index 0 the next step is 1 going up, from
                // 8 it is 7 going down, so a sweep 8 to 0 and back takes 16 steps, 0.64 s.
                if (nextLamp == -1) {
                    this.upDirection = true;
                    this.activeLamp = 1;
                } else if (nextLamp == this.lamps.length) {
                    this.upDirection = false;
                    this.activeLamp = this.lamps.length - 2;
                } else {
                    this.activeLamp = nextLamp;
                }

                this.switchTimer = SWITCH_TIMEOUT;
            }
        }

    }

    /**
     * Ignored while running or after a hit; clears all lamps and starts the sweep at the top lamp,
     * index 8, moving down.
     */
    private void startTimer() {
        if (!this.timerRunning && !this.disabled) {
            this.timerRunning = true;

            for(int i = 0; i < this.lamps.length; ++i) {
                this.lamps[i].off();
            }

            this.greenLamp = 4;
            this.upDirection = false;
            this.pLamp = null;
            this.activeLamp = this.lamps.length - 1;
            this.bleep.loop();
        }

    }

    private void stopTimer() {
        if (this.timerRunning) {
            this.timerRunning = false;
            this.checked = false;
            this.bleep.stop();
        }

    }

    private void addLamps(TextureAtlas atlas) {
        // Lamps start at y -198 and each is raised by its height plus 28.
        float y = LAMP_Y;

        for(int i = 0; i < this.lamps.length; ++i) {
            Lamp lamp = new Lamp(atlas);
            lamp.setPosition(LAMP_X, y);
            y += lamp.getHeight() + LAMP_MARGIN;
            this.lamps[i] = lamp;
            this.addActor(lamp);
        }

    }

    /**
     * Stops the looping bleep; Group never calls this, so the owner must.
     */
    public void dispose() {
        this.bleep.stop();
        this.bleep = null;
    }
}
