/*
 * Runs a door puzzle stage. A broken wire must first be repaired through fixWire. After that,
 * holding the power button loops a motor sound and animates the current indicator, and releasing
 * it schedules a check that act runs a moment later. Each successful check fixes that indicator,
 * may set some cogs spinning and advances step; a failed check plays a fail sound and resets
 * progress to the first indicator. Once all eight indicators are fixed, the power button stops
 * responding and the code lock is powered on, and nextStage slides the door off the bottom of the
 * screen while the switch to StageH runs.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.Indicator;
import com.ralrilin.actors.PowerCodeLock;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.utils.IndicatorData;

public class StageG extends SimpleStage {
    public static final String STAGE_ID = "944be586";

    private static final float OPEN_DURATION = 2.2f;
    private static final float CHECK_TIMEOUT = 0.2f;
    private static final float CODE_LOCK_X = 0;
    private static final float CODE_LOCK_Y = 578;
    private static final float POWER_BUTTON_X = 190;
    private static final float POWER_BUTTON_Y = 40;
    private static final float WIRE_OFFSET_X = 12;
    private static final float WIRE_OFFSET_Y = 14;
    /**
     * Positions of the eight indicators in door coordinates. Index i pairs with
     * IndicatorData.getData(i) and with the order in which indicators must be solved, since step
     * walks this array from 0 upward.
     */
    private static final Vector2[] IND_POS ={new Vector2(225, 384),
                                             new Vector2(471, 324),
                                             new Vector2(686, 509),
                                             new Vector2(655, 903),
                                             new Vector2(345, 903),
                                             new Vector2(685, 1113),
                                             new Vector2(451, 1113),
                                             new Vector2(201, 1113)};
    private static final int COGS_TOTAL = 5;

    private static final String[] RU_HINTS ={"НЕ ЗАМЕЧАЕТЕ ЧЕГО-ТО НОВОГО В ДИАЛОГЕ ВЫХОДА?", "ВЫ ДОЛЖНЫ ЗАМКНУТЬ ЦЕПЬ, ВОТ И ВСЕ!", "КОД ПЕРЕД ВАМИ (ИЩИТЕ РИМСКИЕ ЦИФРЫ)"};
    private static final String[] EN_HINTS ={"DID YOU NOTICE SOMETHING NEW IN THE EXIT DIALOGUE?", "YOU SHOULD COMPLETE THE CIRCUIT, THAT'S ALL!", "THE CODE IS IN FRONT OF YOU (LOOK FOR ROMAN NUMERALS)"};

    /**
     * Set when the power button is released and cleared by act once the delayed check has run;
     * while it is true, a new press does not start the motor.
     */
    private boolean needCheck;
    private boolean motorStarted;
    private boolean wireFixed;
    private float checkTimer;
    /**
     * Index of the indicator currently being solved, from 0 to 8; reaching indicators.length ends
     * the circuit puzzle.
     */
    private int step;

    private SimpleActor brokenWire;
    private Actor wire;
    private Group door;
    private Indicator[] indicators = new Indicator[IND_POS.length];
    private Button powerButton;
    private PowerCodeLock codeLock;
    private Actor[] cogs = new Actor[COGS_TOTAL];

    private Sound motor;

    public StageG(Viewport viewport, AssetManager manager) {
        super(viewport);
        setStageId(STAGE_ID);

        motor = manager.get("sfx/motor.ogg");

        TextureAtlas labs = manager.get("data/atlas_1.txt");
        TextureAtlas general = manager.get("data/atlas_2.txt");
        TextureAtlas elementAtlas = manager.get("data/atlas_4.txt");
        TextureAtlas doorAtlas = manager.get("data/atlas_5.txt");
        BitmapFont robofont = manager.get("code_lock_font.ttf");

        // The door group must exist first because every later add method attaches to it. Children
        // draw in the order added, so the cogs, added after the indicators and code lock, appear
        // above them.
        addDoor(doorAtlas);
        addPowerButton(elementAtlas);
        addIndicators(elementAtlas);
        addCodeLock(labs, elementAtlas, robofont);
        addCogs(elementAtlas);
        addHomeButton(general);
        addDialogSecret(elementAtlas);
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    private void addCogs(TextureAtlas atlas) {
        TextureRegion cogA = atlas.findRegion("l07_wheel01");
        TextureRegion cogB = atlas.findRegion("l07_wheel02");
        TextureRegion cogC = atlas.findRegion("l07_wheel03");

        cogs[0] = new SimpleActor(cogA);
        cogs[0].setPosition(368, 168);

        cogs[1] = new SimpleActor(cogB);
        cogs[1].setPosition(122, 241);

        cogs[2] = new SimpleActor(cogB);
        cogs[2].setScale(0.76f);
        cogs[2].setPosition(698, 673);

        cogs[3] = new SimpleActor(cogC);
        cogs[3].setPosition(378, 48);

        cogs[4] = new SimpleActor(cogC);
        cogs[4].setPosition(731, 751);
        cogs[4].setRotation(-10);

        for (int i = 0 ; i < cogs.length ; i++) {
            // Centering the origin makes the rotateBy actions started in startWheels spin each cog
            // in place rather than around its lower-left corner.
            cogs[i].setOrigin(cogs[i].getWidth() / 2, cogs[i].getHeight() / 2);
            door.addActor(cogs[i]);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The check waits CHECK_TIMEOUT seconds after release; at 60 frames per second, for
        // example, 0.2 s runs out after about twelve frames.
        if (needCheck) {
            checkTimer -= delta;
            if (checkTimer <= 0) {
                if (indicators[step].isConnected()) {
                    startWheels();
                    indicators[step].fix();
                    step++;
                    if (step == indicators.length) {
                        // Removing the listeners ends all further power-button input, so step, now
                        // equal to indicators.length, is never used again as an index by the
                        // button handlers.
                        powerButton.clearListeners();
                        codeLock.powerOn();
                        nextHint();
                    }
                } else {
                    Core.getGameScreen().playSound("sfx/fail.ogg");
                    resetIndicators();
                }

                needCheck = false;
            }
        }
    }

    /**
     * Only the first three successful steps start cogs: step 0 spins cogs 1 and 3, step 1 spins
     * cog 0 counter-clockwise, and step 2 spins cogs 2 and 4. Later steps leave the spinning set
     * unchanged, and each rotation repeats until resetIndicators clears it.
     */
    private void startWheels() {
        switch (step) {
            case 0:
                cogs[1].addAction(Actions.forever(Actions.rotateBy(360, 8)));
                cogs[3].addAction(Actions.forever(Actions.rotateBy(360, 6)));
                break;
            case 1:
                cogs[0].addAction(Actions.forever(Actions.rotateBy(-360, 7)));
                break;
            case 2:
                cogs[2].addAction(Actions.forever(Actions.rotateBy(-360, 10)));
                cogs[4].addAction(Actions.forever(Actions.rotateBy(360, 4)));
                break;
        }
    }

    /**
     * Resets every indicator from the failed one back to index 0, which covers all fixed ones.
     * Clearing the actions stops the cogs but leaves them at whatever angle they had reached.
     */
    private void resetIndicators() {
        for (int i = step ; i >= 0 ; i--) {
            indicators[i].reset();
        }

        for (int i = 0 ; i < cogs.length ; i++) {
            cogs[i].clearActions();
        }

        step = 0;
    }

    private void addCodeLock(TextureAtlas labs, TextureAtlas elementAtlas, BitmapFont font) {
        codeLock = new PowerCodeLock(labs, elementAtlas, font);
        codeLock.setPosition(CODE_LOCK_X, CODE_LOCK_Y);
        door.addActor(codeLock);
    }

    private void addIndicators(TextureAtlas atlas) {
        for (int i = 0 ; i < IND_POS.length ; i++) {
            IndicatorData data = IndicatorData.getData(i);
            Indicator ind = new Indicator(atlas, data.direction, data.freq, data.minAngle, data.maxAngle);
            ind.setPosition(IND_POS[i].x, IND_POS[i].y);
            indicators[i] = ind;
            door.addActor(ind);
        }
    }

    /**
     * Only arms the delayed check; the indicator itself is examined later in act, after the timer
     * runs out.
     */
    private void check() {
        checkTimer = CHECK_TIMEOUT;
        needCheck = true;
    }

    private void addPowerButton(TextureAtlas atlas) {
        powerButton = new Button(new Image(atlas.findRegion("l07_btn_power")).getDrawable(),
                                 new Image(atlas.findRegion("l07_btn_power_push_on")).getDrawable());
        powerButton.setPosition(POWER_BUTTON_X, POWER_BUTTON_Y);
        powerButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A press during a pending check neither starts the motor nor sets motorStarted,
                // so the matching release only plays a click.
                if (needCheck)
                    return super.touchDown(event, x, y, pointer, button);

                // Without a repaired wire, a press does nothing beyond showing the button's
                // pressed image.
                if (wireFixed) {
                    motor.loop();
                    indicators[step].start();
                    motorStarted = true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Requiring motorStarted ties each check to a press that actually started the
                // motor.
                if (wireFixed && motorStarted) {
                    motor.stop();
                    indicators[step].stop();
                    motorStarted = false;
                    check();
                } else {
                    Core.getGameScreen().playSound("sfx/click.ogg");
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        brokenWire = new SimpleActor(atlas.findRegion("l07_wire_broken"));
        // Centers the broken wire horizontally over the button and sinks it WIRE_OFFSET_Y below
        // the button's top edge; a 100-wide button and a 40-wide wire, for example, give x = 190 +
        // 50 - 20 = 220. The intact wire sits WIRE_OFFSET_X further right at the same height.
        brokenWire.setPosition(powerButton.getX() + powerButton.getWidth() / 2 - brokenWire.getWidth() / 2,
                              powerButton.getY() + powerButton.getHeight() - WIRE_OFFSET_Y);
        wire = new SimpleActor(atlas.findRegion("l07_wire"));
        wire.setPosition(brokenWire.getX() + WIRE_OFFSET_X, brokenWire.getY());
        wire.setVisible(false);
        brokenWire.setVisible(true);
        // Adding the button last draws it over both wire images.
        door.addActor(wire);
        door.addActor(brokenWire);
        door.addActor(powerButton);
    }

    private void addDoor(TextureAtlas atlas) {
        Actor doorBack = new SimpleActor(atlas.findRegion("l07_bgr"));
        door = new Group();
        // Sizing the group to the background lets the whole door, with all its parts, move as one
        // in nextStage.
        door.setSize(doorBack.getWidth(), doorBack.getHeight());
        door.addActor(doorBack);
        addActor(door);
    }

    /**
     * Succeeds only when the bounding rectangles of the two actors' polygons overlap. On success
     * the dropped piece is hidden and stops responding, and the intact wire replaces the broken
     * one; a miss changes nothing.
     */
    public void fixWire(SimpleActor fix) {
        if (fix.getPolygon().getBoundingRectangle().overlaps(brokenWire.getPolygon().getBoundingRectangle())) {
            fix.setVisible(false);
            fix.clearListeners();
            brokenWire.setVisible(false);
            wire.setVisible(true);
            wireFixed = true;
            nextHint();
        }
    }

    @Override
    public void nextStage() {
        Core.unlockAchievement("944be586");
        Core.getGameScreen().playSound("sfx/gates_alt.ogg");
        Core.getGameScreen().switchStageStart(new StageH(getViewport(), Core.getGameScreen().getAssetManager()));
        // Slides the door down by the full screen height over OPEN_DURATION seconds, and only then
        // ends the stage switch begun above.
        door.addAction(Actions.sequence(Actions.moveTo(0, -Core.SCREEN_HEIGHT, OPEN_DURATION), Actions.run(new Runnable() {
            @Override
            public void run() {
                Core.getGameScreen().switchStageEnd();
            }
        })));
    }

    @Override
    public void dispose() {
        // Stopping first ends a motor loop that is still playing if the stage is left while the
        // button is held.
        motor.stop();
        motor = null;
        codeLock.dispose();
        super.dispose();
    }
}
