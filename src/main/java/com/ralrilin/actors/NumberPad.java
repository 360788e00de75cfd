/*
 * Builds a 3x3 grid of toggling number buttons and checks each click against a fixed press order.
 * A wrong press unlights every button and restarts the order. Completing the order disables input
 * and asks the stage to show a hint.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageA;

public class NumberPad extends Group {

	public static final int FONT_SIZE = 56;
	public static final int BORDER_WIDTH = 1;
	/**
	 * Label offsets that NoBackCodePanel also uses for its own button style.
	 */
	public static final float UNPRESSED_OFFSET = 10;
	public static final float PRESSED_OFFSET = 4;

	private static final float ROW_OFFSET = 90;
	private static final float COL_OFFSET = 105;

	private NumberButton[] buttons = new NumberButton[9];
	private int position;
	private int[] pattern = new int[] { 2, 4, 5, 9, 1, 3, 6, 8, 7 };

	public NumberPad(TextureAtlas atlas, BitmapFont font) {
		// Add buttons
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = font;
		style.up = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
		style.down = new Image(atlas.findRegion("secret_button_off_down")).getDrawable();
		// Buttons toggle to checked on click, so correctly pressed keys keep this lit drawable
		// until a wrong press clears them.
		style.checked = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();
		style.unpressedOffsetY = UNPRESSED_OFFSET;
		style.pressedOffsetY = PRESSED_OFFSET;
		style.checkedOffsetY = PRESSED_OFFSET;

		// Rows start at the group origin and step downward, so the top row holds 1 to 3 and the
		// grid extends below y = 0.
		int y = 0;
		int num = 1;
		for (int i = 0; i < 3; i++) {
			int x = 0;
			for (int j = 0; j < 3; j++) {
				final NumberButton button = new NumberButton(num, style);
				button.setPosition(x, y);
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Core.getGameScreen().playSound("sfx/click.ogg");
						check(button.getNumber());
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

	private void check(int num) {
		// A wrong press is not retried against pattern[0]; it only resets, so the next click has
		// to begin the order again.
		if (pattern[position] != num) {
			// Wrong button: reset the sequence
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setChecked(false);
			}
			position = 0;
		} else {
			if (position == (pattern.length - 1)) {
				// Disabling touch stops further clicks from entering check while position rests on
				// the last index.
				setTouchable(Touchable.disabled);
				((StageA) getStage()).showHint();
			} else {
				position++;
			}
		}
	}

}
