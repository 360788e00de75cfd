/*
 * Runs a four-digit keypad. A 3x3 grid of buttons for digits 1 to 9 writes each pressed digit into
 * the next of four display slots, left to right. When the fourth digit lands, buttonClick starts a
 * short timer and blocks further input. act counts the timer down, then compares the shown digits
 * with the action code first and the next-stage code second. A match on the action code runs the
 * stage's someAction and clears the display, a match on the next-stage code advances the stage,
 * and anything else plays a fail sound and clears; the panel must be on a SimpleStage by then.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;

public class BaseCodePanel extends Group {

    private static final float NUM_PAD_X = 46;
    private static final float NUM_PAD_Y = 245;
    private static final float NUMBERS_X = 59;
    private static final float NUMBERS_Y = 462;
    private static final float NUMBERS_MARGIN = 76;
    private static final float ROW_OFFSET = 90;
    private static final float COL_OFFSET = 105;
    /**
     * Seconds between entering the fourth digit and checking the code; button presses are ignored
     * during this time.
     */
    private static final float CHECK_TIMEOUT = 0.6f;

    private DisplayNumber[] numbers = new DisplayNumber[4];
    /**
     * Slot that the next pressed digit goes into; it stays within 0..3 because buttonClick resets
     * it to 0 when it reaches the slot count.
     */
    private int enterPos;
    private String nextStagePass;
    private String actionPass;
    private boolean checkCode;
    private float checkTimer;

    public BaseCodePanel(TextureAtlas buttonAtlas, TextureAtlas panelAtlas, BitmapFont buttonFont,
                         BitmapFont numberFont) {
        Actor back = new SimpleActor(panelAtlas.findRegion("l05_panel"));
        setSize(back.getWidth(), back.getHeight());
        addActor(back);
        addButtons(buttonAtlas, buttonFont);
        addNumbers(numberFont);
    }

    //код, при наборе которого срабатывает someAction()
    public void setActionPass(String pass) {
        actionPass = pass;
    }

    //код, при наборе которого сработает nextStage()
    public void setNextStagePass(String pass) {
        nextStagePass = pass;
    }

    /**
     * Builds the entered code by appending each slot's value in order, so slots showing 1, 2, 3, 4
     * give "1234". It calls equals on pass, so both codes must be set before a full code is
     * entered.
     */
    private boolean passIsCorrect(String pass) {
        com.badlogic.gdx.utils.StringBuilder enterPass = new com.badlogic.gdx.utils.StringBuilder();
        for(int i = 0; i < numbers.length; i++)
            enterPass.append(numbers[i].getValue());
        return pass.equals(enterPass.toString());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(checkCode) {
            checkTimer -= delta;
            // checkCode is cleared before comparing, so each entered code is judged once.
            if(checkTimer <= 0) {
                checkCode = false;
                // If both codes are equal, the action code wins. Only this branch and the failure
                // branch clear the display; after nextStage the digits stay shown.
                if(passIsCorrect(actionPass)) {
                    ((SimpleStage) getStage()).someAction();
                    clearCode();
                } else if(passIsCorrect(nextStagePass)) {
                    ((SimpleStage) getStage()).nextStage();
                } else {
                    Core.getGameScreen().playSound("sfx/fail.ogg");
                    clearCode();
                }
            }
        }
    }

    private void addNumbers(BitmapFont font) {
        float x = NUMBERS_X;
        for(int i = 0; i < numbers.length; i++) {
            DisplayNumber number = new DisplayNumber(font);
            number.setPosition(x, NUMBERS_Y);
            number.setOn(true);
            addActor(number);
            numbers[i] = number;
            x += NUMBERS_MARGIN;
        }
    }

    private void buttonClick(int value) {
        // Presses during the check are ignored, which also keeps enterPos from running past the
        // last slot.
        if(!checkCode) {
            numbers[enterPos].setValue(value);
            enterPos++;
            if(enterPos == numbers.length) {
                //код набран - проверяем через CHECK_TIMEOUT сек.
                enterPos = 0;
                checkCode = true;
                checkTimer = CHECK_TIMEOUT;
            }
        }
    }

    /**
     * Sets every slot to 0. enterPos is already 0 here because it was reset when the fourth digit
     * went in.
     */
    private void clearCode() {
        for(int i = 0; i < numbers.length; i++)
            numbers[i].setValue(0);
    }

    private void addButtons(TextureAtlas atlas, BitmapFont font) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font;
        style.up = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
        style.down = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();
        style.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        style.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        style.checkedOffsetY = NumberPad.PRESSED_OFFSET;
        //создаем кнопки с цифрами
        float curY = NUM_PAD_Y;
        // Digits run from 1 to 9 row by row from the top. Rows sit at y 245, 155 and 65 and
        // columns at x 46, 151 and 256, so 1 is top-left and 9 is bottom-right.
        int value = 1;
        for(int j = 0; j < 3; j++) {
            float curX = NUM_PAD_X;
            for(int i = 0; i < 3; i++) {
                final NumberButton button = new NumberButton(value, style);
                button.setPosition(curX, curY);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clicking a TextButton toggles its checked state; resetting it here stops
                        // the button from staying in the checked style.
                        button.setChecked(false);
                        buttonClick(button.getNumber());
                        Core.getGameScreen().playSound("sfx/click.ogg");
                    }
                });
                addActor(button);
                curX += COL_OFFSET;
                value++;
            }
            curY -= ROW_OFFSET;
        }
    }
}
