/*
 * Runs a five-lamp code puzzle drawn on a sliding door. Colour buttons fill the lamps in order,
 * and act() checks the finished code after a short delay. Each accepted code moves the puzzle on:
 * the first opens the display's box, the second opens the power box cap, and the last slides the
 * cap off the unlock button. Connecting the battery happens between the second and last codes. It
 * slides the power parts away and turns power on, and the unlock button then raises the door and
 * switches to the level select stage.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.ColorLamp;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.actors.SingleRowDisplay;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.SecretBatteryDragListener;
import com.ralrilin.listeners.SliderListener;

/**
 * The puzzle advances through a fixed order of flags. displayBoxIsOpen, boxOpen, boxCapIsOpen and
 * powerOn each gate one branch of the code check in act(), and most steps call nextHint() to move
 * the hint text along.
 */
public class SecretStage extends SimpleStage {
	public static final String STAGE_ID = "38ee85c6";
	private static final float OPEN_DURATION = 2.2f;
	private static final float CHECK_TIMEOUT = 0.6f;

	private static final float TARGET_X_OFFSET = 242.0f;
	private static final float TARGET_Y_OFFSET = -18.0f;
	private static final String BOX_OPEN_CODE = "33451";
	private static final String DISPLAY_OPEN_CODE = "13145";
	private static final float SOME_OFFSET = 26.0f;
	private static final float BOX_Y = 750.0f;
	private static final float BOX_X_OFFSET = 36.0f;
	private static final float BOX_OPEN_DUR = 0.6f;
	private static final float BTN_BACK_X = 693.0f;
	private static final float BTN_BACK_Y = 492.0f;
	private static final float P_BTN_X = 442.0f;
	private static final float P_BTN_Y = 717.0f;
	private static final float O_BTN_X = 286.0f;
	private static final float O_BTN_Y = 717.0f;
	private static final float W_BTN_X = 286.0f;
	private static final float W_BTN_Y = 573.0f;
	private static final float R_BTN_X = 442.0f;
	private static final float R_BTN_Y = 573.0f;
	private static final float LAMP_Y = 1070.0f;
	private static final float LAMP_X = 150.0f;
	private static final float LAMP_MARGIN = 123.0f;
	private static final String FINAL_CODE = "31415";
	private static final float DISPLAY_Y = 258.0f;
	private static final float DISPLAY_X = 171.0f;
	private static final float SLIDER_Y = 176.0f;
	private static final float SLIDER_X = 314.0f;
	/**
	 * Each hint array lists one entry per call of nextHint() along the puzzle path, and the
	 * constructor picks one array by the stored language.
	 */
	private static final String[] RU_HINTS = new String[] {
			"O - ORANGE, P - PURPLE ...",
			"УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ",
			"ПРИШЛО ВРЕМЯ РАЗГАДАТЬ ЗАГАДКУ 5 ЛАМП",
			"УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ",
			"? = ОКРУЖНОСТЬ / ДИАМЕТР",
			"УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ"
	};
	private static final String[] EN_HINTS = new String[] {
			"O - ORANGE, P - PURPLE ...",
			"OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER",
			"IT'S TIME TO SOLVE THE 5 LAMPS PUZZLE",
			"OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER",
			"? = CIRCUMFERENCE / DIAMETER",
			"OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER"
	};

	private Actor boxBottom;
	private Group door;
	private Actor buttonCap;
	private ShapeRenderer renderer;
	private Group powerBox;
	private Actor boxCap;
	private Rectangle target;
	/**
	 * When checkCode is true, a full code has been entered and is waiting for checkTimer to run
	 * out. While it waits, button presses are ignored.
	 */
	private boolean checkCode;
	private float checkTimer;
	/**
	 * Index of the lamp the next button press fills, from 0 to lamps.length - 1.
	 */
	private int enterPos;
	private boolean displayBoxIsOpen;
	private boolean boxOpen;
	private Actor battery;
	private Actor slider;
	private boolean powerOn;
	private boolean boxCapIsOpen;
	private ColorLamp[] lamps = new ColorLamp[5];
	private SingleRowDisplay display;

	public SecretStage(Viewport viewport, AssetManager assets) {
		super(viewport);
		setStageId(STAGE_ID);
		TextureAtlas atlas_1 = assets.get("data/atlas_1.txt");
		TextureAtlas atlas_2 = assets.get("data/atlas_2.txt");
		TextureAtlas atlas_6 = assets.get("data/atlas_6.txt");
		TextureAtlas atlas_7 = assets.get("data/atlas_7.txt");
		// addDoor must run first because it creates the door group. Every later add method
		// attaches its actors to that group.
		addDoor(atlas_2, atlas_6, atlas_7);
		addLamps(atlas_6);
		addButtons(atlas_6);

		addDisplayAndBox(atlas_1, atlas_6);

		addHomeButton(atlas_2);
		fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
	}

	@Override
	public void draw() {
		super.draw();
		if(renderer != null) {
			renderer.setProjectionMatrix(getBatch().getProjectionMatrix());
			renderer.setTransformMatrix(getBatch().getTransformMatrix());
			renderer.begin(ShapeRenderer.ShapeType.Line);
			renderer.setColor(1, 1, 1, 1);
			renderer.rect(target.getX(), target.getY(), target.getWidth(), target.getHeight());
			renderer.end();
		}
	}

	private void addDisplayAndBox(TextureAtlas atlas_1, TextureAtlas atlas_6) {
	    display = new SingleRowDisplay(atlas_6);
	    display.setPosition(DISPLAY_X, DISPLAY_Y);

        slider = new SimpleActor(atlas_6.findRegion("l11_slider"));
        slider.setPosition(SLIDER_X, SLIDER_Y);

        door.addActor(display);
        door.addActor(slider);

        Actor box = new SimpleActor(atlas_6.findRegion("l11_power_place"));
        boxCap = new SimpleActor(atlas_6.findRegion("l11_power_cap"));
        // The cap sits 25 units above the centre of the box within powerBox's local space.
        boxCap.setPosition(
        		box.getWidth() / 2 - boxCap.getWidth() / 2,
        		box.getHeight() / 2 - boxCap.getHeight() / 2 + 25.0f
        );

        powerBox = new Group();
        powerBox.setSize(box.getWidth(), box.getHeight());
        powerBox.setOrigin(powerBox.getWidth() / 2.0f, powerBox.getHeight() / 2.0f);
        powerBox.setPosition(Core.VIEWPORT_RIGHT - BOX_X_OFFSET, BOX_Y);
        powerBox.setTouchable(Touchable.disabled);

        powerBox.addActor(boxCap);
        // The box is added after the cap so it draws over the cap until the cap slides away.
        powerBox.addActor(box);

        boxBottom = new SimpleActor(atlas_6.findRegion("l11_power_bottom"));
        boxBottom.setOrigin(boxBottom.getWidth() / 2.0f, boxBottom.getHeight() / 2.0f);
        boxBottom.setPosition(
        		powerBox.getX() + box.getWidth() / 2 - boxBottom.getWidth() / 2 + SOME_OFFSET,
        		powerBox.getY() + box.getHeight() / 2 - boxBottom.getHeight() / 2 + SingleRowDisplay.BOX_BOTTOM_OFFSET - SOME_OFFSET
        );

        TextureRegion bRegion = atlas_1.findRegion("l01_energy");
        // The region comes from the shared atlas. The check flips it only once, so building the
        // stage again does not flip it back.
        if(!bRegion.isFlipX()) { bRegion.flip(true, false); }
        battery =  new SimpleActor(bRegion);
        battery.setPosition(
        		boxBottom.getX() + boxBottom.getWidth() / 2 - battery.getWidth() / 2,
        		boxBottom.getY() + boxBottom.getHeight() / 2 - battery.getHeight() / 2
        );
        battery.setOrigin(battery.getWidth() / 2.0f, battery.getHeight() / 2.0f);

        door.addActor(boxBottom);
        door.addActor(battery);
        door.addActor(powerBox);

		// Each piece turns about the centre origin set earlier, so each one stays in place while
		// it is rotated. powerBox's children turn with it.
		powerBox.rotateBy(-90);
	    boxBottom.rotateBy(-90);
	    battery.rotateBy(-90);
	    // The drop zone for the battery drag listener. It uses the unrotated size of boxBottom,
	    // and its top edge is fixed at y = 240.
	    target = new Rectangle(
	    		413.0f,
	    		240.0f - boxBottom.getHeight(),
	    		boxBottom.getWidth(),
	    		boxBottom.getHeight()
		);
	}

	public void unblockSlider() {
	    // Each call adds another SliderListener. The slider's current x is passed as the starting
	    // position.
	    slider.addListener(new SliderListener(boxBottom, battery, powerBox, slider.getX()));
	}

	public void setBoxOpen(boolean boxOpen) {
	    this.boxOpen = boxOpen;
	    nextHint();
	}

	@Override
	public void act(float delta) {
	    super.act(delta);
	    if(checkCode) {
	        checkTimer -= delta;
	        if(checkTimer <= 0) {
	            checkCode = false;
	            String code = getEnteredCode();
	            if(!displayBoxIsOpen && code.equals(DISPLAY_OPEN_CODE)) {
	                displayBoxIsOpen = true;
	                display.openBox();
	                nextHint();
	            } else if(boxOpen && !boxCapIsOpen && code.equals(BOX_OPEN_CODE)) {
	                boxCapIsOpen = true;
	                // The cap moves along local y inside the rotated powerBox, so on screen it
	                // slides sideways out of the box.
	                boxCap.addAction(Actions.moveBy(0, boxCap.getHeight(), BOX_OPEN_DUR));
	                // The battery becomes draggable only after the cap opens. It gets its current
	                // position as the return point and target as the drop zone.
	                battery.addListener(new SecretBatteryDragListener(
	                        battery.getX(), battery.getY(), target));
	                nextHint();
	                Core.getGameScreen().playSound("sfx/box_open.ogg");
	            } else if(powerOn && code.equals(FINAL_CODE)) {
	                // Clearing powerOn keeps the final code from being accepted a second time.
	                powerOn = false;
	                buttonCap.addAction(Actions.moveBy(buttonCap.getWidth(), 0, BOX_OPEN_DUR));
	                nextHint();
	                Core.getGameScreen().playSound("sfx/box_open.ogg");
	            } else {
	                Core.getGameScreen().playSound("sfx/fail.ogg");
	            }
	            clearCode();
	        }
	    }
	}

	public void connectBattery(Actor battery) {
	    display.connectBattery(battery);
	    closeBox();
	}

	private void closeBox() {
	    Core.getGameScreen().playSound("sfx/claw_short.ogg");
	    // Each part moves right by powerBox's height. The box was turned by -90 degrees, so its
	    // height is its on-screen width.
	    powerBox.addAction(Actions.moveBy(powerBox.getHeight(), 0, BOX_OPEN_DUR));
	    boxBottom.addAction(Actions.moveBy(powerBox.getHeight(), 0, BOX_OPEN_DUR));
	    boxCap.addAction(Actions.moveBy(powerBox.getHeight(), 0, BOX_OPEN_DUR));
	    // Only the slider's move is chained to the follow-up step. Power is switched on once that
	    // move has finished, at the same moment as the other moves started together.
	    slider.addAction(Actions.sequence(
	            Actions.moveBy(powerBox.getHeight(), 0, BOX_OPEN_DUR),
	            Actions.run(new Runnable() {
	                @Override
	                public void run() {
	                    display.closeBox();
	                    powerOn = true;
	                    nextHint();
	                }
	            }))
	    );
	}

	private String getEnteredCode() {
	    // Joins the lamp values in lamp order. For example, lamps holding 1, 3, 1, 4, 5 give
	    // "13145".
	    com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
	    for(int i = 0; i < lamps.length; i++) {
	        builder.append(lamps[i].getValue());
	    }
	    return builder.toString();
	}

	private void clearCode() {
	    for(int i = 0; i < lamps.length; i++) {
	        // Setting a lamp to 0 resets it. The buttons only ever write 1, 3, 4 or 5.
	        lamps[i].setValue(0);
	    }
	}

	private void addButtons(TextureAtlas atlas_6) {
		Drawable oButtonUp = new Image(atlas_6.findRegion("l11_btn1")).getDrawable();
		Drawable oButtonDown = new Image(atlas_6.findRegion("l11_btn1_on")).getDrawable();
		Drawable pButtonUp = new Image(atlas_6.findRegion("l11_btn3")).getDrawable();
		Drawable pButtonDown = new Image(atlas_6.findRegion("l11_btn3_on")).getDrawable();
		Drawable wButtonUp = new Image(atlas_6.findRegion("l11_btn4")).getDrawable();
		Drawable wButtonDown = new Image(atlas_6.findRegion("l11_btn4_on")).getDrawable();
		Drawable rButtonUp = new Image(atlas_6.findRegion("l11_btn5")).getDrawable();
		Drawable rButtonDown = new Image(atlas_6.findRegion("l11_btn5_on")).getDrawable();

		Button oButton = new Button(oButtonUp, oButtonDown);
		oButton.setPosition(O_BTN_X, O_BTN_Y);
		oButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Each button writes a fixed number to the next lamp. The four buttons use 1, 3, 4
				// and 5.
				buttonPush(1);
			}
		});

		Button pButton = new Button(pButtonUp, pButtonDown);
		pButton.setPosition(P_BTN_X, P_BTN_Y);
		pButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buttonPush(3);
			}
		});

		Button wButton = new Button(wButtonUp, wButtonDown);
		wButton.setPosition(W_BTN_X, W_BTN_Y);
		wButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buttonPush(4);
			}
		});

		Button rButton = new Button(rButtonUp, rButtonDown);
		rButton.setPosition(R_BTN_X, R_BTN_Y);
		rButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buttonPush(5);
			}
		});

		door.addActor(oButton);
		door.addActor(pButton);
		door.addActor(wButton);
		door.addActor(rButton);
	}

	private void buttonPush(int num) {
	    // While a check is pending, a press only clicks. The check happens within CHECK_TIMEOUT
	    // seconds, so the wait is short.
	    if(checkCode) {
	        Core.getGameScreen().playSound("sfx/click.ogg");
	    } else {
	        lamps[enterPos].setValue(num);
	        Core.getGameScreen().playSound("sfx/bleep.ogg");
	        enterPos++;
	        // All lamps filled: check the code after a short delay
	        if(enterPos == lamps.length) {
	            enterPos = 0;
	            checkCode = true;
	            checkTimer = CHECK_TIMEOUT;
	        }
	    }
	}

	private void addLamps(TextureAtlas atlas_6) {
		// The lamps form one row at LAMP_Y, starting at x = 150 and spaced 123 apart, so the fifth
		// lamp sits at x = 642.
		float x = LAMP_X;
		for(int i = 0; i < lamps.length; i++) {
			ColorLamp lamp = new ColorLamp(atlas_6);
			lamp.setPosition(x, LAMP_Y);
			lamps[i] = lamp;
			door.addActor(lamp);
			x += LAMP_MARGIN;
		}
	}

	private void addDoor(TextureAtlas atlas_2, TextureAtlas atlas_6, TextureAtlas atlas_7) {
		Actor doorBack = new SimpleActor(atlas_7.findRegion("l11_bgr"));
		doorBack.setTouchable(Touchable.disabled);

		Actor btnBack = new SimpleActor(atlas_6.findRegion("l11_btn_bottom"));
		btnBack.setPosition(BTN_BACK_X, BTN_BACK_Y);

		buttonCap = new SimpleActor(atlas_6.findRegion("l11_btn_cap"));
		// The cap covers the unlock button's backing until the final code slides it sideways by
		// its own width.
		buttonCap.setPosition(btnBack.getX(), btnBack.getY());

		Drawable unlockButtonUp = new Image(atlas_2.findRegion("l03_btn_lock_off")).getDrawable();
		Drawable unlockButtonDown = new Image(atlas_2.findRegion("l03_btn_lock_on")).getDrawable();
		Button unlockButton = new Button(unlockButtonUp, unlockButtonDown);
		unlockButton.setPosition(
				btnBack.getX() + btnBack.getWidth() / 2 - unlockButton.getWidth() / 2,
				btnBack.getY() + btnBack.getHeight() / 2 - unlockButton.getHeight() / 2
		);
		// This is the exit path of the puzzle. A click plays a sound and starts nextStage().
		unlockButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				nextStage();
			}
		});

		door = new Group();
		door.setSize(doorBack.getWidth(), doorBack.getHeight());
		door.addActor(btnBack);
		door.addActor(unlockButton);
		door.addActor(buttonCap);
		// doorBack is added last, so it draws over the earlier children. Because it is not
		// touchable, touches go through it to the buttons beneath.
		door.addActor(doorBack);
		addActor(door);
	}

	@Override
	public void nextStage() {
		// The next stage starts switching in before the door animates. switchStageEnd() runs only
		// after the door has risen to SCREEN_HEIGHT over OPEN_DURATION seconds.
		Core.unlockAchievement(STAGE_ID);
		Core.getGameScreen().playSound("sfx/gates_alt.ogg");
		Core.getGameScreen().switchStageStart(new LevelSelectStage(
				getViewport(), Core.getGameScreen().getAssetManager()));
		door.addAction(Actions.sequence(Actions.moveTo(0, Core.SCREEN_HEIGHT, OPEN_DURATION),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						Core.getGameScreen().switchStageEnd();
					}
				})));
	}

	@Override
	public void dispose() {
	    // The display is disposed before the base stage is disposed.
	    display.dispose();
	    super.dispose();
	}
}
