/*
 * Builds a puzzle screen with a top and a bottom door group: a code panel and timer button on the
 * top door, and a lever, a detachable lever part and a dial on the bottom door. Public methods are
 * called from outside as the puzzle advances: showLeverPart reveals the loose part and resets the
 * dial, codePanelOn powers the panel, and openCodePanel slides it into view. Several of these also
 * advance the hint list. nextStage queues the next stage, slides the panel back, opens the doors,
 * and only after the bottom door finishes calls switchStageEnd.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.CodePanel;
import com.ralrilin.actors.Lever;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.actors.TimerButton;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.LeverDragAndDrop;
import com.ralrilin.listeners.LeverSwitchListener;

public class StageD extends SimpleStage {

    public static final String STAGE_ID = "631f4d7a";

    private static final float BUTTON_X = 120f;
    private static final float BUTTON_Y = 254f;
    private static final float CODE_PANEL_DEC_X = 0f;
    private static final float CODE_PANEL_DEC_Y = 59f;
    private static final float CODE_PANEL_OPEN_DURATION = 1.2f;
    private static final float CODE_PANEL_X_CLOSE = -65f;
    private static final float CODE_PANEL_X_OPEN = 295f;
    private static final float CODE_PANEL_Y = 60f;
    private static final float DIAL_DEC_Y = 220f;
    /**
     * The dial starts turned 100 degrees; showLeverPart sets it back to 0.
     */
    private static final float DIAL_START_ROTATION = 100f;
    private static final float DIAL_X = 135f;
    private static final float DIAL_Y = -40f;
    private static final float DOOR_DURATION = 1.6f;
    private static final float LEVER_X = 572f;
    private static final float LEVER_Y = 430f;

    /**
     * Hint text per language; nextHint() steps through the chosen array.
     */
    private static final String[] RU_HINTS = {
            "РЫЧАГ МОЖНО СЛОМАТЬ",
            "ИСПОЛЬЗУЙТЕ РЫЧАГ, ЧТОБЫ ВКЛЮЧИТЬ КОДОВУЮ ПАНЕЛЬ",
            "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ",
    };

    private static final String[] EN_HINTS = {
            "THE LEVER CAN BE BROKEN",
            "USE THE LEVER TO TURN ON THE CODE PANEL",
            "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER",
    };

    private Group bottomDoor;
    private TimerButton button;
    private CodePanel codePanel;
    private Actor dial;
    private Lever lever;
    /**
     * Initial position of the detachable lever part, recorded once in addLever.
     */
    private Vector2 leverBase;
    private Actor leverPart;
    private Group topDoor;

    public StageD(Viewport viewport, AssetManager assetManager) {
        super(viewport);
        setStageId(STAGE_ID);

        TextureAtlas levelAtlas = assetManager.get("data/atlas_1.txt");
        TextureAtlas atlas = assetManager.get("data/atlas_2.txt");
        TextureAtlas leverAtlas = assetManager.get("data/atlas_3.txt");
        BitmapFont numberPadFont = assetManager.get("number_pad_font.ttf");
        BitmapFont codePanelFont = assetManager.get("code_panel_font.ttf");

        // addDoors must run first because every later step adds to topDoor or bottomDoor;
        // addCodePanel must precede addLever, whose drag listener takes the code panel.
        addDoors(leverAtlas, atlas);
        addCodePanel(levelAtlas, atlas, leverAtlas, numberPadFont, codePanelFont);
        addButton(atlas);
        addLever(atlas);
        addHomeButton(atlas);
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    private void addButton(TextureAtlas atlas) {
        button = new TimerButton(atlas);
        button.setPosition(BUTTON_X, BUTTON_Y);
        topDoor.addActor(button);
    }

    /**
     * Besides revealing the part, resets the dial from its starting 100 degrees to 0.
     */
    public void showLeverPart() {
        leverPart.setVisible(true);
        dial.setRotation(0f);
        nextHint();
    }

    private void addLever(TextureAtlas atlas) {
        lever = new Lever(atlas);
        lever.setPosition(LEVER_X, LEVER_Y);
        lever.addListener(new LeverSwitchListener(lever));
        Actor decoration = new SimpleActor(atlas.findRegion("l04_lever_place_in"));
        decoration.setPosition(lever.getX() - decoration.getWidth() / 2f,
                lever.getY() + lever.getHeight() / 2f - decoration.getHeight() / 2f);
        leverPart = new SimpleActor(atlas.findRegion("l04_lever_part2"));
        // Places the part flush with the lever's right edge and vertically centered on it.
        leverPart.setPosition(lever.getX() + lever.getWidth() - leverPart.getWidth(),
                lever.getY() + lever.getHeight() / 2f - leverPart.getHeight() / 2f);
        leverPart.setVisible(false);
        // The origin is at the left-middle so any rotation pivots where the part meets the lever.
        leverPart.setOrigin(0, leverPart.getHeight() / 2f);
        // The top door's y is passed when the listener is created; the listener keeps no reference
        // to later door movement.
        leverPart.addListener(new LeverDragAndDrop(codePanel, topDoor.getY()));
        // getLeverBase hands out this same Vector2 object, so a caller that changes it changes the
        // stored position.
        leverBase = new Vector2(leverPart.getX(), leverPart.getY());
        bottomDoor.addActor(lever);
        bottomDoor.addActor(decoration);
        bottomDoor.addActor(leverPart);
    }

    /**
     * Returns the lever part's starting position recorded in addLever.
     */
    public Vector2 getLeverBase() {
        return leverBase;
    }

    private void addDial(TextureAtlas atlas) {
        dial = new SimpleActor(atlas.findRegion("l04_wheel"));
        dial.setPosition(DIAL_X, DIAL_Y);
        dial.setOrigin(dial.getWidth() / 2f, dial.getHeight() / 2f);
        dial.setRotation(DIAL_START_ROTATION);
        Actor decoration = new SimpleActor(atlas.findRegion("l04_code"));
        decoration.setPosition(dial.getX() + dial.getWidth() / 2f - decoration.getWidth() / 2f, DIAL_DEC_Y);
        bottomDoor.addActor(decoration);
        // Added to bottomDoor before the frame image (see addDoors), so the frame draws on top of
        // the dial and decoration.
        bottomDoor.addActor(dial);
    }

    public void codePanelOn() {
        codePanel.powerOn();
        nextHint();
    }

    /**
     * Slides the panel from x -65 to 295 over 1.2 s; it is flagged opened only on arrival, not
     * while it is moving.
     */
    public void openCodePanel() {
        codePanel.addAction(Actions.sequence(
                Actions.moveTo(CODE_PANEL_X_OPEN, codePanel.getY(), CODE_PANEL_OPEN_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        codePanel.setOpened(true);
                    }
                })));
        Core.getGameScreen().playSound("sfx/servo.ogg");
    }

    /**
     * Rotation is relative: calls add up from the current angle, starting at 100 or 0 after
     * showLeverPart.
     */
    public void rotateDial(float degrees) {
        dial.rotateBy(degrees);
    }

    private void addCodePanel(TextureAtlas levelAtlas, TextureAtlas atlas, TextureAtlas leverAtlas,
            BitmapFont numberPadFont, BitmapFont codePanelFont) {
        codePanel = new CodePanel(levelAtlas, atlas, leverAtlas, numberPadFont, codePanelFont);
        codePanel.setPosition(CODE_PANEL_X_CLOSE, CODE_PANEL_Y);
        // Added after the panel so this piece is drawn over the panel's closed position.
        Actor decoration = new SimpleActor(leverAtlas.findRegion("l04_zaglushka1"));
        decoration.setPosition(CODE_PANEL_DEC_X, CODE_PANEL_DEC_Y);
        topDoor.addActor(codePanel);
        topDoor.addActor(decoration);
    }

    /**
     * The constructor passes the third atlas first, so the frames come from atlas_3 and the dial
     * from atlas_2.
     */
    private void addDoors(TextureAtlas atlas, TextureAtlas levelAtlas) {
        Actor topDoorBack = new SimpleActor(atlas.findRegion("l04_frame2"));
        Actor bottomDoorBack = new SimpleActor(atlas.findRegion("l04_frame3"));
        topDoor = new Group();
        topDoor.setSize(topDoorBack.getWidth(), topDoorBack.getHeight());
        // Aligns the top door's upper edge with the top of the screen.
        topDoor.setPosition(0, Core.SCREEN_HEIGHT - topDoor.getHeight());
        topDoor.addActor(topDoorBack);
        bottomDoor = new Group();
        bottomDoor.setSize(bottomDoorBack.getWidth(), bottomDoorBack.getHeight());
        bottomDoor.setPosition(0, 0);
        // Called before the frame is added so the dial and its decoration end up beneath the
        // bottom frame.
        addDial(levelAtlas);
        bottomDoor.addActor(bottomDoorBack);
        // The bottom door is added after the top door, so it draws above it wherever they overlap.
        addActor(topDoor);
        addActor(bottomDoor);
    }

    private void openDoors() {
        Core.getGameScreen().playSound("sfx/gates.ogg");
        topDoor.addAction(Actions.moveTo(topDoor.getX(), Core.SCREEN_HEIGHT, DOOR_DURATION, Interpolation.bounceOut));
        // Both doors share the 1.6 s duration; switchStageEnd is chained to the bottom door only.
        bottomDoor.addAction(Actions.sequence(
                Actions.moveTo(bottomDoor.getX(), -bottomDoor.getHeight(), DOOR_DURATION, Interpolation.bounceOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Core.getGameScreen().switchStageEnd();
                    }
                })));
    }

    @Override
    public void nextStage() {
        Core.unlockAchievement(STAGE_ID);
        // The next stage is handed over before any animation; the door sequence later ends it with
        // switchStageEnd.
        Core.getGameScreen().switchStageStart(new StageF(getViewport(), Core.getGameScreen().getAssetManager()));
        // The panel must finish sliding back to -65 before openDoors starts, which takes 1.2 s
        // plus the 1.6 s door time in total.
        codePanel.addAction(Actions.sequence(
                Actions.moveTo(CODE_PANEL_X_CLOSE, codePanel.getY(), CODE_PANEL_OPEN_DURATION),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        openDoors();
                    }
                })));
        Core.getGameScreen().playSound("sfx/servo.ogg");
    }

    @Override
    public void dispose() {
        // Only the timer button gets explicit disposal here before the base cleanup.
        button.dispose();
        super.dispose();
    }
}
