/*
 * Builds a code-entry panel as a scene2d group: a background, a 3x3 keypad of digits 1 to 9, a
 * lever slot decoration, a screen image and four digit slots, added in that order so later actors
 * draw on top. The keypad ignores input until powerOn shows the screen and swaps in the lit button
 * textures. Each click writes one digit into the next slot. After the fourth digit, act waits
 * CHECK_TIMEOUT and then compares the slots with PASS. A match advances the SimpleStage; a
 * mismatch plays a fail sound and blanks the slots. The lever methods place a lever relative to
 * the decoration.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;

public class CodePanel extends SimpleGroup {

    public static final int DISPLAY_FONT_SIZE = 95;
    public static final int DISPLAY_FONT_BORDER = 4;

    private static final float COL_OFFSET = 105f;
    private static final float ROW_OFFSET = 90f;

    private static final float NUMBERS_X = 43f;
    private static final float NUMBERS_Y = 462f;
    private static final float NUMBERS_MARGIN = 76f;

    private static final float DISPLAY_X = 15f;
    private static final float DISPLAY_Y = 382f;

    private static final float NUM_PAD_X = 30f;
    private static final float NUM_PAD_Y = 240f;

    private static final float CHECK_TIMEOUT = 0.6f;

    private static final float CODE_PANEL_DEC_2_X = 373f;
    private static final float CODE_PANEL_DEC_2_Y = 226f;

    /**
     * The entered digits must equal these element by element and in order; its length matches the
     * four slots in numbers.
     */
    private static final int[] PASS = new int[] {3, 3, 8, 1};


    /**
     * The lit textures, which powerOn writes into the style of each button.
     */
    private final Drawable onUp;
    private final Drawable onDown;

    private Actor display;

    /**
     * Indexed by digit minus one: addButtons stores the button for digit n at n - 1.
     */
    private Button[] buttons = new Button[9];
    private DisplayNumber[] numbers = new DisplayNumber[4];
    private Actor decoration;

    private boolean opened;

    /**
     * Index of the slot the next digit goes into, from 0 to 3; buttonClick resets it to 0 as soon
     * as the fourth slot is filled.
     */
    private int enterPos;
    /**
     * True while a full code is waiting to be checked; buttonClick refuses input during this time.
     */
    private boolean checkCode;
    private float checkTimer;

    public CodePanel(TextureAtlas buttonAtlas, TextureAtlas screenAtlas, TextureAtlas panelAtlas,
                     BitmapFont buttonFont, BitmapFont numberFont) {


        // The background fixes the group size, so the panel's bounds match its texture.
        Actor back = new SimpleActor(panelAtlas.findRegion("l04_panel"));
        setSize(back.getWidth(), back.getHeight());
        addActor(back);

        addButtons(buttonAtlas, buttonFont);

        decoration = new SimpleActor(screenAtlas.findRegion("l04_panel_place_in"));
        decoration.setPosition(CODE_PANEL_DEC_2_X, CODE_PANEL_DEC_2_Y);
        addActor(decoration);

        display = new SimpleActor(screenAtlas.findRegion("l04_screen_active"));
        display.setPosition(DISPLAY_X, DISPLAY_Y);
        display.setVisible(false);
        addActor(display);

        addNumbers(numberFont);

        // Kept aside rather than applied: buttons start with the unlit style from addButtons until
        // powerOn.
        onUp = new Image(buttonAtlas.findRegion("secret_button_on_up")).getDrawable();
        onDown = new Image(buttonAtlas.findRegion("secret_button_on_down")).getDrawable();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // With CHECK_TIMEOUT 0.6 and a delta of 1/60, the check runs about 36 frames after the
        // last digit, so the fourth digit is seen before any result.
        if (checkCode) {
            checkTimer -= delta;
            if (checkTimer <= 0) {
                // Cleared before the outcome so that a failed code accepts new input right away.
                checkCode = false;

                if (codeIsCorrect()) {
                    ((SimpleStage) getStage()).nextStage();
                } else {
                    Core.getGameScreen().playSound("sfx/fail.ogg");
                    // Slots go back to 0, which DisplayNumber draws as an underscore; enterPos is
                    // already 0.
                    clearCode();
                }
            }
        }
    }

    /**
     * Places the slots left to right 76 apart: x = 43, 119, 195, 271, all at y = 462.
     */
    private void addNumbers(BitmapFont font) {
        float x = NUMBERS_X;

        for (int i = 0; i < numbers.length; i++) {
            DisplayNumber number = new DisplayNumber(font);
            number.setPosition(x, NUMBERS_Y);
            addActor(number);
            numbers[i] = number;

            x += NUMBERS_MARGIN;
        }
    }

    /**
     * Showing the screen also unlocks input, since buttonClick tests display.isVisible().
     */
    public void powerOn() {
        display.setVisible(true);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].getStyle().up = onUp;
            buttons[i].getStyle().down = onDown;
        }

        for (int i = 0; i < numbers.length; i++) {
            numbers[i].setOn(true);
        }

        Core.getGameScreen().playSound("sfx/light_on.ogg");
    }

    /**
     * The decoration's position is local to this panel, so the panel's own position is added to
     * give parent coordinates; offset only shifts the rectangle vertically.
     */
    public Rectangle getLeverPlace(float offset) {
        return new Rectangle(
                getX() + decoration.getX(),
                getY() + offset + decoration.getY(),
                decoration.getWidth(),
                decoration.getHeight()
        );
    }

    /**
     * Uses panel-local coordinates: the lever's x is the decoration's horizontal centre and its
     * own vertical centre lines up with the decoration's.
     */
    public void setLeverToPlace(Actor lever) {
        lever.setPosition(
                decoration.getX() + decoration.getWidth() / 2,
                decoration.getY() + decoration.getHeight() / 2 - lever.getHeight() / 2
        );
        lever.setZIndex(1);
        lever.setRotation(-30f);
    }

    private void buttonClick(int number) {
        // Ignored before powerOn and while a full code is pending.
        if (display.isVisible() && !checkCode) {
            numbers[enterPos].setValue(number);
            enterPos++;

            // For example, entering 3, 3, 8, 1 fills slots 0 to 3; enterPos then reaches 4, wraps
            // to 0 and starts the check timer.
            if (enterPos == numbers.length) {
                enterPos = 0;
                checkCode = true;
                checkTimer = CHECK_TIMEOUT;
            }
        }
    }

    private void clearCode() {
        for (int i = 0; i < numbers.length; i++) {
            numbers[i].setValue(0);
        }
    }

    private boolean codeIsCorrect() {
        boolean correct = true;
        // Stops at the first slot that differs; a slot still at 0 fails, since PASS contains no
        // zero.
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i].getValue() != PASS[i]) {
                correct = false;
                break;
            }
        }
        return correct;
    }

    private void addButtons(TextureAtlas atlas, BitmapFont font) {
        // One style object is passed to all nine buttons.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font;
        style.up = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
        style.down = new Image(atlas.findRegion("secret_button_off_down")).getDrawable();
        style.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        style.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        style.checkedOffsetY = NumberPad.PRESSED_OFFSET;

        // Rows go top to bottom: digits 1 to 3 at y = 240, 4 to 6 at y = 150, 7 to 9 at y = 60,
        // with columns at x = 30, 135 and 240.
        float y = NUM_PAD_Y;
        int num = 1;
        for (int i = 0; i < 3; i++) {
            float x = NUM_PAD_X;
            for (int j = 0; j < 3; j++) {
                final NumberButton button = new NumberButton(num, style);
                button.setPosition(x, y);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Unchecks the button after each click so it keeps no toggled state
                        // between presses.
                        button.setChecked(false);
                        buttonClick(button.getNumber());
                        Core.getGameScreen().playSound("sfx/click.ogg");
                    }
                });

                addActor(button);
                buttons[num - 1] = button;

                x += COL_OFFSET;
                num++;
            }
            y -= ROW_OFFSET;
        }
    }
}
