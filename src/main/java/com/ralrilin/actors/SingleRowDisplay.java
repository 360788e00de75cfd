/*
 * Builds a display panel that starts unpowered, with two letters flickering beside a fixed title
 * and a power box that slides beneath it. The stage drives it in order. openBox slides the box
 * down and then unblocks the slider on the owning SecretStage. connectBattery moves a battery
 * actor into the box. closeBox slides the box back up and switches the panel to its lit image with
 * the hint shown. The letter blink loops run until powerOn or dispose clears them.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SecretStage;

public class SingleRowDisplay extends Group{

    private Actor offState, onState;
    private Actor titleFixed, nLetter, eLetter;
    private Actor hint;
    private Actor boxBottom;
    /**
     * Holds the bottom plate, the box frame, the slider block and any connected battery, so they
     * all move together.
     */
    private Group powerBox;

    /**
     * Position of the slider block in powerBox's local coordinates.
     */
    private static final float BLOCK_X = -157f, BLOCK_Y = -23f;
    public static final float BOX_BOTTOM_OFFSET = 25f;
    private static final float N_OFFSET = -64f;
    private static final float E_OFFSET = 297f;
    private static final float NP_OFFSET = 32f;

    private static final float
            BOX_X = 214f,
            BOX_Y = 6f;
    /**
     * Vertical travel of powerBox: the constructor's instant lift and closeBox move it up by this
     * amount, and openBox moves it down.
     */
    private static final float BOX_MOVE_Y = 130f;
    private static final float BOX_OPEN_DUR = 0.5f;

    public SingleRowDisplay(TextureAtlas atlas){
        offState = new SimpleActor(atlas.findRegion("l11_display"));
        onState = new SimpleActor(atlas.findRegion("l11_display_on"));
        onState.setVisible(false);

        titleFixed = new SimpleActor(atlas.findRegion("l11_no_power"));
        // Centres the title on the panel and then shifts it 32 units right; the N and E letters
        // are placed from this position.
        titleFixed.setPosition(offState.getWidth() / 2f - titleFixed.getWidth() / 2f + NP_OFFSET,
                offState.getHeight() / 2f - titleFixed.getHeight() / 2f);

        nLetter = new SimpleActor(atlas.findRegion("l11_N"));
        nLetter.setPosition(titleFixed.getX() + N_OFFSET, titleFixed.getY());
        eLetter = new SimpleActor(atlas.findRegion("l11_E"));
        eLetter.setPosition(titleFixed.getX() + E_OFFSET, titleFixed.getY());

        hint = new SimpleActor(atlas.findRegion("l11_pi"));
        hint.setPosition(offState.getWidth() / 2f - hint.getWidth() / 2f,
                offState.getHeight() / 2f - hint.getHeight() / 2f);
        hint.setVisible(false);

        SimpleActor box = new SimpleActor(atlas.findRegion("l11_power_place"));
        boxBottom = new SimpleActor(atlas.findRegion("l11_power_bottom"));
        boxBottom.setPosition(
                box.getWidth() / 2f - boxBottom.getWidth() / 2f,
                box.getHeight() / 2f - boxBottom.getHeight() / 2f + BOX_BOTTOM_OFFSET
        );

        Actor block = new SimpleActor(atlas.findRegion("l11_slider"));
        block.setPosition(BLOCK_X, BLOCK_Y);

        powerBox = new Group();
        powerBox.setSize(box.getWidth(), box.getHeight());
        // Starts one full box height below BOX_Y; the instant moveBy at the end of the constructor
        // lifts it by BOX_MOVE_Y when the group first acts.
        powerBox.setPosition(BOX_X, BOX_Y - powerBox.getHeight());
        // Children draw in the order they are added, so the bottom plate sits under the frame and
        // the slider block draws over both.
        powerBox.addActor(boxBottom);
        powerBox.addActor(box);
        powerBox.addActor(block);
        // Added before the panel images, so those images draw over the box.
        addActor(powerBox);

        addActor(offState);
        addActor(titleFixed);
        addActor(nLetter);
        addActor(eLetter);
        addActor(onState);
        addActor(hint);

        titleBlink();
        powerBox.addAction(Actions.moveBy(0, BOX_MOVE_Y));
    }

    public void connectBattery(Actor battery){
        // Detaching first lets the battery be re-parented into powerBox; it is then centred on
        // boxBottom in powerBox's coordinates and draws above the other box parts.
        battery.remove();
        battery.setPosition(
                boxBottom.getX() + boxBottom.getWidth() / 2f - battery.getWidth() / 2f,
                boxBottom.getY() + boxBottom.getHeight() / 2f - battery.getHeight() / 2f
        );
        powerBox.addActor(battery);
    }

    public void openBox(){
        Core.getGameScreen().playSound("sfx/claw_short.ogg");
        // The slider is unblocked only after the 0.5 s slide ends; getStage must return a
        // SecretStage or the cast throws.
        powerBox.addAction(Actions.sequence(
                Actions.moveBy(0, -BOX_MOVE_Y, BOX_OPEN_DUR),
                Actions.run(new Runnable() {
                    @Override
                    public void run(){
                        ((SecretStage) getStage()).unblockSlider();
                    }
                })
        ));
    }

    public void closeBox(){
        Core.getGameScreen().playSound("sfx/claw_short.ogg");
        // Powering on waits for the upward slide to finish.
        powerBox.addAction(Actions.sequence(
                Actions.moveBy(0, BOX_MOVE_Y, BOX_OPEN_DUR),
                Actions.run(new Runnable() {
                    @Override
                    public void run(){
                        powerOn();
                    }
                })
        ));
    }

    private void powerOn(){
        Core.getGameScreen().playSound("sfx/light_on.ogg");
        offState.setVisible(false);
        titleFixed.setVisible(false);
        nLetter.setVisible(false);
        eLetter.setVisible(false);
        // Clearing the blink loops keeps them from showing the hidden letters again.
        nLetter.clearActions();
        eLetter.clearActions();

        onState.setVisible(true);
        hint.setVisible(true);
    }

    private void titleBlink(){
        // One N cycle lasts 3.3 + 4×0.1 + 0.5 + 0.3 = 4.5 s and one E cycle 3.0 + 0.4 + 0.5 + 0.3
        // = 4.2 s, so the two flickers drift out of step.
        nLetter.addAction(Actions.forever(Actions.sequence(
                Actions.show(), Actions.delay(3.3f),
                Actions.hide(), Actions.delay(0.1f),
                Actions.show(), Actions.delay(0.1f),
                Actions.hide(), Actions.delay(0.1f),
                Actions.show(), Actions.delay(0.1f),
                Actions.hide(), Actions.delay(0.1f),
                Actions.show(), Actions.delay(0.5f),
                Actions.hide(),
                Actions.delay(0.3f)
        )));
        eLetter.addAction(Actions.forever(Actions.sequence(
                Actions.show(), Actions.delay(3.0f),
                Actions.hide(), Actions.delay(0.1f),
                Actions.show(), Actions.delay(0.1f),
                Actions.hide(), Actions.delay(0.1f),
                Actions.show(), Actions.delay(0.1f),
                Actions.hide(), Actions.delay(0.1f),
                Actions.show(), Actions.delay(0.5f),
                Actions.hide(),
                Actions.delay(0.3f)
        )));
    }

    /**
     * Stops the endless blink loops so they no longer run on the letters.
     */
    public void dispose(){
        nLetter.clearActions();
        eLetter.clearActions();
    }

}
