/*
 * Builds a code-entry panel: a 3x3 grid of number buttons, a screen image and four digit displays,
 * all placed at fixed coordinates in the group. Clicks on the grid fill the displays left to
 * right. Once all four are set, act counts down a short delay, then either advances the stage or
 * plays a failure sound and zeroes the digits. Input is ignored until setPowerOn(true) lights the
 * buttons and screen, and again while a check is pending.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;

public class NoBackCodePanel extends Group {

	private static final float NUM_PAD_X = 46;
	private static final float NUM_PAD_Y = 245;
	private static final float DISPLAY_X = 33;
	private static final float DISPLAY_Y = 387;
	private static final float NUMBERS_X = 59;
	private static final float NUMBERS_Y = 462;
	private static final float NUMBERS_MARGIN = 76;

	private static final float ROW_OFFSET = 90;
	private static final float COL_OFFSET = 105;

	/**
	 * Compared against the four display values joined in order, so its length must equal
	 * numbers.length for a match to be possible.
	 */
	private static final String OPEN_PASS = "8355";
	/**
	 * Seconds between entering the fourth digit and checking the code; further clicks are ignored
	 * during this time.
	 */
	private static final float CHECK_TIMEOUT = 0.6f;

	private Drawable stateOnUp;
	private Drawable stateOnDown;
	private Drawable stateOffUp;
	private Drawable stateOffDown;

	private Actor display;

	private DisplayNumber[] numbers = new DisplayNumber[4];
	private NumberButton[] buttons = new NumberButton[9];

	private int enterPos;
	private boolean powerOn;
	private boolean checkCode;
	private float checkTimer;

	/**
	 * Password pad with a four-digit display.
	 * 
	 * @param atlas
	 *            texture for the buttons.
	 * @param displayAtlas
	 *            texture for the display.
	 * @param font
	 *            font for the button labels.
	 * @param connectorFont
	 *            font for the display digits.
	 */
	public NoBackCodePanel(TextureAtlas atlas, TextureAtlas displayAtlas, BitmapFont font, BitmapFont connectorFont) {
		// Children are drawn in the order they are added, so the digits added last render above
		// the screen image.
		addButtons(atlas, font);
		addDisplay(displayAtlas);
		addNumbers(connectorFont);
	}

	private boolean passIsCorrect() {
		com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
		for (int i = 0; i < numbers.length; i++) {
			sb.append(numbers[i].getValue());
		}

		return OPEN_PASS.equals(sb.toString());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// checkTimer only counts down while a check is pending; at 60 frames per second, for
		// example, 0.6 s runs out after about 36 frames.
		if (checkCode) {
			checkTimer -= delta;
			if (checkTimer <= 0) {
				checkCode = false;
				if (passIsCorrect()) {
					((SimpleStage) getStage()).nextStage();
				} else {
					Core.getGameScreen().playSound("sfx/fail.ogg");
					clearCode();
				}
			}
		}
	}

	public void setPowerOn(boolean powerOn) {
		this.powerOn = powerOn;
		// Switching power in either direction cancels a pending check and restarts entry at the
		// first digit.
		checkCode = false;
		enterPos = 0;
		clearCode();
		display.setVisible(powerOn);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].getStyle().up = powerOn ? stateOnUp : stateOffUp;
			buttons[i].getStyle().down = powerOn ? stateOnDown : stateOffDown;
		}
		for (int i = 0; i < numbers.length; i++) {
			numbers[i].setOn(powerOn);
		}
		if (powerOn) {
			Core.getGameScreen().playSound("sfx/light_on.ogg");
		} else {
			Core.getGameScreen().playSound("sfx/box_open.ogg");
		}
	}

	private void addDisplay(TextureAtlas atlas) {
		display = new SimpleActor(atlas.findRegion("l04_screen_active"));
		display.setPosition(DISPLAY_X, DISPLAY_Y);
		display.setVisible(false);
		addActor(display);
	}

	private void addNumbers(BitmapFont connectorFont) {
		// Spaces the four digits NUMBERS_MARGIN apart, giving x = 59, 135, 211, 287.
		float x = NUMBERS_X;
		for (int i = 0; i < numbers.length; i++) {
			DisplayNumber number = new DisplayNumber(connectorFont);
			number.setPosition(x, NUMBERS_Y);
			addActor(number);
			numbers[i] = number;
			x += NUMBERS_MARGIN;
		}
	}

	private void buttonClick(int number) {
		if (!checkCode && powerOn) {
			// enterPos picks the next display from the left. It wraps to 0 after the fourth entry,
			// so the next code overwrites the old digits from the start.
			numbers[enterPos].setValue(number);
			enterPos++;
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

	private void addButtons(TextureAtlas atlas, BitmapFont font) {
		stateOffUp = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
		stateOffDown = new Image(atlas.findRegion("secret_button_off_down")).getDrawable();
		stateOnUp = new Image(atlas.findRegion("secret_button_on_up")).getDrawable();
		stateOnDown = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();

		// Set style
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = font;
		style.up = stateOffUp;
		style.down = stateOffDown;
		style.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
		style.pressedOffsetY = NumberPad.PRESSED_OFFSET;
		style.checkedOffsetY = NumberPad.PRESSED_OFFSET;

		float y = NUM_PAD_Y;
		int num = 1;
		// Lays out buttons 1 to 9 row by row from the top, moving right by COL_OFFSET and down by
		// ROW_OFFSET; for example, button 5 sits at (151, 155) and button 9 at (256, 65).
		for (int i = 0; i < 3; i++) {
			float x = NUM_PAD_X;
			for (int j = 0; j < 3; j++) {
				final NumberButton button = new NumberButton(num, style);
				button.setPosition(x, y);
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Undoes the checked toggle that the button applies on click, so keys
						// never stay latched.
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
