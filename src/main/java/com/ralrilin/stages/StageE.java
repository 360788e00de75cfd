/*
 * Builds a puzzle stage of two sliding door panels that carry a code panel, a cog wheel, three
 * toggle buttons, a screwdriver with its slot and an energy cap, plus a battery and its box that
 * sit on the stage itself. The constructor must build the doors first, because every later builder
 * attaches its actors to leftDoor or rightDoor. The flags boxOpen, cellOpen, power, needBoxDispose
 * and needBatteryDispose record puzzle progress, and the public methods change them. nextStage
 * hands the battery and box to the doors or slides them away, then opens both doors before the
 * stage switch ends.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.BaseCodePanel;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.BatteryDragListener;
import com.ralrilin.listeners.CodePanelSlideListener;
import com.ralrilin.listeners.ScrewdriverDragAndDrop2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class StageE extends SimpleStage {

    public static final String STAGE_ID = "41e2c8cb";

    /**
     * Both codes go to the code panel in addCodePanel, the first through setActionPass and the
     * second through setNextStagePass.
     */
    private static final String OPEN_BOX_PASS = "2714";
    private static final String NEXT_STAGE_PASS = "9251";

    //===== hints =====
    private static final String[] RU_HINTS = {
            "У КНОПКИ ВЫХОДА ЕСТЬ СЕКРЕТ",
            "ВЫ ДОЛЖНЫ ВКЛЮЧИТЬ ВСЕ 3 КНОПКИ ПО ОЧЕРЕДИ (ПОДСКАЗКА: БАТАРЕЙКУ МОЖНО ИЗВЛЕЧЬ)",
            "ВВЕДИТЕ НОМЕРА КЛЕТОК В ПОРЯДКЕ ЦВЕТОВ РАДУГИ"};
    /**
     * Must match RU_HINTS in count and order, since one array is chosen by language and nextHint
     * steps through it; someAction and openQR each advance it once.
     */
    private static final String[] EN_HINTS = {
            "THE EXIT BUTTON GOT A SECRET",
            "TURN ON ALL 3 BUTTONS ONE BY ONE (A LITTLE TIP: BATTERY CAN BE REMOVED)",
            "ENTER CELL NUMBERS IN ACCORDANCE WITH THE RAINBOW COLORS"};

    //===== door =====
    private static final float DOOR_DURATION = 1.4f;

    /**
     * Both doors are Groups, so every child actor moves with its door when nextStage slides the
     * doors off screen.
     */
    private Group rightDoor;
    private Group leftDoor;
    //===== door =====

    //===== door decor =====
    private static final float DEC_X = 113f;
    private static final float DEC_Y = 934f;
    /**
     * Together with DEC_ROTATION this gives one full clockwise turn every 8 seconds, repeated
     * forever while button_3 stays checked.
     */
    private static final float DEC_SPEED = 8f;
    private static final float DEC_ROTATION = -360f;
    private static final float WHEEL_DEC_X = 128f;
    private static final float WHEEL_DEC_Y = 307f;

    /**
     * Lives on rightDoor, and the button listeners start and stop its spin.
     */
    private Actor wheelDecor;
    //===== door decor =====

    //===== cog wheel =====
    private static final float WHEEL_X = 105;
    private static final float WHEEL_Y = 762;
    private static final float WHEEL_SCALE = 0.82f;

    private Actor wheel;

    //===== cod panel =====
    private static final float PANEL_X = 165;
    private static final float PANEL_Y = 505;
    /**
     * The slide listener gets PANEL_Y and this value as its two bounds, a travel of 505 − 145 =
     * 360 units.
     */
    private static final float PANEL_Y_BOTTOM = 145;

    private BaseCodePanel codePanel;
    //===== cod panel =====

    //===== battery door =====
    private static final float BOX_Y_OFFSET = 360f;
    private static final float BOX_DURATION = 0.6f;
    /**
     * The box group is turned about its top-right corner, so its height lies along x, and moving
     * it by getHeight() on x shifts it by its full on-screen width.
     */
    private static final float BOX_ROTATION = -90f;

    private Group batteryBox;

    /**
     * Set once and never cleared, so the box opens at most once even after closePowerBox slides it
     * back.
     */
    private boolean boxOpen;
    /**
     * True while the box is slid out; nextStage then sends the box and the battery back off screen
     * instead of handing the battery to a door.
     */
    private boolean needBoxDispose;
    //===== battery door =====

    //===== battery =====
    private static final float BATTERY_X_OFFSET = 97f;
    private static final float BATTERY_Y_OFFSET = 297f;
    /**
     * Turns the battery to match the turned box it starts inside.
     */
    private static final float BATTERY_ROTATION = 90f;

    private SimpleActor battery;

    //===== screwdriver =====
    public static final float SD_X = 340f;
    public static final float SD_Y = 667f;

    private static final float SD_ROTATION = 46.2f;
    private static final float S_PLACE_X = 188f;
    private static final float S_PLACE_Y = 655f;
    private static final float S_PLACE_MOVE_DURATION = 1.2f;

    private SimpleActor screwdriver;
    private Actor sPlace;
    //===== screwdriver =====

    //===== energy cap =====
    private static final float ENERGY_X = 264f;
    private static final float ENERGY_Y = 1060f;

    private static final float ENERGY_OPEN_OFFSET = 20f;
    private static final float ENERGY_OPEN_DUR = 0.8f;
    private static final float ENERGY_OPEN_ROT = 16f;

    private SimpleActor energyCap;

    // flags
    private boolean cellOpen;
    /**
     * Set by buttonPowerOn and never cleared in this class, so nextStage hands the battery to a
     * door once power has been on at least once.
     */
    private boolean needBatteryDispose;

    // special battery place
    private Rectangle cell;
    //===== energy cap =====

    //===== buttons =====
    private static final float BUTTON_1_X = 136f;
    private static final float BUTTON_1_Y = 1080f;

    private static final float BUTTON_2_X = 134f;
    private static final float BUTTON_2_Y = 734f;

    private static final float BUTTON_3_X = 132f;
    private static final float BUTTON_3_Y = 456f;

    /**
     * button_1 swaps between the off and on pairs as power changes, while button_2 and button_3
     * always use the on pair.
     */
    private Drawable onUp;
    private Drawable onDown;
    private Drawable offUp;
    private Drawable offDown;

    private Button button_1;
    private Button button_2;
    private Button button_3;

    // flags
    private boolean power;
    //===== buttons =====

    public StageE(Viewport viewport, AssetManager manager) {
        // Pass and hint handling come from SimpleStage, which these calls and fillHints feed.
        super(viewport);
        setStageId(STAGE_ID);

        TextureAtlas background = manager.get("data/atlas_4.txt");
        TextureAtlas actors = manager.get("data/atlas_1.txt");
        TextureAtlas doors = manager.get("data/atlas_2.txt");
        TextureAtlas testNotes = manager.get("data/atlas_3.txt");

		BitmapFont whiteFont = manager.get("number_pad_font.ttf");
        BitmapFont greenFont = manager.get("code_panel_font.ttf");

        // The order matters: the doors must exist before anything is added to them, wheel before
        // the code panel's slide listener, energyCap before the screwdriver's listener, and
        // wheelDecor before the button listeners use it.
        addDoors(testNotes);
        addDecor(background);
        addWheel(actors, testNotes);
        addEnergyCap(testNotes);
        addScrewdriver(actors, doors);
        addCodePanel(actors, testNotes, whiteFont, greenFont);
        addButtons(actors);
        addBattery(actors);
        addHomeButton(doors);
        addHomeButtonSecret(testNotes);

        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    private void addDecor(TextureAtlas atlas) {
        // Centered origin so the endless rotateBy spins it in place.
        wheelDecor = new SimpleActor(atlas.findRegion("l07_wheel02"));
        wheelDecor.setOrigin(wheelDecor.getWidth() / 2f, wheelDecor.getHeight() / 2f);
        wheelDecor.setPosition(DEC_X, DEC_Y);
        rightDoor.addActor(wheelDecor);
    }

    @Override
    public void someAction() {
        // Slides the box and battery together out from the right edge, then makes the battery
        // draggable only once it has stopped, so the drag listener records its final resting x and
        // y as the return spot.
        if (!boxOpen) {
            boxOpen = true;
            needBoxDispose = true;

            Core.getGameScreen().playSound("sfx/box_open.ogg");

            batteryBox.addAction(moveBy(-batteryBox.getHeight(), 0, BOX_DURATION));
            battery.addAction(sequence(moveBy(-batteryBox.getHeight(), 0, BOX_DURATION), run(new Runnable() {
                @Override
                public void run() {
                    // cell is the energy cap's rectangle captured in addEnergyCap, handed over as
                    // the drop target.
                    battery.addListener(new BatteryDragListener(cell, battery.getX(), battery.getY()));
                }
            })));

            nextHint();
        }
    }

    public boolean isCellOpen() {
        return cellOpen;
    }

    /**
     * Reverses the slide from someAction but leaves boxOpen true, so the box cannot be reopened.
     */
    public void closePowerBox() {
        batteryBox.addAction(moveBy(batteryBox.getHeight(), 0, BOX_DURATION));
        needBoxDispose = false;
    }

    private void addBattery(TextureAtlas atlas) {
        Actor back = new SimpleActor(atlas.findRegion("l01_energy_place"));

        batteryBox = new Group();
        batteryBox.setSize(back.getWidth(), back.getHeight());
        // Origin at the top-right corner, so BOX_ROTATION turns the box about that point.
        batteryBox.setOrigin(batteryBox.getWidth(), batteryBox.getHeight());
        // Placed flush with the right edge of the viewport with its top at y 920, before rotation.
        batteryBox.setPosition(Core.VIEWPORT_RIGHT - batteryBox.getWidth(), 920 - batteryBox.getHeight());
        batteryBox.addActor(back);
        batteryBox.setRotation(BOX_ROTATION);

        battery = new SimpleActor(atlas.findRegion("l01_energy"));
        battery.setOrigin(battery.getWidth() / 2f, battery.getHeight() / 2f);

        addActor(batteryBox);
        addActor(battery);

        // Pushes the box right by its on-screen width so it starts hidden; the battery is then
        // placed relative to this shifted spot so both stay in step.
        batteryBox.moveBy(batteryBox.getHeight(), 0);
        battery.setPosition(batteryBox.getX() + BATTERY_X_OFFSET, batteryBox.getY() + BATTERY_Y_OFFSET);
        battery.setRotation(BATTERY_ROTATION);
    }

    private void addCodePanel(TextureAtlas mainAtlas, TextureAtlas doorAtlas, BitmapFont buttonFont, BitmapFont numberFont) {
        codePanel = new BaseCodePanel(mainAtlas, doorAtlas, buttonFont, numberFont);
        codePanel.setPosition(PANEL_X, PANEL_Y);
        // The listener gets the wheel so the panel's slide can act on it.
        codePanel.addListener(new CodePanelSlideListener(PANEL_Y, PANEL_Y_BOTTOM, wheel, codePanel));
        codePanel.setActionPass(OPEN_BOX_PASS);
        codePanel.setNextStagePass(NEXT_STAGE_PASS);
        leftDoor.addActor(codePanel);
    }

    private void addWheel(TextureAtlas mainAtlas, TextureAtlas doorAtlas) {
        wheel = new SimpleActor(mainAtlas.findRegion("l01_cogwheel"));
        wheel.setOrigin(wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        wheel.setScale(WHEEL_SCALE);
        wheel.setPosition(WHEEL_X, WHEEL_Y);

        Actor wheelDec = new SimpleActor(doorAtlas.findRegion("l05_wheel_zaglushka"));
        wheelDec.setPosition(WHEEL_DEC_X, WHEEL_DEC_Y);

        leftDoor.addActor(wheel);
        leftDoor.addActor(wheelDec);
    }

    private void addButtons(TextureAtlas atlas) {
        // Wrapping each region in an Image is only a way to get a Drawable for the button styles.
        offUp = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
        offDown = new Image(atlas.findRegion("secret_button_off_down")).getDrawable();

        onUp = new Image(atlas.findRegion("secret_button_on_up")).getDrawable();
        onDown = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();

        // Button takes up, down and checked drawables; the checked image is the pressed one, so a
        // toggled-on button looks held down.
        button_1 = new Button(offUp, offDown, offDown);
        button_1.setPosition(BUTTON_1_X, BUTTON_1_Y);
        button_1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");

                // scene2d's Button toggles its checked state in its own click listener, added
                // before this one, so isChecked already shows the new state here. Without power,
                // button_1 cannot stay on.
                if (button_1.isChecked() && !power) {
                    button_1.setChecked(false);
                }

                // Any press of button_1 resets the other two and stops the spin, so the sequence
                // always restarts from button_1.
                button_2.setChecked(false);
                button_3.setChecked(false);
                wheelDecor.clearActions();
            }
        });

        button_2 = new Button(onUp, onDown, onDown);
        button_2.setPosition(BUTTON_2_X, BUTTON_2_Y);
        button_2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");

                // The order that succeeds is power on, check button_1, take power off, then check
                // button_2 and button_3 in either order. If power is still on here, button_1 is
                // dropped and the sequence fails.
                if (button_2.isChecked()) {
                    if (power) {
                        button_1.setChecked(false);
                    }
                    if (button_1.isChecked() && button_3.isChecked()) {
                        openQR();
                    } else {
                        button_3.setChecked(false);
                        wheelDecor.clearActions();
                    }
                }
            }
        });

        button_3 = new Button(onUp, onDown, onDown);
        button_3.setPosition(BUTTON_3_X, BUTTON_3_Y);
        button_3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");

                // Checking button_3 starts the decor spin even if the sequence then fails;
                // unchecking it stops the spin.
                if (button_3.isChecked()) {
                    wheelDecor.addAction(forever(rotateBy(DEC_ROTATION, DEC_SPEED)));

                    if (power) {
                        button_1.setChecked(false);
                    }
                    if (button_1.isChecked() && button_2.isChecked()) {
                        openQR();
                    } else {
                        // If button_3 comes first, button_2 is reset here; it can then be checked
                        // next to finish the sequence.
                        button_2.setChecked(false);
                    }
                } else {
                    wheelDecor.clearActions();
                }
            }
        });

        leftDoor.addActor(button_1);
        rightDoor.addActor(button_2);
        rightDoor.addActor(button_3);
    }

    private void openQR() {
        Core.getGameScreen().playSound("sfx/servo.ogg");
        // Removing every listener, Button's own toggle included, freezes all three buttons in
        // their solved state.
        button_1.clearListeners();
        button_2.clearListeners();
        button_3.clearListeners();
        // Slides the screwdriver slot down by its own height over 1.2 s; the screwdriver is added
        // after it, so it draws on top.
        sPlace.addAction(moveBy(0, -sPlace.getHeight(), S_PLACE_MOVE_DURATION));

        nextHint();
    }

    private void addEnergyCap(TextureAtlas atlas) {
        energyCap = new SimpleActor(atlas.findRegion("l05_energy_place"));
        energyCap.setOrigin(energyCap.getWidth() / 2f, energyCap.getHeight() / 2f);
        energyCap.setPosition(ENERGY_X, ENERGY_Y);

        // A snapshot in leftDoor's local space, which matches stage space while leftDoor is still
        // at (0, 0); the rectangle does not follow the cap when it moves.
        cell = new Rectangle(energyCap.getX(), energyCap.getY(), energyCap.getWidth(), energyCap.getHeight());

        leftDoor.addActor(energyCap);
    }

    public void openEnergyBox() {
        // Lifts the cap by its height plus 20 and tilts it to 16 degrees, both over 0.8 s.
        energyCap.addAction(parallel(moveBy(0, energyCap.getHeight() + ENERGY_OPEN_OFFSET, ENERGY_OPEN_DUR), rotateTo(ENERGY_OPEN_ROT, ENERGY_OPEN_DUR)));
        cellOpen = true;
    }

    public void buttonPowerOn() {
        if (!power) {
            power = true;
            needBatteryDispose = true;
            // Changing button_1's style drawables in place changes its look right away without
            // altering its checked state.
            button_1.getStyle().up = onUp;
            button_1.getStyle().down = onDown;
            button_1.getStyle().checked = onDown;
        }
    }

    public void buttonPowerOff() {
        if (power) {
            power = false;
            // Turning power off leaves button_1 checked if it already was, which the button
            // sequence relies on.
            button_1.getStyle().up = offUp;
            button_1.getStyle().down = offDown;
            button_1.getStyle().checked = offDown;
        }
    }

    private void addScrewdriver(TextureAtlas mainAtlas, TextureAtlas secondaryAtlas) {
        sPlace = new SimpleActor(secondaryAtlas.findRegion("l05_s_place"));
        sPlace.setPosition(S_PLACE_X, S_PLACE_Y);

        TextureRegion region = mainAtlas.findRegion("screwdriver");
        // findRegion returns the atlas's own region object, so flipping it changes it for every
        // user; the check keeps a second build of this stage from flipping it back.
        if (!region.isFlipY()) {
            region.flip(false, true);
        }
        screwdriver = new SimpleActor(region);
        screwdriver.setOrigin(screwdriver.getWidth() / 2f, screwdriver.getHeight() / 2f);
        screwdriver.setPosition(SD_X, SD_Y);
        screwdriver.setRotation(SD_ROTATION);
        // The drag-and-drop listener gets the energy cap, the actor it works with.
        screwdriver.addListener(new ScrewdriverDragAndDrop2(energyCap));

        leftDoor.addActor(sPlace);
        leftDoor.addActor(screwdriver);
    }

    private void addDoors(TextureAtlas atlas) {
        Actor left = new SimpleActor(atlas.findRegion("l05_bgr_left"));
        Actor right = new SimpleActor(atlas.findRegion("l05_bgr_right"));

        leftDoor = new Group();
        leftDoor.addActor(left);
        leftDoor.setSize(left.getWidth(), left.getHeight());

        rightDoor = new Group();
        rightDoor.addActor(right);
        rightDoor.setSize(right.getWidth(), right.getHeight());
        // The right door is placed flush with the right screen edge; the left door stays at (0,
        // 0).
        rightDoor.setPosition(Core.SCREEN_WIDTH - rightDoor.getWidth(), 0);

        // Added before leftDoor, so the left door draws on top wherever the two overlap.
        addActor(rightDoor);
        addActor(leftDoor);
    }

    @Override
    public void nextStage() {
        Core.unlockAchievement(STAGE_ID);

        Core.getGameScreen().switchStageStart(new StageG(getViewport(), Core.getGameScreen().getAssetManager()));
        Core.getGameScreen().playSound("sfx/gates_alt.ogg");

        // A box still slid out takes the battery back with it off screen, whatever power was.
        if (needBoxDispose) {
            batteryBox.addAction(moveBy(batteryBox.getHeight(), 0, BOX_DURATION));
            battery.addAction(moveBy(batteryBox.getHeight(), 0, BOX_DURATION));
        } else if (needBatteryDispose) {
            // attach the battery to the door it lies on so it leaves with it
            float actorX = battery.getX() + battery.getWidth() / 2;

            // The battery's center picks its door, and the battery is reparented so it leaves with
            // that door. For the right door, x becomes local by subtracting the door's x: with the
            // door at 360, a battery at 400 ends up at local 40. y needs no change because both
            // doors sit at y 0.
            if (actorX > leftDoor.getWidth()) {
                battery.setX(battery.getX() - rightDoor.getX());
                battery.remove();
                rightDoor.addActor(battery);
            } else {
                battery.remove();
                leftDoor.addActor(battery);
            }
        }

        rightDoor.addAction(moveTo(Core.VIEWPORT_RIGHT, 0, DOOR_DURATION));
        // Only the left door's move ends with switchStageEnd; both moves take DOOR_DURATION, so
        // they finish together.
        leftDoor.addAction(sequence(moveTo(Core.VIEWPORT_LEFT - leftDoor.getWidth(), 0, DOOR_DURATION), run(new Runnable() {
            @Override
            public void run() {
                Core.getGameScreen().switchStageEnd();
            }
        })));
    }
}
