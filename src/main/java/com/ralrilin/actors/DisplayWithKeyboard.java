/*
 * Runs a display and code-entry pad as one group. powerOn lights the nine keypad buttons and plays
 * an opening animation on the display sprite. act then streams PATTERN letters onto the screen,
 * one every 0.02s, until six lines of 22 are full, and that opens digit entry. Keypad clicks go
 * through buttonClick into four digit cells, and 0.6s after the fourth digit act compares the
 * cells with the two codes and notifies the stage. The stage must be a SimpleStage, and a StageH
 * for the second code.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageH;

/**
 * Экран с бегущими символами
 * а также паролевводящее устройство с цифровой клавиатурой
 */
public class DisplayWithKeyboard extends Group {
    //координаты первой кнопки. Дальше всё пропорционально
    private static final float NUM_PAD_X = 35F;
    private static final float NUM_PAD_Y = -225F;
    /**
     * Buttons step right by COL_OFFSET and down by ROW_OFFSET from (35, -225), so button 5 sits at
     * (140, -315).
     */
    private static final float COL_OFFSET = 105F;
    private static final float ROW_OFFSET = 90F;

    /**
     * The screen is full at DISPLAY_LINES lines of LINE_LENGTH symbols, 132 in all, which takes
     * about 2.6 seconds at one symbol per BIT_TIMEOUT.
     */
    private static final int LINE_LENGTH = 22;
    private static final int DISPLAY_LINES = 6;
    /**
     * Only the fifth failed code triggers the stage's someAction, because tryCounter keeps growing
     * and is compared with ==.
     */
    private static final int TRY_4_HINT = 5;
    private static final float LINE_MARGIN = 35F;
    private static final float DISPLAY_ON_TIME = 0.2F;
    /**
     * Vertical scale of the display sprite at rest and through the first half of the power-on
     * animation, so it first shows as a thin strip.
     */
    private static final float DISPLAY_ON_SCALE = 0.04F;
    private static final float BIT_TIMEOUT = 0.02F;
    private static final float CHECK_TIMEOUT = 0.6F;

    private static final float NUMBERS_Y = 142F;
    private static final float NUMBERS_X = 90F;
    private static final float NUMBERS_MARGIN = 54F; //отступи для цифр

    private static final float TEXT_OFFSET_X = 10F;
    private static final float TEXT_OFFSET_Y = 220F;

    //размеры окна ввода пароля
    private static final float WINDOW_WIDTH = 230F;
    private static final float WINDOW_HEIGHT = 100F;
    private static final float WINDOW_SHADOW_OFFSET = 10F;

    /**
     * on is set once by powerOn and never cleared in this class. bitGeneratorOn is true only while
     * letters are being streamed.
     */
    private boolean bitGeneratorOn, on;
    private float bitTimer = BIT_TIMEOUT;

    private Array<String> lines = new Array<String>();
    private Actor onState;
    private BitmapFont backFont;
    private Button[] buttons = new Button[9];

    /**
     * Four digit cells filled left to right by buttonClick. enterPos is the next cell, and
     * enterWaiting opens input once the screen is full.
     */
    private DisplayNumberExt[] numbers = new DisplayNumberExt[4];
    private int enterPos;
    private boolean enterWaiting;

    /**
     * checkCode marks a pending comparison that act runs when checkTimer reaches zero. While it is
     * set, buttonClick ignores clicks.
     */
    private boolean checkCode;
    private float checkTimer;
    private int tryCounter;
    private static final String OPEN_PASS = "2810";
    private static final String ZERO_PASS = "8915";

    private static final String[] PATTERN = new String[] {
            "R", "A", "N", "D", "O", "M", "I", "Z", "E"};

    /**
     * Index of the next PATTERN entry. It carries over between lines, so with 22 symbols per line
     * the second line starts at index 4.
     */
    private int cSymbol;

    /**
     * Lit drawables that powerOn swaps into each button's style.
     */
    private Drawable buttonOnUp, buttonOnDown;

    private final ShapeRenderer renderer;
    private Sound bleep;

    public DisplayWithKeyboard(TextureAtlas buttonAtlas,
                               TextureAtlas strayAtlas,
                               BitmapFont backFont,
                               BitmapFont enterFont,
                               BitmapFont keyboardFont) {
        this.backFont = backFont;
        onState = new SimpleActor(strayAtlas.findRegion("l03_stray"));
        // The group takes the display sprite's size, which is what draw centres the code window
        // in.
        setSize(onState.getWidth(), onState.getHeight());
        // A centred origin makes the scale animation open from the middle.
        onState.setOrigin(onState.getWidth() / 2F, onState.getHeight() / 2F);
        onState.setVisible(false);
        onState.setScale(0F, DISPLAY_ON_SCALE);
        buttonOnUp = new Image(buttonAtlas.findRegion("secret_button_on_up")).getDrawable();
        buttonOnDown = new Image(buttonAtlas.findRegion("secret_button_on_down")).getDrawable();
        renderer = new ShapeRenderer();
        bleep = Core.getGameScreen().getAssetManager().get("sfx/bleep.ogg");
        // Add order is draw order: digit cells first, then the display sprite, then the keypad.
        addNumbers(enterFont);
        addActor(onState);
        addButtons(buttonAtlas, keyboardFont);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (bitGeneratorOn) {
            bitTimer -= delta;
            // The timer is reset to the full timeout rather than carried over, so at most one
            // symbol is added per frame.
            if (bitTimer <= 0L) {
                String lastLine = lines.get(lines.size - 1);
                // Appends to the last line until it holds 22 symbols, then starts a new line, then
                // switches to code entry once six lines are full. lines is not empty here because
                // powerOn adds the first symbol before it sets bitGeneratorOn.
                if (lastLine.length() < LINE_LENGTH) {
                    lastLine += getNextSymbol();
                    lines.set(lines.size - 1, lastLine);
                } else {
                    if (lines.size < DISPLAY_LINES) {
                        lines.add(getNextSymbol());
                    } else {
                        // Stops streaming, opens input, silences the looping bleep and switches
                        // all four digit cells on.
                        bitGeneratorOn = false;
                        enterWaiting = true;
                        bleep.stop();
                        Core.getGameScreen().playSound("sfx/popup.ogg");
                        for (int i = 0; i < numbers.length; i++) {
                            numbers[i].setOn(true);
                        }
                    }
                }
                bitTimer = BIT_TIMEOUT;
            }
        } else {
            // The check runs only after streaming has stopped, and streaming must stop before any
            // digit can be entered.
            if (checkCode) {
                checkTimer -= delta;
                if (checkTimer <= 0) {
                    checkCode = false;
                    // A match with the open code leaves the cells as entered. Only the other two
                    // outcomes clear them.
                    if (passIsCorrect(OPEN_PASS)) {
                        ((SimpleStage) getStage()).nextStage();
                    } else {
                        if (passIsCorrect(ZERO_PASS)) {
                            ((StageH) getStage()).openZeroButton();
                            //код ввода сбросится, чтобы можно было нажать открытие нажатием 2810
                            clearCode();
                        } else {
                            tryCounter++;
                            if (tryCounter == TRY_4_HINT) {
                                ((SimpleStage)getStage()).someAction();
                            }
                            Core.getGameScreen().playSound("sfx/fail.ogg");
                            clearCode();
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the four cells' values in cell order, left to right, and compares the joined string
     * with the given code.
     */
    private boolean passIsCorrect(String password) {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            builder.append(numbers[i].getValue());
        }
        return password.equals(builder.toString());
    }

    private void clearCode() {
        for (int i = 0; i < numbers.length; i++) {
            numbers[i].setValue(null);
        }
    }

    /**
     * Takes a keypad digit from 1 to 9. It is ignored before the screen is full and while a check
     * is pending. Clicks 3, 1, 4, 1 fill cells 0 to 3, after which enterPos wraps to 0 and the
     * check runs 0.6s later.
     */
    public void buttonClick(int number) {
        if (enterWaiting && !checkCode) {
            numbers[enterPos].setValue(number);
            enterPos++;
            if (enterPos == numbers.length) {
                enterPos = 0;
                checkCode = true;
                checkTimer = CHECK_TIMEOUT;
            }
        }
    }

    /**
     * Returns PATTERN entries in a cycle, so index 8 is followed by index 0.
     */
    private String getNextSymbol() {
        String symbol = PATTERN[cSymbol];
        cSymbol++;
        if (cSymbol == PATTERN.length) {
            cSymbol = 0;
        }
        return symbol;
    }

    /**
     * Only the first call does anything. The display sprite widens to full width at a thin height
     * over 0.2s, then grows to full height over 0.2s. Only then is the first symbol added and
     * streaming started, so act never sees an empty lines array while bitGeneratorOn is set.
     */
    public void powerOn() {
        if (!on) {
            on = true;
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].getStyle().up = buttonOnUp;
                buttons[i].getStyle().down = buttonOnDown;
            }

            onState.setVisible(true);
            onState.addAction(Actions.sequence(
                    Actions.scaleTo(1F, DISPLAY_ON_SCALE, DISPLAY_ON_TIME),
                    Actions.scaleTo(1F, 1F, DISPLAY_ON_TIME),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            lines.add(getNextSymbol());
                            bitGeneratorOn = true;
                            bleep.loop();
                        }
                    })
            ));
            Core.getGameScreen().playSound("sfx/light_on.ogg");
            ((SimpleStage)getStage()).nextHint(); //включение подсказки на включение
        }
    }

    /**
     * Places the four cells in a row at y 142, starting at x 90 and stepping 54 units: x 90, 144,
     * 198 and 252.
     */
    private void addNumbers(BitmapFont font) {
        float nextX = NUMBERS_X;
        for (int i = 0; i < numbers.length; i++) {
            DisplayNumberExt number = new DisplayNumberExt(font);
            number.setPosition(nextX, NUMBERS_Y);
            addActor(number);
            numbers[i] = number;
            nextX += NUMBERS_MARGIN;
        }
    }

    /**
     * Builds a 3x3 grid numbered 1 to 9, row by row from the top left. All buttons share one
     * style, and button num is stored at buttons[num - 1].
     */
    private void addButtons(TextureAtlas atlas, BitmapFont font) {
        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font;
        style.up = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
        style.down = new Image(atlas.findRegion("secret_button_off_down")).getDrawable();
        style.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        style.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        style.checkedOffsetY = NumberPad.PRESSED_OFFSET;
        float nextY = NUM_PAD_Y;
        int num = 1;
        for (int i = 0; i < 3; i ++) {
            float nextX = NUM_PAD_X;
            for (int j = 0; j < 3; j++) {
                final NumberButton button = new NumberButton(num, style);
                button.setPosition(nextX, nextY);

                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clears the checked state that a click toggles on, so the button keeps
                        // its up look.
                        button.setChecked(false);
                        buttonClick(button.getNumber());
                        Core.getGameScreen().playSound("sfx/click.ogg");
                    }
                });
                addActor(button);
                buttons[num - 1] = button;
                nextX += COL_OFFSET;
                num++;
            }
            nextY -= ROW_OFFSET;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Text lines start 220 above the group's bottom and each one is 35 lower, so the sixth
        // lands at 45.
        if (on) {
            float margin = 0F;
            float x = getX() + TEXT_OFFSET_X;
            float y = getY() + TEXT_OFFSET_Y;
            for (int i = 0; i < lines.size; i++) {
                backFont.draw(batch, lines.get(i), x, y - margin);
                margin += LINE_MARGIN;
            }
        }
        if (enterWaiting) {
            // The batch is ended because the ShapeRenderer draws on its own. The projection and
            // transform are copied so the shapes use the batch's coordinates.
            batch.end();

            // Centres the 230x100 window in the group. The black copy drawn first is shifted 10
            // right and 10 down to act as a shadow.
            float windowX = getX() + getWidth() / 2F - WINDOW_WIDTH / 2F; //x от этого левый нижний
            float windowY = getY() + getHeight() / 2F - WINDOW_HEIGHT / 2F;
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(0F, 0F, 0F, 1F);
            renderer.rect(WINDOW_SHADOW_OFFSET + windowX, windowY - WINDOW_SHADOW_OFFSET, WINDOW_WIDTH, WINDOW_HEIGHT);
            renderer.setColor(0F, 100F / 255F, 0F, 1F);
            renderer.rect(windowX, windowY, WINDOW_WIDTH, WINDOW_HEIGHT);
            renderer.end();

            // The batch is restarted before the children are drawn, so the digit cells and buttons
            // appear over the window.
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Stops the looping bleep and releases the ShapeRenderer; the Sound itself stays with the
     * asset manager, which loaded it.
     */
    public void dispose() {
        bleep.stop();
        bleep = null;
        renderer.dispose();
    }
}
