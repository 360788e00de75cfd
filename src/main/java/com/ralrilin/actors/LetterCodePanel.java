/*
 * A five-by-five letter keyboard that fills a four-slot display and, once full, submits the word
 * to the StageF stage. After the fourth letter, input is blocked for 0.6 s; then the stage checks
 * the code, a fail sound plays if it rejects it, and the slots are blanked either way.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageF;

public class LetterCodePanel extends Group {
	private static final float CHECK_TIMEOUT = 0.6f;
	private static final float DISPLAY_X = 198;
	private static final float DISPLAY_Y = 660;
	private static final float KEYBOARD_X = 158;
	private static final float KEYBOARD_Y = 435;
	private static final float ROW_OFFSET = 90;
	private static final float COL_OFFSET = 105;
	private static final float LETTERS_MARGIN = 76;
	private static final String[] LETTERS = {
		"A", "B", "C", "D",	"E",
		"F",  "G",  "H",  "I", "J",
		"K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T",
		"U",  "W", "X", "Y", "Z"};
	/**
	 * Index of the next slot to fill, wrapping back to 0 when the word is complete.
	 */
	private int enterPos;
	private boolean checkCode;
	private float checkTimer;
	private LetterDisplay[] word;
	
	public LetterCodePanel(TextureAtlas atlas, BitmapFont display, BitmapFont button) {
		word = new LetterDisplay[4];
		addDisplay(display);
		addButtons(atlas, button);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (checkCode) {
			checkTimer -= delta;
			if (checkTimer <= 0) {
				checkCode = false;
				if (!((StageF)getStage()).isProcessed(getCode())) {
					Core.getGameScreen().playSound("sfx/fail.ogg");
				}
				clearCode();
			}
		}
	}
	
	private String getCode() {
		com.badlogic.gdx.utils.StringBuilder value = new com.badlogic.gdx.utils.StringBuilder();
		for (int i = 0; i < word.length; i++) {
			value.append(word[i].getValue());
		}
		return value.toString();
	}
	
	private void addDisplay(BitmapFont font) {
		float x = DISPLAY_X;
		for (int i = 0; i < word.length; i++) {
			final LetterDisplay letter = new LetterDisplay(font);
			letter.setPosition(x, DISPLAY_Y);
			addActor(letter);
			word[i] = letter;
			x += LETTERS_MARGIN;
		}
	}
	
	private void addButtons(TextureAtlas atlas, BitmapFont font) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		buttonStyle.up = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
		buttonStyle.down = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();
		buttonStyle.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
		buttonStyle.pressedOffsetY = NumberPad.PRESSED_OFFSET;
		buttonStyle.checkedOffsetY = NumberPad.PRESSED_OFFSET;
		float y = KEYBOARD_Y;
		int num = 0;
		// Buttons are laid out left to right and top to bottom, one row lower every 90 units, and
		// num walks through all 25 letters in order.
		for (int row = 0; row < 5; row++) {
			float x = KEYBOARD_X;
			for (int col = 0; col < 5; col++) {
				final TextButton button = new TextButton(LETTERS[num], buttonStyle);
				button.setPosition(x, y);
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						button.setChecked(false);
						// Sends the button's own caption, so the letter entered always matches the
						// key pressed.
						buttonClick(button.getText().toString());
						Core.getGameScreen().playSound("sfx/click.ogg");
					}
				});
				addActor(button);
				x += COL_OFFSET;
				num++;
			}
			y -= ROW_OFFSET;
		}
	}
	
	private void buttonClick(final String letter) {
		// Clicks made while a word waits for its check are ignored, so the display cannot change
		// mid-check.
		if (!checkCode) {
			word[enterPos].setValue(letter);
			enterPos++;
			if (enterPos == word.length) {
				enterPos = 0;
				checkCode = true;
				checkTimer = CHECK_TIMEOUT;
			}
		}
	}
	
	private void clearCode() {
		for (int i = 0; i < word.length; i++) {
			word[i].setValue(null);
		}
	}
}
