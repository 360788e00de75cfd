/*
 * Builds a puzzle stage whose parts all live in one door group: a display with its own keyboard, a
 * draggable gear, three decorative spinning gears, a power button under a sliding block, a code
 * plate that slides up and a zero key that slides in from the right. The constructor pulls atlases
 * and fonts from the AssetManager and calls addDoor first, because every later add method puts
 * actors into door. openPowerButton, openZeroButton and someAction only animate pieces into view;
 * the last two run once each and advance the inherited hint sequence. nextStage begins the switch
 * to StageI, lifts the door off screen and ends the switch when that move finishes.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.DisplayWithKeyboard;
import com.ralrilin.actors.NumberButton;
import com.ralrilin.actors.NumberPad;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.WheelDragListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class StageH extends SimpleStage {

    private DisplayWithKeyboard display;
    private Group door;
    private Group zeroButton;
    private Actor powerBlock, wheel, fixedWheel, hint;

    /**
     * Latches for someAction and openZeroButton; this class only ever sets them to true, so each
     * slide-out and its nextHint call happen at most once.
     */
    private boolean hintOpen, zeroOpen;

    /**
     * Passed to setStageId and reused in nextStage as the achievement id.
     */
    public final static String STAGE_ID = "97272e66";

    /**
     * Coordinates are in the door group's space and durations are in seconds, as libGDX actions
     * take them.
     */
    private final static float FIXED_WHEEL_X = 536f;
    private final static float FIXED_WHEEL_Y = 939f;
    private final static float ZERO_OPEN_DUR = 0.8f;
    private final static float ZERO_BUTTON_X = 129f;
    private final static float ZERO_BUTTON_Y = 307f;
    private final static float BUTTON_BACK_X = 127f;
    private final static float BUTTON_BACK_Y = 304f;
    private final static float WHEEL_BASE_X = 143f;
    private final static float WHEEL_BASE_Y = 323f;
    private final static float TARGET_X = 699f;
    private final static float TARGET_Y = 935f;
    private final static float POWER_OPEN_DUR = 1.6f;
    private final static float POWER_BUTTON_BACK_X = 536f;
    private final static float POWER_BUTTON_BACK_Y = 1073f;
    private final static float HINT_OPEN_DUR = 0.6f;
    private final static float HINT_BACK_X = 347f;
    private final static float HINT_BACK_Y = 885f;
    private final static float HINT_X = 359f;
    private final static float HINT_Y = 883f;
    private final static float WHEEL_BACK_X = 571f;
    private final static float WHEEL_BACK_Y = 909f;
    private final static float BLOCK_X = 540f;
    private final static float BLOCK_Y = 1074f;
    /**
     * Despite the name this is the seconds per full turn: rotateBy(360f, 20f) gives 18 degrees per
     * second.
     */
    public final static float FAKE_WHEELS_SPEED = 20f;
    private final static float DISPLAY_X = 270f;
    private final static float DISPLAY_Y = 560f;

    /**
     * Positions of the three decorative gears, in the order fake1, fake2, fake3 use them.
     */
    private static final Vector2[] FAKE_WHEELS = {
            new Vector2(238f, 900f),
            new Vector2(304f, 1057f),
            new Vector2(701f, 677f)
    };

    private final static float OPEN_DURATION = 2.2f;

    /**
     * Both hint arrays keep the same order, so the language switch only changes the text, not
     * which step each hint belongs to.
     */
    private final static String[] RU_HINTS = {
            "УСТАНОВИТЕ ШЕСТЕРЕНКУ НА МЕСТО",
            "ПРОСТО ВВЕДИТЕ ЧТО-НИБУДЬ",
            "ВАМ НУЖЕН НОЛЬ? ОН ЕСТЬ В СЛОВЕ RANDOMIZE (ПОДСКАЗКА: НОМЕРА БУКВ)",
            "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ"};

    private final static String[] EN_HINTS = {
            "INSTALL THE GEAR ON ITS PLACE",
            "JUST INSERT SOMETHING",
            "DO YOU NEED A ZERO? WORD RANDOMIZE HAS ONE (A LITTLE TIP: FOCUS ON THE NUMBERS OF LETTERS)",
            "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER"};

    public StageH(Viewport viewport, AssetManager assetManager) {
        super(viewport);
        setStageId(STAGE_ID);

        TextureAtlas infoDoor = assetManager.get("data/atlas_1.txt");
        TextureAtlas doorBackAtlas = assetManager.get("data/atlas_2.txt");
        TextureAtlas gameElemA = assetManager.get("data/atlas_5.txt");
        BitmapFont font = assetManager.get("display_font.ttf");
        BitmapFont helpFont = assetManager.get("display_hint_font.ttf");
        BitmapFont keyboardFont = assetManager.get("number_pad_font.ttf");

        // addDoor must come first: addDisplay and addWheels call door.addActor, and door is null
        // until addDoor creates it.
        addDoor(infoDoor, gameElemA, keyboardFont);
        addDisplay(infoDoor, doorBackAtlas, font, helpFont, keyboardFont);
        addWheels(gameElemA);
        addHomeButton(doorBackAtlas);

        // Any language value other than "RU" falls back to the English hints.
        final String[] hints = Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS;

        fillHints(hints);
    }

    private void addWheels(TextureAtlas atlas) {
        Actor fake1 = new SimpleActor(atlas.findRegion("l08_wheel", 4));
        fake1.setPosition(FAKE_WHEELS[0].x, FAKE_WHEELS[0].y);
        // Origin at the centre makes the gear spin in place instead of swinging around its
        // lower-left corner.
        fake1.setOrigin(fake1.getWidth() / 2, fake1.getHeight() / 2);
        fake1.addAction(forever(rotateBy(360f, FAKE_WHEELS_SPEED)));

        Actor fake2 = new SimpleActor(atlas.findRegion("l08_wheel", 3));
        fake2.setPosition(FAKE_WHEELS[1].x, FAKE_WHEELS[1].y);
        fake2.setOrigin(fake2.getWidth() / 2, fake2.getHeight() / 2);
        // Negative angle so this gear turns against its neighbours.
        fake2.addAction(forever(rotateBy(-360f, FAKE_WHEELS_SPEED)));

        Actor fake3 = new SimpleActor(atlas.findRegion("l08_wheel", 3));
        fake3.setPosition(FAKE_WHEELS[2].x, FAKE_WHEELS[2].y);
        fake3.setOrigin(fake3.getWidth() / 2, fake3.getHeight() / 2);
        fake3.addAction(forever(rotateBy(360f, FAKE_WHEELS_SPEED)));

        door.addActor(fake1);
        door.addActor(fake2);
        door.addActor(fake3);

        wheel = new SimpleActor(atlas.findRegion("l08_wheel", 1));
        wheel.setOrigin(wheel.getWidth() / 2, wheel.getHeight() / 2);
        wheel.setPosition(WHEEL_BASE_X, WHEEL_BASE_Y);
        wheel.addAction(forever(rotateBy(-360f, FAKE_WHEELS_SPEED)));
        // The target rectangle is the same size as the wheel, placed at TARGET_X/TARGET_Y; the
        // listener also gets the wheel's starting point.
        final Rectangle targetRect = new Rectangle(TARGET_X, TARGET_Y, wheel.getWidth(), wheel.getHeight());
        wheel.addListener(new WheelDragListener(WHEEL_BASE_X, WHEEL_BASE_Y, targetRect));
        // Added after the background, so the wheel draws on top of it and can be hit by touches.
        door.addActor(wheel);
    }

    /**
     * Slides the block left by its own width over 1.6 s, uncovering the power button beneath it,
     * and gives both gears one extra turn in opposite directions on top of the draggable wheel's
     * endless spin. No flag guards this method, so a second call moves the block another width.
     */
    public void openPowerButton() {
        Core.getGameScreen().playSound("sfx/cog.ogg");
        powerBlock.addAction(moveBy(-powerBlock.getWidth(), 0f, POWER_OPEN_DUR));
        wheel.addAction(rotateBy(-360f, POWER_OPEN_DUR));
        fixedWheel.addAction(rotateBy(360f, POWER_OPEN_DUR));
    }

    private void addDisplay(TextureAtlas atlas1, TextureAtlas atlas2, BitmapFont font, BitmapFont helpFont, BitmapFont numFont) {
        display = new DisplayWithKeyboard(atlas1, atlas2, font, helpFont, numFont);
        display.setPosition(DISPLAY_X, DISPLAY_Y);
        door.addActor(display);
    }

    private void addPowerButton(TextureAtlas atlas) {
        Actor back = new SimpleActor(atlas.findRegion("l08_power_btn_bgr"));
        back.setPosition(POWER_BUTTON_BACK_X, POWER_BUTTON_BACK_Y);

        Button button = new Button(
                new Image(atlas.findRegion("l08_power_btn_off")).getDrawable(),
                new Image(atlas.findRegion("l08_power_btn_on")).getDrawable()
        );
        // Centres the button on its plate: button x = plate x + plate width/2 - button width/2,
        // and the same for y.
        button.setPosition(back.getX() + back.getWidth() / 2f - button.getWidth() / 2f,
                back.getY() + back.getHeight() / 2f - button.getHeight() / 2f);
        button.addListener(new ClickListener(){
           @Override
           public void clicked(InputEvent event, float x, float y) {
               Core.getGameScreen().playSound("sfx/click.ogg");
               // The power button only forwards to the display; what powering on does is decided
               // there.
               display.powerOn();
           }
        });

        door.addActor(back);
        door.addActor(button);
    }

    private void addDoor(TextureAtlas atlas, TextureAtlas atlas5, BitmapFont font) {
        Actor back = new SimpleActor(atlas5.findRegion("l08_bgr"));
        // The background is added after the power block, hint and zero key, so it draws over them;
        // disabling touch lets clicks fall through to those actors.
        back.setTouchable(Touchable.disabled);
        door = new Group();
        // The door takes the background's size, which nextStage relies on when it moves the whole
        // group up.
        door.setSize(back.getWidth(), back.getHeight());

        addPowerBlock(atlas5);
        addCodeHint(atlas5);
        addZeroButton(atlas, atlas5, font);

        door.addActor(back);
        addActor(door);
    }

    private void addPowerBlock(TextureAtlas atlas) {
        Actor backWheel = new SimpleActor(atlas.findRegion("l08_wheels_bgr"));
        backWheel.setPosition(WHEEL_BACK_X, WHEEL_BACK_Y);

        // The block at 540,1074 almost matches the button plate at 536,1073 and is added after
        // addPowerButton, so it hides the button until openPowerButton moves it.
        powerBlock = new SimpleActor(atlas.findRegion("l08_power_btn_boxe"));
        powerBlock.setPosition(BLOCK_X, BLOCK_Y);

        fixedWheel = new SimpleActor(atlas.findRegion("l08_wheel", 2));
        // Centred origin for the turn in openPowerButton.
        fixedWheel.setOrigin(fixedWheel.getWidth() / 2, fixedWheel.getHeight() / 2);
        fixedWheel.setPosition(FIXED_WHEEL_X, FIXED_WHEEL_Y);

        door.addActor(backWheel);
        door.addActor(fixedWheel);
        addPowerButton(atlas);
        door.addActor(powerBlock);
    }

    @Override
    public void someAction() {
        if(!hintOpen){
            hintOpen = true;
            // hint starts at HINT_Y minus its height, so moving up by its height over 0.6 s brings
            // it to exactly y = 883.
            hint.addAction(moveBy(0f, hint.getHeight(), HINT_OPEN_DUR));
            Core.getGameScreen().playSound("sfx/claw_short.ogg");
            nextHint();
        }
    }

    public void openZeroButton() {
        if(!zeroOpen){
            zeroOpen = true;
            // zeroButton starts at ZERO_BUTTON_X plus its width; moving left by its width ends it
            // at x = 129.
            zeroButton.addAction(moveBy(-zeroButton.getWidth(), 0f, ZERO_OPEN_DUR));
            Core.getGameScreen().playSound("sfx/claw.ogg");
            nextHint();
        }
    }

    private void addCodeHint(TextureAtlas atlas) {
        Actor back = new SimpleActor(atlas.findRegion("l08_code2810_bgr"));
        back.setPosition(HINT_BACK_X, HINT_BACK_Y);

        hint = new SimpleActor(atlas.findRegion("l08_code2810"));
        hint.setPosition(HINT_X, HINT_Y - hint.getHeight());

        door.addActor(back);
        door.addActor(hint);
    }

    private void addZeroButton(TextureAtlas atlas1, TextureAtlas atlas5, BitmapFont font) {
        Actor buttonBack = new SimpleActor(atlas5.findRegion("l08_btn0_bgr"));
        Actor buttonPlace = new SimpleActor(atlas5.findRegion("l08_btn0_place"));
        buttonBack.setPosition(BUTTON_BACK_X, BUTTON_BACK_Y);

        zeroButton = new Group();
        zeroButton.setSize(buttonPlace.getWidth(), buttonPlace.getHeight());
        // Starts one width to the right of its final place, ready for the slide in openZeroButton.
        zeroButton.setPosition(ZERO_BUTTON_X + zeroButton.getWidth(), ZERO_BUTTON_Y);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font;
        style.up = new Image(atlas1.findRegion("secret_button_on_up")).getDrawable();
        style.down = new Image(atlas1.findRegion("secret_button_on_down")).getDrawable();
        // Borrowing NumberPad's label offsets makes this key press the same way as the keypad
        // keys.
        style.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        style.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        style.checkedOffsetY = NumberPad.PRESSED_OFFSET;

        final NumberButton zero = new NumberButton(0, style);
        zero.setPosition(zeroButton.getWidth() / 2 - zero.getWidth() / 2,
                zeroButton.getHeight() / 2 - zero.getHeight() / 2);
        zero.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Button's own listener, added in its constructor, toggles checked first; clearing
                // it here keeps the key from staying pressed.
                zero.setChecked(false);
                // Clicks made before openZeroButton has run are ignored, so the display only
                // receives the 0 after the key is revealed.
                if(zeroOpen){
                    display.buttonClick(zero.getNumber());
                    Core.getGameScreen().playSound("sfx/click.ogg");
                }
            }
        });

        zeroButton.addActor(buttonPlace);
        zeroButton.addActor(zero);

        door.addActor(buttonBack);
        door.addActor(zeroButton);
    }

    @Override
    public void nextStage() {
        Core.unlockAchievement(STAGE_ID);
        Core.getGameScreen().playSound("sfx/gates_alt.ogg");
        // The next stage is built from this stage's viewport and the shared AssetManager before
        // the door starts moving.
        Core.getGameScreen().switchStageStart(
                new StageI(getViewport(), Core.getGameScreen().getAssetManager())
        );
        // switchStageEnd runs only after the 2.2 s lift to SCREEN_HEIGHT ends, so both stages are
        // on screen during the move.
        door.addAction(sequence(moveTo(0f, Core.SCREEN_HEIGHT, OPEN_DURATION),
                run(new Runnable() {
                    @Override
                    public void run() {
                        Core.getGameScreen().switchStageEnd();
                    }
                })));
    }

    @Override
    public void dispose() {
        // The display is disposed before the stage's own resources.
        display.dispose();
        super.dispose();
    }
}
