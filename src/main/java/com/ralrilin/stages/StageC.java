/*
 * Builds and runs a puzzle screen split into a top and a bottom door group, with a movable glass
 * lens that shows a zoomed copy of the scene behind it. Each frame, draw() first paints the door,
 * hint, power box and battery actors into a frame buffer that the Glass actor samples, then draws
 * the stage normally. Opening the power box releases a draggable battery, and each box move
 * advances the hint list. nextStage() queues the next stage, then chains the animations: lock
 * slides away, doors open, and only then switchStageEnd runs.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.CodeLock;
import com.ralrilin.actors.CodeNumber;
import com.ralrilin.actors.Glass;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.BatteryDragAndDrop;
import com.ralrilin.listeners.GlassDragListener;

public class StageC extends SimpleStage {

    public static final String STAGE_ID = "0c68fd3c";

    private static final float BATTERY_OFFSET = 25f;
    private static final float BOX_CLOSE_DURATION = 0.4f;
    private static final float BOX_OPEN_DURATION = 0.3f;
    private static final float COGWHEEL_DURATION = 1.8f;
    private static final float COGWHEEL_OFFSET_X = 30f;
    private static final float COGWHEEL_OFFSET_Y = 50f;
    private static final float COGWHEEL_ROTATE = -360f;
    private static final float DOOR_DURATION = 1.6f;
    private static final float FALL_DURATION = 0.4f;
    private static final float HINT_ROTATION = 10f;
    private static final float HINT_SCALE = 0.7f;
    private static final float HINT_X = 65f;
    private static final float HINT_Y = 310f;
    private static final float LOCK_HIDE_DURATION = 2.8f;
    private static final float NUM_1_X = 280f;
    private static final float NUM_1_Y = 425f;
    private static final float NUM_2_X = 710f;
    private static final float NUM_2_Y = 145f;
    private static final float NUM_3_X = 155f;
    private static final float NUM_3_Y = 110f;
    private static final float NUM_4_X = 525f;
    private static final float NUM_4_Y = 440f;
    private static final float POWER_BOX_X = 148f;
    private static final float POWER_BOX_Y = 450f;
    private static final float POWER_BOX_Y_OPEN = 320f;

    /**
     * Hint text per language; the constructor picks one array by the saved language and nextHint()
     * steps through it.
     */
    private static final String[] RU_HINTS = {
            "РЕЗЕРВНОЕ ПИТАНИЕ - 4753",
            "ИСПОЛЬЗУЙТЕ БАТАРЕЙКУ, ЧТОБЫ ВКЛЮЧИТЬ ПОДСВЕТКУ ЛИНЗЫ",
            "КОЛИЧЕСТВО ТОЧЕК РЯДОМ С ЦИФРАМИ - ЭТО ПОРЯДОК ИХ ВВОДА",
    };

    private static final String[] EN_HINTS = {
            "RESERVE POWER - 4753",
            "USE THE BATTERY TO TURN ON THE LENSE BACKLIGHT",
            "DOTS NEXT TO THE DIGITS INDICATE THE ORDER IN WHICH THE DIGITS THEY SHOULD BE ENTERED",
    };

    private Actor battery;
    private Group bottomDoor;
    private CodeLock codeLock;
    private Actor cogwheel;
    private Actor hint;
    private Glass glass;
    private Actor powerBox;
    private Group topDoor;
    /**
     * Four code digits; indices 0 and 1 ride on the top door, 2 and 3 on the bottom door, so they
     * move with the doors when they open.
     */
    private Actor[] numbers = new Actor[4];

    /**
     * Separate batch and buffer owned by this stage for the zoom pass; both are released in
     * dispose().
     */
    private Batch batch;
    private FrameBuffer buffer;

    public StageC(Viewport viewport, AssetManager assetManager) {
        super(viewport);
        setStageId(STAGE_ID);

        // Construction order matters: glass must exist before addNumbers (each CodeNumber takes
        // it), addBattery must run before addDoors (which adds powerBox and battery to the stage),
        // addDoors must run before anything added to topDoor, and addCodeLock must precede
        // addCogwheel, which reads the lock height.
        TextureAtlas atlas = assetManager.get("data/atlas_1.txt");
        TextureAtlas homeAtlas = assetManager.get("data/atlas_2.txt");
        BitmapFont font = assetManager.get("code_lock_font.ttf");

        batch = new SpriteBatch();
        // The projection matrix is copied from the stage camera, so the zoom pass lines up with
        // the normal draw.
        batch.setProjectionMatrix(getCamera().combined);
        // The RGBA4444 buffer of 960 by 1280 also has a depth attachment; the Glass actor receives
        // it and reads it.
        buffer = new FrameBuffer(Pixmap.Format.RGBA4444, 960, 1280, true);
        glass = new Glass(atlas.findRegion("l01_lens"), atlas.findRegion("l01_lens_on"), buffer);
        addBattery(atlas);
        addDoors(atlas);
        addNumbers(atlas);
        addCodeLock(atlas, font);
        addCogwheel(atlas);
        // Added last so the glass is drawn above both doors and catches input first.
        addGlass();
        addHomeButton(homeAtlas);
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    /**
     * The buffer must be filled before super.draw(), because the glass drawn there shows this
     * frame's buffer contents.
     */
    @Override
    public void draw() {
        drawToZoomBuffer();
        super.draw();
    }

    // Renders the scene behind the glass into the frame buffer the glass shows
    private void drawToZoomBuffer() {
        buffer.begin();
        batch.begin();
        // Actors are drawn straight into the batch, so there is no stage visibility check; that is
        // why the battery is tested explicitly, while the Group children get their own check.
        bottomDoor.draw(batch, 1f);
        hint.draw(batch, 1f);
        powerBox.draw(batch, 1f);

        if (battery.isVisible()) {
            battery.draw(batch, 1f);
        }

        topDoor.draw(batch, 1f);
        batch.end();
        Viewport viewport = getViewport();
        // Passing the viewport's screen rectangle restores the GL viewport after the buffer pass,
        // so the following stage draw is not clipped to the buffer size.
        buffer.end(viewport.getScreenX(), viewport.getScreenY(),
                viewport.getScreenWidth(), viewport.getScreenHeight());
    }

    /**
     * Slides the box back to its closed height of 450 in 0.4 s; the battery is not moved here.
     */
    public void closePowerBox() {
        powerBox.addAction(Actions.moveTo(powerBox.getX(), POWER_BOX_Y, BOX_CLOSE_DURATION));
        nextHint();
    }

    public void openPowerBox() {
        Core.getGameScreen().playSound("sfx/box_open.ogg");
        // The box drops from 450 to 320 while the battery follows it over the same 0.3 s, ending
        // centered on the open box plus BATTERY_OFFSET. For example, with a box 200 high and a
        // battery 100 high the target y is 320 + 100 - 50 + 25 = 395.
        powerBox.addAction(Actions.moveTo(powerBox.getX(), POWER_BOX_Y_OPEN, BOX_OPEN_DURATION));
        battery.addAction(Actions.sequence(
                Actions.moveTo(battery.getX(), POWER_BOX_Y_OPEN + powerBox.getHeight() / 2f
                        - battery.getHeight() / 2f + BATTERY_OFFSET, BOX_OPEN_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The drag listener is attached only after the battery stops, so the
                        // recorded home position is the open-box spot and the battery cannot be
                        // dragged mid-slide.
                        battery.addListener(new BatteryDragAndDrop(glass, battery.getX(), battery.getY()));
                    }
                })));
        nextHint();
    }

    private void addBattery(TextureAtlas atlas) {
        powerBox = new SimpleActor(atlas.findRegion("l01_energy_place"));
        battery = new SimpleActor(atlas.findRegion("l01_energy"));
        battery.setOrigin(battery.getWidth() / 2f, battery.getHeight() / 2f);
        powerBox.setPosition(POWER_BOX_X, POWER_BOX_Y);
        // Centers the battery on the box horizontally and raises it by BATTERY_OFFSET above
        // vertical center; openPowerBox and hideLock reuse the same formula.
        battery.setPosition(powerBox.getX() + powerBox.getWidth() / 2f - battery.getWidth() / 2f,
                powerBox.getY() + powerBox.getHeight() / 2f - battery.getHeight() / 2f + BATTERY_OFFSET);
    }

    private void addCogwheel(TextureAtlas atlas) {
        cogwheel = new SimpleActor(atlas.findRegion("l01_cogwheel"));
        // Coordinates are local to topDoor; the y value places the cogwheel 50 units below half
        // the lock height.
        cogwheel.setPosition(COGWHEEL_OFFSET_X, codeLock.getHeight() / 2f - COGWHEEL_OFFSET_Y);
        cogwheel.setOrigin(cogwheel.getWidth() / 2f, cogwheel.getHeight() / 2f);
        topDoor.addActor(cogwheel);
    }

    private void addGlass() {
        // Anchors the glass in the top-right corner of the visible area.
        glass.setPosition(Core.VIEWPORT_RIGHT - glass.getWidth(), Core.SCREEN_HEIGHT - glass.getHeight());
        glass.addListener(new GlassDragListener(glass));
        addActor(glass);
    }

    private void addCodeLock(TextureAtlas atlas, BitmapFont font) {
        codeLock = new CodeLock(atlas, font);
        topDoor.addActor(codeLock);
        // With topDoor at y 640, a local y of minus half the lock height makes the lock straddle
        // the seam between the two doors.
        codeLock.setPosition(0, 0 - codeLock.getHeight() / 2f);
    }

    private void addDoors(TextureAtlas atlas) {
        Actor topDoorBack = new SimpleActor(atlas.findRegion("l01_bgr_top"));
        Actor bottomDoorBack = new SimpleActor(atlas.findRegion("l01_bgr_bottom"));
        topDoor = new Group();
        // The top door starts at y 640 while the bottom door sits at 0, so the two halves meet at
        // 640.
        topDoor.setPosition(0, 640f);
        topDoor.setSize(topDoorBack.getWidth(), topDoorBack.getHeight());
        topDoor.addActor(topDoorBack);
        bottomDoor = new Group();
        bottomDoor.setPosition(0, 0);
        bottomDoor.setSize(bottomDoorBack.getWidth(), bottomDoorBack.getHeight());
        bottomDoor.addActor(bottomDoorBack);
        // The hint picture sits on the bottom door, scaled to 0.7 and tilted 10 degrees about its
        // center.
        hint = new SimpleActor(atlas.findRegion("m_rp"));
        hint.setPosition(HINT_X, HINT_Y);
        hint.setOrigin(hint.getWidth() / 2f, hint.getHeight() / 2f);
        hint.setRotation(HINT_ROTATION);
        hint.setScale(HINT_SCALE);
        bottomDoor.addActor(hint);
        addActor(bottomDoor);
        addActor(powerBox);
        addActor(battery);
        addActor(topDoor);
    }

    private void addNumbers(TextureAtlas atlas) {
        // The boolean flag is true for the two digits on the top door and false for the two on the
        // bottom door.
        numbers[0] = new CodeNumber(atlas.findRegion("l01_five"), glass, true);
        numbers[0].setPosition(NUM_1_X, NUM_1_Y);
        topDoor.addActor(numbers[0]);

        numbers[1] = new CodeNumber(atlas.findRegion("l01_nine"), glass, true);
        numbers[1].setPosition(NUM_2_X, NUM_2_Y);
        topDoor.addActor(numbers[1]);

        numbers[2] = new CodeNumber(atlas.findRegion("l01_six"), glass, false);
        numbers[2].setPosition(NUM_3_X, NUM_3_Y);
        bottomDoor.addActor(numbers[2]);

        numbers[3] = new CodeNumber(atlas.findRegion("l01_eight"), glass, false);
        numbers[3].setPosition(NUM_4_X, NUM_4_Y);
        bottomDoor.addActor(numbers[3]);
    }

    @Override
    public void nextStage() {
        // switchStageStart receives the new StageD right away, but switchStageEnd runs only at the
        // end of the door animation chain started by hideLock.
        Core.unlockAchievement(STAGE_ID);
        Core.getGameScreen().switchStageStart(new StageD(getViewport(),
                Core.getGameScreen().getAssetManager()));
        hideLock();
    }

    private void hideLock() {
        Core.getGameScreen().playSound("sfx/cog.ogg");
        codeLock.addAction(Actions.sequence(
                Actions.moveTo(0 - codeLock.getWidth(), codeLock.getY(), LOCK_HIDE_DURATION),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        openDoors();
                    }
                })));
        // Power box and battery slide left by the lock's width over the same 2.8 s; the battery
        // target is computed from POWER_BOX_X, not its current x, so it stays centered on the box
        // even if it was dragged.
        powerBox.addAction(Actions.moveTo(POWER_BOX_X - codeLock.getWidth(),
                powerBox.getY(), LOCK_HIDE_DURATION));
        battery.addAction(Actions.moveTo(POWER_BOX_X - codeLock.getWidth() + powerBox.getWidth() / 2f - battery.getWidth() / 2f,
                battery.getY(), LOCK_HIDE_DURATION));
        // A full negative turn, which in scene2d is clockwise, finishing in 1.8 s while the lock
        // is still moving.
        cogwheel.addAction(Actions.rotateBy(COGWHEEL_ROTATE, COGWHEEL_DURATION));
    }

    private void openDoors() {
        Core.getGameScreen().playSound("sfx/gates.ogg");
        // The glass drops below the screen in 0.4 s, well before the doors finish.
        glass.addAction(Actions.moveTo(glass.getX(), 0 - glass.getHeight(), FALL_DURATION));
        topDoor.addAction(Actions.moveTo(0, Core.SCREEN_HEIGHT, DOOR_DURATION, Interpolation.bounceOut));
        // Both doors use the same 1.6 s duration, so switchStageEnd fires when both are fully off
        // screen: top door above SCREEN_HEIGHT, bottom door below zero.
        bottomDoor.addAction(Actions.sequence(
                Actions.moveTo(0, -bottomDoor.getHeight(), DOOR_DURATION, Interpolation.bounceOut),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        Core.getGameScreen().switchStageEnd();
                    }
                })));
    }

    @Override
    public void dispose() {
        // Frees the GL resources this stage created itself, plus those held by glass and codeLock,
        // before the base cleanup.
        batch.dispose();
        buffer.dispose();
        glass.dispose();
        codeLock.dispose();
        super.dispose();
    }
}
