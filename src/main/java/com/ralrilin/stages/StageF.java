/*
 * Runs a puzzle screen where typed words drive a crane claw. isProcessed checks each code against
 * a fixed command sequence tracked by step, and clawsExecute plays the matching claw animation and
 * advances hints. After the sixth command, OPEN slides the box cap away and makes the in-box piece
 * draggable toward lampPlace. Once powerOn has been called, the lock button calls nextStage, which
 * slides the whole door group off-screen and hands over to StageB. The constructor must build the
 * door group first, because the button and code panel are added into it.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.Claws;
import com.ralrilin.actors.LetterCodePanel;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.LampDragListener;

public class StageF extends SimpleStage {

    public static final String STAGE_ID = "95514cf7";

    /**
     * Expected commands in order, indexed by the current value of step; step 6 means all six were
     * accepted and only OPEN remains.
     */
    private static final String[] CLAWS_COMMANDS = {"DOWN", "LEFT", "DOWN", "TAKE", "BACK", "DROP"};

    /**
     * Alternate words: FUCK is accepted only at steps 0 and 4, and GRAB and PICK only at step 3 in
     * place of TAKE.
     */
    private static final String FUCK = "FUCK";
    private static final String GRAB = "GRAB";
    private static final String PICK = "PICK";

    private static final String OPEN_COMMAND = "OPEN";

    private static final float LAMP_X = 289;
    private static final float LAMP_Y = 710;
    private static final float LAMP_SCALE = 0.85f;

    private static final float BOX_X = 543;
    private static final float BOX_Y = 588;
    private static final float BOX_CAP_X = 547;
    private static final float BOX_CAP_Y = 593;

    private static final float BUTTON_X = 694;
    private static final float BUTTON_Y = 1111;

    private static final float CELL_BACK_X = 166;
    private static final float CELL_BACK_Y = 693;

    private static final float CELL_DEC_X = 499;
    private static final float CELL_DEC_Y = 692;

    private static final float PLACE_WIDTH = 205;
    private static final float PLACE_HEIGHT = 52;
    private static final float PLACE_X = 430;
    private static final float PLACE_Y = 1149;

    private static final float OPEN_DURATION = 2.2f;
    private static final float MOVE_DURATION = 2.2f;

    private static final float BOX_OPEN_DURATION = 0.6f;

    private static final float DOWN_DURATION = 0.7f;
    private static final float UP_DURATION = 1f;

    private static final float CLAW_START_X = 435;
    private static final float CLAW_TAKE_X = 99;

    /**
     * Extra height above the cell at which the claws start; the first down move covers this plus
     * the claws' own height.
     */
    private static final float CLAW_HIDE_OFFSET = 110;

    private static final float DROP_DURATION = 0.5f;
    private static final float DROP_MOVE = -280f;
    private static final float DROP_ROTATION = -60f;

    private static final String[] RU_HINTS = {
            "ВВЕДИТЕ DOWN, ЧТОБЫ НАЧАТЬ",
            "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ",
            "ВАМ НУЖНО ВЕРНУТЬ КРАН НАЗАД",
            "БРОСИТЬ - ЭТО ЖЕ ПРОСТО!",
            "ЧТОБЫ ЗАБРАТЬ СВОЙ ПРИЗ, ВЫ ДОЛЖНЫ ОТКРЫТЬ ЯЩИК"
    };
    private static final String[] EN_HINTS = {
            "ENTER DOWN TO START",
            "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER",
            "YOU SHOULD BRING THE ROBOTIC CLAW BACK",
            "IT'S SO EASY TO DROP!",
            "OPEN THE CASE TO COLLECT YOUR PRIZE"
    };

    /**
     * Parent of the scene actors built here; its child order sets draw order, and moving it moves
     * the whole scene during nextStage.
     */
    private Group door;
    private Actor lamp;
    private Actor lampInBox;
    private Actor boxCap;
    private Claws claws;

    /**
     * Set only by powerOn; the lock button ignores clicks until it is true.
     */
    private boolean powerOn;

    /**
     * Progress through CLAWS_COMMANDS: values 0 to 5 await that command, 6 awaits OPEN, and 7
     * accepts nothing.
     */
    private int step;

    /**
     * Guards the hint advance at the take step, which can be reached more than once after a
     * release.
     */
    private boolean nextHint;

    /**
     * lampPlace is the target area handed to LampDragListener; renderer, when set, outlines it in
     * draw.
     */
    private ShapeRenderer renderer;
    private Rectangle lampPlace;

    public StageF(Viewport viewport, AssetManager assets) {
        super(viewport);

        TextureAtlas atlas_1 = assets.get("data/atlas_1.txt");
        TextureAtlas atlas_2 = assets.get("data/atlas_2.txt");
        TextureAtlas atlas_4 = assets.get("data/atlas_4.txt");

        BitmapFont keypadFont = assets.get("number_pad_font.ttf");
        BitmapFont panelFont = assets.get("code_panel_font.ttf");

        setStageId(STAGE_ID);

        // addDoor must run first: addButton and addCodePanel add their actors to door, which
        // addDoor creates.
        addDoor(atlas_4, atlas_1);
        addButton(atlas_2);
        addCodePanel(atlas_1, keypadFont, panelFont);
        addHomeButton(atlas_2);

        String[] hints;
        // Any language value other than exactly RU falls back to the English hints.
        if (Prefs.getLanguage().equals("RU")) {
            hints = RU_HINTS;
        } else {
            hints = EN_HINTS;
        }
        fillHints(hints);
    }

    @Override
    public void draw() {
        super.draw();

        // Draws after the stage so the outline sits over every actor, and shares the batch's
        // projection and transform so it lines up with lampPlace in stage coordinates.
        if (renderer != null) {
            renderer.setProjectionMatrix(getBatch().getProjectionMatrix());
            renderer.setTransformMatrix(getBatch().getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(1, 1, 1, 1);
            renderer.rect(lampPlace.getX(), lampPlace.getY(), lampPlace.getWidth(), lampPlace.getHeight());
            renderer.end();
        }
    }

    /**
     * Besides enabling the lock button, removing the listeners stops any further dragging of the
     * in-box piece.
     */
    public void powerOn() {
        powerOn = true;
        lampInBox.clearListeners();
    }

    private void openBox() {
        Core.getGameScreen().playSound("sfx/box_open.ogg");
        // The cap slides down by its own height over 0.6 s, and the runnable runs only after that
        // move ends.
        boxCap.addAction(Actions.sequence(
                Actions.moveBy(0, -boxCap.getHeight(), BOX_OPEN_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // size - 1 makes it the last child of door, so it draws over
                        // doorBackground, which was added last and would otherwise cover it.
                        lampInBox.setZIndex(door.getChildren().size - 1);
                        // The listener receives the target rectangle together with the piece's
                        // current position.
                        lampInBox.addListener(new LampDragListener(lampPlace, lampInBox.getX(), lampInBox.getY()));
                    }
                })));
    }

    /**
     * Returns true only when code is accepted at the current step. For example, at step 3 GRAB
     * passes through the second alternative, clawsExecute runs case 3 so the claw takes the lamp,
     * and step becomes 4; entering DOWN at step 3 instead returns false and changes nothing.
     */
    public boolean isProcessed(String code) {
        boolean result = false;
        Gdx.app.log("DEBUG", "Entered code = " + code);
        if (step <= CLAWS_COMMANDS.length) {
            // Step 6 is reached after the sixth claw command; a successful OPEN moves step to 7,
            // after which the outer check fails for every code.
            if (step == CLAWS_COMMANDS.length) {
                if (code.equals(OPEN_COMMAND)) {
                    result = true;

                    openBox();

                    step++;
                }
            } else if (code.equals(CLAWS_COMMANDS[step])
                    || (step == 3) && (code.equals(PICK) || code.equals(GRAB))
                    || (code.equals(FUCK) && (step == 0 || step == 4))) {
                    result = true;

                    // clawsExecute runs before the increment, so its switch sees the step at which
                    // the command was accepted.
                    clawsExecute(code);

                    // FUCK never advances: at step 0 the claw just dips and returns, and at step 4
                    // clawsExecute has already stepped back to 3, so TAKE is needed again.
                    if (!code.equals(FUCK)) {
                        step++;
                    }
            }
        }
        return result;
    }

    private void clawsExecute(String code) {
        switch (step) {
            case 0:
                if (code.equals(FUCK)) {
                    Core.getGameScreen().playSound("sfx/claw.ogg");
                    // Moves down by the hide offset plus the claws' height, then back up the same
                    // distance, ending where it began.
                    claws.addAction(Actions.sequence(
                            Actions.moveBy(0, -CLAW_HIDE_OFFSET - claws.getHeight(), DOWN_DURATION),
                            Actions.moveBy(0, CLAW_HIDE_OFFSET + claws.getHeight(), UP_DURATION)));
                } else {
                    Core.getGameScreen().playSound("sfx/claw.ogg");
                    // Same descent, but the claws stay down and moveDownPostEffect runs once the
                    // move completes.
                    claws.addAction(Actions.sequence(
                            Actions.moveBy(0, -CLAW_HIDE_OFFSET - claws.getHeight(), DOWN_DURATION),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    claws.moveDownPostEffect();
                                }
                            })));
                    nextHint();
                }
                break;
            case 1:
                Core.getGameScreen().playSound("sfx/claw.ogg");
                claws.moveLeftEffect();
                // Slides to x 265 over 2.2 s; swingOut overshoots slightly before settling.
                claws.addAction(Actions.moveTo(265, claws.getY(), OPEN_DURATION, Interpolation.swingOut));

                break;
            case 2:
                Core.getGameScreen().playSound("sfx/claw.ogg");
                claws.moveDown();

                break;
            case 3:
                Core.getGameScreen().playSound("sfx/claw_short.ogg");
                claws.take(lamp);

                // Only the first accepted take advances the hint, so retaking after a release does
                // not skip a hint.
                if (!nextHint) {
                    nextHint();
                    nextHint = true;
                }
                break;
            case 4:
                if (code.equals(FUCK)) {
                    // Releasing the lamp sends the player back to the take step
                    Core.getGameScreen().playSound("sfx/claw_short.ogg");
                    claws.release();
                    // Combined with the skipped increment in isProcessed, this leaves step at 3.
                    step--;
                } else {
                    Core.getGameScreen().playSound("sfx/claw.ogg");
                    claws.moveBackStart();
                    nextHint();
                }
                break;
            case 5:
                Core.getGameScreen().playSound("sfx/claw_short.ogg");
                claws.drop();
                // The lamp falls 280 units while turning 60 degrees clockwise, both in parallel
                // over 0.5 s.
                lamp.addAction(Actions.parallel(
                        Actions.moveBy(0, DROP_MOVE, DROP_DURATION),
                        Actions.rotateBy(DROP_ROTATION, DROP_DURATION)));

                nextHint();
                break;
        }
    }

    /**
     * Returns the claws to x 601, the x they start at in addDoor, over 2.2 s.
     */
    public void moveBackEnd() {
        Core.getGameScreen().playSound("sfx/claw.ogg");
        claws.addAction(Actions.moveTo(601, claws.getY(), MOVE_DURATION, Interpolation.swingOut));
    }

    private void addCodePanel(TextureAtlas atlas_1, BitmapFont keypadFont, BitmapFont panelFont) {
        LetterCodePanel codePanel = new LetterCodePanel(atlas_1, panelFont, keypadFont);
        door.addActor(codePanel);
    }

    private void addButton(TextureAtlas atlas_2) {
        // The first drawable is the up state and the second the pressed state.
        Button button = new Button(
                new Image(atlas_2.findRegion("l03_btn_lock_off")).getDrawable(),
                new Image(atlas_2.findRegion("l03_btn_lock_on")).getDrawable());
        button.setPosition(BUTTON_X, BUTTON_Y);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                // The click sound plays even while locked; only a powered-on stage advances.
                if (powerOn) {
                    nextStage();
                }
            }
        });
        door.addActor(button);
    }

    private void addDoor(TextureAtlas atlas_4, TextureAtlas atlas_1) {
        Actor doorBackground = new SimpleActor(atlas_4.findRegion("l06_bgr00"));
        Actor cellBackground = new SimpleActor(atlas_4.findRegion("l06_bgr01"));
        Actor cellDecorator = new SimpleActor(atlas_4.findRegion("l06_zaglushka"));
        Actor boxBackground = new SimpleActor(atlas_4.findRegion("l06_bgr02"));
        boxCap = new SimpleActor(atlas_4.findRegion("l06_fuseplace"));
        lamp = new SimpleActor(atlas_4.findRegion("l06_fuse"));
        lampInBox = new SimpleActor(atlas_1.findRegion("element"));
        claws = new Claws(atlas_4);

        lampPlace = new Rectangle(PLACE_X, PLACE_Y, PLACE_WIDTH, PLACE_HEIGHT);

        cellBackground.setPosition(CELL_BACK_X, CELL_BACK_Y);
        claws.setPosition(601, CELL_BACK_Y + cellBackground.getHeight() + CLAW_HIDE_OFFSET);
        cellDecorator.setPosition(CELL_DEC_X, CELL_DEC_Y);
        boxBackground.setPosition(BOX_X, BOX_Y);
        // Centres the piece in the box background; for example, widths 100 and 40 give x = 543 +
        // 50 - 20 = 573.
        lampInBox.setPosition(BOX_X + boxBackground.getWidth() / 2 - lampInBox.getWidth() / 2,
                BOX_Y + boxBackground.getHeight() / 2 - lampInBox.getHeight() / 2);
        // A centre origin makes the 90-degree rotation turn the piece in place.
        lampInBox.setOrigin(lampInBox.getWidth() / 2, lampInBox.getHeight() / 2);
        lampInBox.setRotation(90);
        boxCap.setPosition(BOX_CAP_X, BOX_CAP_Y);
        lamp.setPosition(LAMP_X, LAMP_Y);
        // A centre origin makes the scale and the later drop rotation pivot on the lamp's middle.
        lamp.setOrigin(lamp.getWidth() / 2, lamp.getHeight() / 2);
        lamp.setScale(LAMP_SCALE);

        // Children are drawn in the order added, so doorBackground covers everything before it
        // until openBox lifts lampInBox above it.
        door = new Group();
        door.setSize(doorBackground.getWidth(), doorBackground.getHeight());
        door.setPosition(0, 0);
        door.addActor(cellBackground);
        door.addActor(lamp);
        door.addActor(claws);
        door.addActor(cellDecorator);
        door.addActor(boxBackground);
        door.addActor(lampInBox);
        door.addActor(boxCap);
        door.addActor(doorBackground);

        addActor(door);
    }

    @Override
    public void nextStage() {
        // The achievement key is this stage's id.
        Core.unlockAchievement(STAGE_ID);

        Core.getGameScreen().playSound("sfx/gates_alt.ogg");
        // The next stage is built and handed over before the door moves; switchStageEnd runs only
        // after the door has slid up by SCREEN_HEIGHT over 2.2 s.
        Core.getGameScreen().switchStageStart(new StageB(getViewport(),
                Core.getGameScreen().getAssetManager()));

        door.addAction(Actions.sequence(Actions.moveTo(0, Core.SCREEN_HEIGHT, MOVE_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Core.getGameScreen().switchStageEnd();
                    }
                })));
    }

}
