/*
 * Runs a monitor mini-game as a scene2d group with two entry points: process(key) feeds each
 * symbol key into the state machine held in state, and act(delta) runs the timers that shrink the
 * round bar, end messages and verify the final code. powerOn opens the invite screen, and the
 * start symbol begins six timed rounds of copying a random four-symbol code. After those rounds
 * come a shown password, a warning and a final entry that can call the stage's nextStage or slide
 * the panel away. draw reads the same state to choose which text and boxes to paint over the child
 * images.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.StringBuilder;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageJ;

import java.util.Random;

public class SymbolDisplay extends Group {
    private static final float LAMP_OFFSET_Y = 3.0F;
    private static final String NEW_PASS = "NEW PASSWORD IS";
    private static final String FAKE_PASS = "PASSWORD IS";
    /**
     * Final code, drawn with spaces in STATE_FINAL; isOpenPass strips the spaces before comparing
     * it with the joined slot values.
     */
    private static final String PASS = "\uf2e1 \uf066 \uf2c7 \uf017";
    private static final float SUCCESS_X_OFFSET = 185.0F;
    private static final String SUCCESS = "ACCEPTED";
    private static final float FAILED_X_OFFSET = 200.0F;
    private static final String FAILED = "FAILED!";
    private static final float START_X = 130.0F;
    private static final float START_Y = 15.0F;
    private static final String IN_LINE_1 = "PRESS";
    private static final float IN_LINE_1_X = 33.0F;
    private static final float IN_LINE_1_Y = 28.0F;
    private static final String IN_LINE_2 = "TO BEGIN";
    private static final float IN_LINE_2_X = 33.0F;
    private static final float IN_LINE_2_Y = 68.0F;
    private static final String ACCESS_DENIED = "ACCESS DENIED";
    private static final float IN_LINE_3_X = 60.0F;
    private static final float IN_LINE_3_Y = 108.0F;
    private static final String WR_LINE_1 = "RESERVE SECURITY";
    private static final float WR_LINE_X = 10.0F;
    private static final String WR_LINE_2 = "SYSTEM IS ACTIVATED";
    private static final String GR_LINE_1 = "ACCESS GRANTED";
    private static final String GR_LINE_2 = "PRESS ANY KEY";
    private static final float ENTER_MARGIN = 90.0F;
    private static final float ENTER_X = 85.0F;
    private static final float ENTER_Y = 255.0F;
    private static final float TIMER_HEIGHT = 10.0F;
    private static final float TIMER_Y = 315.0F;
    private static final float TIMER_WIDTH = 350.0F;
    /**
     * Rounds per game; act moves to STATE_GRANTED once stepCounter goes past 6.
     */
    private static final int TOTAL_STEPS = 6;
    /**
     * Width taken off the 350-wide bar per tick: rounds 1 and 2 use 0.4, rounds 3 and 4 use 0.6
     * (from SPEED_X2_ON), rounds 5 and 6 use 0.8 (from SPEED_X3_ON).
     */
    private static final float SPEED_X1 = 0.4F;
    private static final int SPEED_X2_ON = 3;
    private static final float SPEED_X2 = 0.6F;
    private static final int SPEED_X3_ON = 5;
    private static final float SPEED_X3 = 0.8F;
    private static final float MSG_TIMEOUT = 1.4F;
    /**
     * Minimum gap between bar ticks; act takes at most one tick per call, so at 60 frames per
     * second a 0.4 round lasts 350 / 0.4 = 875 frames, about 14.6 seconds.
     */
    private static final float STEP_TIMEOUT = 0.01F;
    /**
     * Delay between the fourth final key and the code check in act.
     */
    private static final float CHECK_TIMEOUT = 0.5F;
    private static final float WINDOW_SHADOW_OFFSET = 10.0F;
    private static final float COUNTER_OFFSET_X = 125.0F;
    private static final float COUNTER_OFFSET_Y = 188.0F;
    private static final float EP_LINE_1_X = 155.0F;
    private static final float EP_LINE_1_Y = 150.0F;
    private static final float EP_LINE_2_X = 155.0F;
    private static final float EP_LINE_2_Y = 185.0F;
    private static final String ENTER = "ENTER:";
    private static final float ENTER_X_OFFSET = 100.0F;
    private static final float ENTER_Y_OFFSET = 160.0F;
    private static final float PASS_X_OFFSET = 215.0F;
    private static final float PASS_Y_OFFSET = 150.0F;
    private static final float F_LINE_1_X = 125.0F;
    private static final float PANEL_DURATION = 1.8F;
    private static final float WHEEL_ROTATE = -360.0F;
    private static final float PANEL_OFFSET_X = -20.0F;
    private static final float PANEL_OFFSET_Y = 8.0F;
    private static final String START_SYMBOL = "\uf219";
    /**
     * State values run from 1 to 8; a new display holds 0, which draws no overlay and drops keys
     * until powerOn sets STATE_INVITE.
     */
    private static final int STATE_GAME = 2;
    private static final int STATE_ENTER_PASS = 6;
    private static final int STATE_WARNING = 7;
    private static final float WINDOW_WIDTH = 200.0F;
    private static final float WINDOW_HEIGHT = 120.0F;
    private static final int STATE_INVITE = 1;
    private static final int STATE_CONFIRM = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_GRANTED = 5;
    private static final float WINDOW_WIDTH_LARGE = 290.0F;
    private static final float WINDOW_HEIGHT_LARGE = 160.0F;
    /**
     * The same four symbols as PASS, kept apart so checkPass can search for each one.
     */
    private static final String[] D_PASS = new String[]{"\uf2e1", "\uf066", "\uf2c7", "\uf017"};
    private static final float WHEEL_OFFSET_X = 45.0F;
    /**
     * Keys accepted in STATE_ENTER_PASS before the warning; with four slots, the shown password
     * can never be entered in full.
     */
    private static final int BREAK_POS = 3;
    private static final int STATE_FINAL = 8;
    private final Random random = new Random();
    /**
     * Expected symbol for each slot in the current round, replaced by every fillPass call.
     */
    private String[] pass = new String[4];
    private EnterPosition[] enterPositions = new EnterPosition[4];
    private Actor panel;
    private Actor wheel;
    private Actor lampOff;
    private Actor lampOn;
    private Sound bleep;
    private final ShapeRenderer renderer;
    private BitmapFont labelFont;
    private BitmapFont passFont;
    /**
     * Space-joined form of pass, drawn in STATE_GAME and STATE_ENTER_PASS.
     */
    private String stringPass;
    private float timerWidth;
    private int state;
    /**
     * Bar width removed per tick; set to 0.4 at start and raised by act between rounds.
     */
    private float step;
    /**
     * Current round from 1 to 6, drawn as "n-6"; only the start symbol resets it, so a failure
     * restarts at round 1.
     */
    private int stepCounter;
    private float msgTimer;
    private float stepTimer;
    /**
     * Index of the next slot to fill, shared by round entry, password entry and final entry;
     * clearEnter sets it back to 0.
     */
    private int enterPos;
    /**
     * True while four final symbols wait for the check; press ignores keys until act clears it.
     */
    private boolean checkCode;
    private float checkTimer;
    /**
     * Set by closePanel so an any-order match closes the panel only once; later such entries count
     * as failures.
     */
    private boolean panelClosed;

    /**
     * Children are added back to front: wheel and panel behind the monitor image, lamps on it,
     * enter slots last so their symbols draw above all. The group takes the monitor's size, which
     * the draw offsets rely on.
     */
    public SymbolDisplay(TextureAtlas mainAtlas, TextureAtlas wheelAtlas, BitmapFont labelFont, BitmapFont passFont, BitmapFont enterFont) {
        super();
        Actor back = new SimpleActor(mainAtlas.findRegion("l10_monitor"));
        this.panel = new SimpleActor(mainAtlas.findRegion("l10_diamonds_panel"));
        // Panel is placed 20 units in from the monitor's right edge and centred vertically plus 8,
        // so closePanel can slide it left behind the monitor.
        this.panel.setPosition(back.getWidth() + PANEL_OFFSET_X, back.getHeight() / 2.0F - this.panel.getHeight() / 2.0F + PANEL_OFFSET_Y);
        this.wheel = new SimpleActor(wheelAtlas.findRegion("l08_wheel", 2));
        // Centred origin makes the later rotateBy spin the wheel in place.
        this.wheel.setOrigin(this.wheel.getWidth() / 2.0F, this.wheel.getHeight() / 2.0F);
        // Wheel sits mostly left of the monitor, overlapping it by 45 units, centred vertically
        // like the panel.
        this.wheel.setPosition(-this.wheel.getWidth() + WHEEL_OFFSET_X, back.getHeight() / 2.0F - this.wheel.getHeight() / 2.0F + PANEL_OFFSET_Y);
        this.lampOff = new SimpleActor(mainAtlas.findRegion("l10_alarm"));
        this.lampOff.setPosition(back.getWidth() / 2.0F - this.lampOff.getWidth() / 2.0F, back.getHeight() - this.lampOff.getHeight() + LAMP_OFFSET_Y);
        this.lampOn = new SimpleActor(mainAtlas.findRegion("l10_alarm_on"));
        // Lit lamp shares the unlit lamp's spot and stays hidden until lampOn swaps their
        // visibility.
        this.lampOn.setPosition(this.lampOff.getX(), this.lampOff.getY());
        this.lampOn.setVisible(false);
        // Tick sound looped during timed rounds; AssetManager.get throws if it was not loaded
        // first.
        this.bleep = Core.getGameScreen().getAssetManager().get("sfx/tick.ogg");
        this.renderer = new ShapeRenderer();
        this.labelFont = labelFont;
        this.passFont = passFont;
        this.setSize(back.getWidth(), back.getHeight());
        this.addActor(this.wheel);
        this.addActor(this.panel);
        this.addActor(back);
        this.addActor(this.lampOff);
        this.addActor(this.lampOn);
        this.addEnterLine(enterFont);
    }

    private void addEnterLine(BitmapFont font) {
        float x = ENTER_X;

        // Four slots at y 255, x stepping by 90: 85, 175, 265, 355.
        for(int i = 0; i < this.enterPositions.length; ++i) {
            EnterPosition pos = new EnterPosition(font);
            pos.setPosition(x, ENTER_Y);
            this.addActor(pos);
            this.enterPositions[i] = pos;
            x += ENTER_MARGIN;
        }

    }

    /**
     * Starts one timed round: new code, full bar, first tick after 0.01 s, and the tick looping
     * until enter or act stops it.
     */
    private void createPassWithTimer() {
        this.fillPass();
        this.timerWidth = TIMER_WIDTH;
        this.stepTimer = STEP_TIMEOUT;
        this.bleep.loop();
    }

    // Builds a random code alternating between add and match symbols
    private void fillPass() {
        // Starting false puts add symbols at indices 0 and 2 and match symbols at 1 and 3.
        boolean sw = false;
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < this.pass.length; ++i) {
            this.pass[i] = sw ? StageJ.MATCH_SYMBOLS[this.random.nextInt(StageJ.MATCH_SYMBOLS.length)] : StageJ.ADD_SYMBOLS[this.random.nextInt(StageJ.ADD_SYMBOLS.length)];
            builder.append(this.pass[i]).append(" ");
            if (!sw) {
                sw = true;
            } else {
                sw = false;
            }
        }

        // trim drops the space after the last symbol, leaving four symbols split by three spaces.
        this.stringPass = builder.toString().trim();
    }

    /**
     * Routes each key by state; in state 0, STATE_CONFIRM and STATE_FAILED keys are dropped, so
     * the result message stays until act's timer moves on.
     */
    public void process(String key) {
        switch(this.state) {
            case STATE_INVITE:
                // Any other key leaves the invite screen unchanged.
                if (key.equals(START_SYMBOL)) {
                    this.state = STATE_GAME;
                    this.createPassWithTimer();

                    for(int i = 0; i < this.enterPositions.length; ++i) {
                        this.enterPositions[i].setOn(true);
                    }

                    // Resetting speed and counter here makes every start, including one after a
                    // failure, begin at round 1 at the slowest speed.
                    this.step = SPEED_X1;
                    this.stepCounter = 1;
                }
                break;
            case STATE_GAME:
                this.enter(key);
                break;
            case STATE_CONFIRM:
            case STATE_FAILED:
            default:
                break;
            // The key that leaves the granted message is not stored; it only draws a new random
            // code shown as the password.
            case STATE_GRANTED:
                this.state = STATE_ENTER_PASS;
                this.fillPass();

                for(int i = 0; i < this.enterPositions.length; ++i) {
                    this.enterPositions[i].setOn(true);
                }

                return;
            case STATE_ENTER_PASS:
                this.enterPositions[this.enterPos].setValue(key);
                ++this.enterPos;
                // On the third key the warning takes over, clearing and disabling the slots with
                // enterPos back to 0 and lighting the alarm.
                if (this.enterPos == BREAK_POS) {
                    this.state = STATE_WARNING;
                    this.clearEnter(false);
                    this.lampOn();
                    Core.getGameScreen().playSound("sfx/access_denied.ogg");
                    ((SimpleStage)this.getStage()).nextHint();
                }
                break;
            // This key is not stored; it only enables the slots for the final code.
            case STATE_WARNING:
                this.state = STATE_FINAL;

                for(int i = 0; i < this.enterPositions.length; ++i) {
                    this.enterPositions[i].setOn(true);
                }
                break;
            case STATE_FINAL:
                this.press(key);
        }

    }

    /**
     * Fills the slots in order; the fourth key arms a 0.5 s check that act runs.
     */
    private void press(String key) {
        if (!this.checkCode) {
            this.enterPositions[this.enterPos].setValue(key);
            ++this.enterPos;
            if (this.enterPos == this.enterPositions.length) {
                this.checkCode = true;
                this.checkTimer = CHECK_TIMEOUT;
            }
        }

    }

    /**
     * Timers run only here: in STATE_GAME the bar shrinks, in STATE_FINAL a filled code is
     * checked, and in STATE_CONFIRM and STATE_FAILED a 1.4 s message delay picks the next state.
     */
    public void act(float delta) {
        super.act(delta);
        if (this.state != STATE_FAILED && this.state != STATE_CONFIRM) {
            if (this.state == STATE_GAME) {
                this.stepTimer -= delta;
                if (this.stepTimer <= 0.0F) {
                    // Resetting stepTimer to STEP_TIMEOUT instead of carrying the overshoot means
                    // a slow frame never yields more than one tick.
                    this.timerWidth -= this.step;
                    // An empty bar fails the round the same way a wrong key does.
                    if (this.timerWidth <= 0.0F) {
                        this.state = STATE_FAILED;
                        this.msgTimer = MSG_TIMEOUT;
                        this.bleep.stop();
                        Core.getGameScreen().playSound("sfx/fail.ogg");
                    }

                    this.stepTimer = STEP_TIMEOUT;
                }
            } else if (this.state == STATE_FINAL && this.checkCode) {
                this.checkTimer -= delta;
                if (this.checkTimer <= 0.0F) {
                    this.checkCode = false;
                    // Exact order is checked first and ends the stage even before the panel
                    // closes; all four symbols in another order close the panel once; anything
                    // else clears the slots, which stay enabled for another try.
                    if (this.isOpenPass()) {
                        Core.getGameScreen().playSound("sfx/bleep.ogg");
                        ((StageJ)this.getStage()).nextStage();
                    } else if (!this.panelClosed && this.checkPass()) {
                        Core.getGameScreen().playSound("sfx/bleep.ogg");
                        this.clearEnter(true);
                        this.closePanel();
                        ((SimpleStage)this.getStage()).nextHint();
                    } else {
                        this.clearEnter(true);
                        Core.getGameScreen().playSound("sfx/fail.ogg");
                    }
                }
            }
        } else {
            this.msgTimer -= delta;
            if (this.msgTimer <= 0.0F) {
                if (this.state == STATE_FAILED) {
                    // Failure goes back to the invite screen with the slots disabled.
                    this.state = STATE_INVITE;
                    this.clearEnter(false);
                } else {
                    // The confirm after round 6 raises the counter to 7, which is above 6 and
                    // grants access.
                    ++this.stepCounter;
                    if (this.stepCounter > TOTAL_STEPS) {
                        this.state = STATE_GRANTED;
                        this.clearEnter(false);
                        ((SimpleStage)this.getStage()).nextHint();
                    } else {
                        // Counter 3 or 4 gives 0.6 and 5 or 6 gives 0.8; rounds 1 and 2 keep the
                        // 0.4 set at start.
                        if (this.stepCounter >= SPEED_X3_ON) {
                            this.step = SPEED_X3;
                        } else if (this.stepCounter >= SPEED_X2_ON) {
                            this.step = SPEED_X2;
                        }

                        this.state = STATE_GAME;
                        this.createPassWithTimer();
                        // Slots are emptied and enabled for the new code.
                        this.clearEnter(true);
                    }
                }
            }
        }

    }

    /**
     * Joins the slot values in slot order and compares them with PASS without spaces, so only the
     * exact order matches.
     */
    private boolean isOpenPass() {
        String pass = PASS.replace(" ", "");
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < this.enterPositions.length; ++i) {
            sb.append(this.enterPositions[i].getValue());
        }

        return pass.equals(sb.toString());
    }

    // True when every required symbol appears somewhere in the entered code
    private boolean checkPass() {
        StringBuilder sb = new StringBuilder();

        int i;
        for(i = 0; i < this.enterPositions.length; ++i) {
            sb.append(this.enterPositions[i].getValue());
        }

        String pass = sb.toString();
        boolean result = true;

        // contains ignores position, so the four symbols in any order pass.
        for(i = 0; i < D_PASS.length; ++i) {
            if (!pass.contains(D_PASS[i])) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Empties every slot, sets each one enabled or disabled, and rewinds enterPos; false is used
     * when leaving an input state.
     */
    private void clearEnter(boolean on) {
        for(int i = 0; i < this.enterPositions.length; ++i) {
            this.enterPositions[i].setValue(null);
            this.enterPositions[i].setOn(on);
        }

        this.enterPos = 0;
    }

    /**
     * Stores the key before checking it, so a wrong symbol stays visible during the failure
     * message; a match advances, and the fourth match ends the round with STATE_CONFIRM.
     */
    public void enter(String key) {
        this.enterPositions[this.enterPos].setValue(key);
        // Slot 0 always expects an add symbol, so pressing a match symbol first fails at once.
        if (this.pass[this.enterPos].equals(key)) {
            ++this.enterPos;
            if (this.enterPos == this.enterPositions.length) {
                this.state = STATE_CONFIRM;
                this.msgTimer = MSG_TIMEOUT;
                this.bleep.stop();
                Core.getGameScreen().playSound("sfx/bleep.ogg");
            }
        } else {
            this.state = STATE_FAILED;
            this.msgTimer = MSG_TIMEOUT;
            this.bleep.stop();
            Core.getGameScreen().playSound("sfx/fail.ogg");
        }

    }

    /**
     * The only way from the initial state 0 into the invite screen.
     */
    public void powerOn() {
        this.state = STATE_INVITE;
    }

    private void lampOn() {
        this.lampOff.setVisible(false);
        this.lampOn.setVisible(true);
    }

    /**
     * Panel moves left by its own width over 1.8 s, sliding behind the monitor drawn after it,
     * while the wheel makes one full turn in the same time.
     */
    private void closePanel() {
        this.panelClosed = true;
        Core.getGameScreen().playSound("sfx/cog.ogg");
        this.panel.addAction(Actions.moveBy(-this.panel.getWidth(), 0.0F, PANEL_DURATION));
        this.wheel.addAction(Actions.rotateBy(WHEEL_ROTATE, PANEL_DURATION));
    }

    public void draw(Batch batch, float parentAlpha) {
        // Children draw first so every overlay lands on top; state 0 adds nothing.
        super.draw(batch, parentAlpha);
        switch(this.state) {
            case STATE_INVITE:
                this.drawInvite(batch);
                break;
            case STATE_GAME:
                this.drawGame(batch);
                break;
            case STATE_CONFIRM:
                this.labelFont.draw(batch, SUCCESS, this.getX() + SUCCESS_X_OFFSET, this.getY() + this.getWidth() - ENTER_Y_OFFSET);
                // Counter reads, for example, "3-6" during round 3.
                this.labelFont.draw(batch, this.stepCounter + "-" + TOTAL_STEPS, this.getX() + this.getWidth() - COUNTER_OFFSET_X, COUNTER_OFFSET_Y);
                break;
            case STATE_FAILED:
                this.labelFont.draw(batch, FAILED, this.getX() + FAILED_X_OFFSET, this.getY() + this.getWidth() - ENTER_Y_OFFSET);
                this.labelFont.draw(batch, this.stepCounter + "-" + TOTAL_STEPS, this.getX() + this.getWidth() - COUNTER_OFFSET_X, COUNTER_OFFSET_Y);
                break;
            case STATE_GRANTED:
                this.drawGrantedMsg(batch);
                break;
            case STATE_ENTER_PASS:
                // Shows the random code from fillPass, which nothing later compares against.
                this.labelFont.draw(batch, FAKE_PASS, this.getX() + EP_LINE_1_X, this.getY() + this.getWidth() - EP_LINE_1_Y);
                this.passFont.draw(batch, this.stringPass, this.getX() + EP_LINE_2_X, this.getY() + this.getWidth() - EP_LINE_2_Y);
                break;
            case STATE_WARNING:
                this.drawWarning(batch);
                break;
            case STATE_FINAL:
                // Shows PASS itself, the code isOpenPass accepts.
                this.labelFont.draw(batch, NEW_PASS, this.getX() + F_LINE_1_X, this.getY() + this.getWidth() - EP_LINE_1_Y);
                this.passFont.draw(batch, PASS, this.getX() + EP_LINE_2_X, this.getY() + this.getWidth() - EP_LINE_2_Y);
        }

    }

    private void drawWarning(Batch batch) {
        // The batch must end while ShapeRenderer draws, and copying its matrices keeps the shapes
        // in the batch's coordinates; 165 and 80 are half of the 330 by 160 window, centring it.
        batch.end();
        float windowX = this.getX() + this.getWidth() / 2.0F - 165.0F;
        float windowY = this.getY() + this.getHeight() / 2.0F - 80.0F;
        this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
        this.renderer.setTransformMatrix(batch.getTransformMatrix());
        this.renderer.begin(ShapeRenderer.ShapeType.Filled);
        this.renderer.setColor(0.0F, 0.0F, 0.0F, 1.0F);
        // Shadow goes first, shifted 10 right and 10 down, then the green window covers all but
        // its offset edge.
        this.renderer.rect(windowX + WINDOW_SHADOW_OFFSET, windowY - WINDOW_SHADOW_OFFSET, 330.0F, WINDOW_HEIGHT_LARGE);
        this.renderer.setColor(0.0F, 0.39215687F, 0.0F, 1.0F);
        this.renderer.rect(windowX, windowY, 330.0F, WINDOW_HEIGHT_LARGE);
        this.renderer.end();
        // Batch restarts before the text and before the caller draws anything else.
        batch.begin();
        this.labelFont.draw(batch, WR_LINE_1, windowX + WR_LINE_X + 20.0F, windowY + WINDOW_HEIGHT_LARGE - IN_LINE_1_Y);
        this.labelFont.draw(batch, WR_LINE_2, windowX + WR_LINE_X, windowY + WINDOW_HEIGHT_LARGE - IN_LINE_2_Y);
        this.labelFont.draw(batch, ACCESS_DENIED, IN_LINE_3_X + windowX, windowY + WINDOW_HEIGHT_LARGE - IN_LINE_3_Y);
    }

    private void drawGrantedMsg(Batch batch) {
        batch.end();
        // 145 and 60 are half of the 290 by 120 window, centring it.
        float windowX = this.getX() + this.getWidth() / 2.0F - 145.0F;
        float windowY = this.getY() + this.getHeight() / 2.0F - 60.0F;
        this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
        this.renderer.setTransformMatrix(batch.getTransformMatrix());
        this.renderer.begin(ShapeRenderer.ShapeType.Filled);
        this.renderer.setColor(0.0F, 0.0F, 0.0F, 1.0F);
        this.renderer.rect(windowX + WINDOW_SHADOW_OFFSET, windowY - WINDOW_SHADOW_OFFSET, WINDOW_WIDTH_LARGE, WINDOW_HEIGHT);
        this.renderer.setColor(0.0F, 0.39215687F, 0.0F, 1.0F);
        this.renderer.rect(windowX, windowY, WINDOW_WIDTH_LARGE, WINDOW_HEIGHT);
        this.renderer.end();
        batch.begin();
        this.labelFont.draw(batch, GR_LINE_1, IN_LINE_1_X + windowX, windowY + WINDOW_HEIGHT - IN_LINE_1_Y);
        this.labelFont.draw(batch, GR_LINE_2, IN_LINE_2_X + windowX, windowY + WINDOW_HEIGHT - IN_LINE_2_Y);
    }

    private void drawGame(Batch batch) {
        // Bar is drawn only while width is left; zero means the round already failed.
        if (this.timerWidth > 0.0F) {
            batch.end();
            // Centring on the middle makes the bar shrink from both ends, starting at centre minus
            // 175 for width 350.
            float x = this.getX() + this.getWidth() / 2.0F - this.timerWidth / 2.0F;
            this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
            this.renderer.setTransformMatrix(batch.getTransformMatrix());
            this.renderer.begin(ShapeRenderer.ShapeType.Filled);
            this.renderer.setColor(0.8F, 1.0F, 0.8F, 1.0F);
            this.renderer.rect(x, TIMER_Y, this.timerWidth, TIMER_HEIGHT);
            this.renderer.end();
            batch.begin();
        }

        this.labelFont.draw(batch, ENTER, this.getX() + ENTER_X_OFFSET, this.getY() + this.getWidth() - ENTER_Y_OFFSET);
        this.passFont.draw(batch, this.stringPass, this.getX() + PASS_X_OFFSET, this.getY() + this.getWidth() - PASS_Y_OFFSET);
        this.labelFont.draw(batch, this.stepCounter + "-" + TOTAL_STEPS, this.getX() + this.getWidth() - COUNTER_OFFSET_X, COUNTER_OFFSET_Y);
    }

    private void drawInvite(Batch batch) {
        batch.end();
        // 100 and 60 are half of the 200 by 120 window, centring it.
        float windowX = this.getX() + this.getWidth() / 2.0F - 100.0F;
        float windowY = this.getY() + this.getHeight() / 2.0F - 60.0F;
        this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
        this.renderer.setTransformMatrix(batch.getTransformMatrix());
        this.renderer.begin(ShapeRenderer.ShapeType.Filled);
        this.renderer.setColor(0.0F, 0.0F, 0.0F, 1.0F);
        this.renderer.rect(windowX + WINDOW_SHADOW_OFFSET, windowY - WINDOW_SHADOW_OFFSET, WINDOW_WIDTH, WINDOW_HEIGHT);
        this.renderer.setColor(0.0F, 0.39215687F, 0.0F, 1.0F);
        this.renderer.rect(windowX, windowY, WINDOW_WIDTH, WINDOW_HEIGHT);
        this.renderer.end();
        batch.begin();
        this.labelFont.draw(batch, IN_LINE_1, IN_LINE_1_X + windowX, windowY + WINDOW_HEIGHT - IN_LINE_1_Y);
        // The start symbol that process waits for, drawn between the two text lines.
        this.passFont.draw(batch, START_SYMBOL, START_X + windowX, windowY + WINDOW_HEIGHT - START_Y);
        this.labelFont.draw(batch, IN_LINE_2, IN_LINE_2_X + windowX, windowY + WINDOW_HEIGHT - IN_LINE_2_Y);
    }

    /**
     * Group never calls this, so the owner must, to stop the tick loop and free the ShapeRenderer
     * this actor created.
     */
    public void dispose() {
        this.bleep.stop();
        this.bleep = null;
        this.renderer.dispose();
    }
}
