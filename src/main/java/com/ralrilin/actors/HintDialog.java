/*
 * A wooden-plate popup that shows either an advert prompt with yes/no buttons or a hint text with
 * a single back button, chosen by setType. The constructor builds the backdrop, springs, labels
 * and buttons once, with every caption picked by the language setting at that moment. Labels and
 * buttons live inside the inner plate group, so open and close can swing the whole plate while the
 * springs stay still. Button clicks report back through the owning SimpleStage, passing true only
 * for the yes button.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.stages.SimpleStage;

/**
 * The plate is the animated part; its origin sits at the right edge, mid-height, so rotations
 * pivot around the side where the springs are drawn.
 */
public class HintDialog extends Group {
	public static final int TYPE_NOTE = 0;
	public static final int TYPE_HINT = 1;
	private static final float SPRING_Y = 400;
	private static final float SPRINGS_BETWEEN = 6;
	private static final float SPRINGS_OFFSET = 60;
	private static final float PLATE_STEP = 0.2f;
	private static final float UNPRESSED_OFFSET = 2;
	private static final String YES_EN = "YES";
	private static final String YES_RU = "ДА";
	private static final String NO_EN = "NO";
	private static final String NO_RU = "НЕТ";
	private static final String CLOSE_EN = "BACK";
	private static final String CLOSE_RU = "НАЗАД";
	private static final float BUTTONS_BETWEEN = 60;
	private static final float BUTTONS_Y = 37;
	private static final float TEXT_Y = 170;
	private static final float TEXT_Y_OFFSET = 240;
	private static final float TEXT_X_OFFSET = 150;
	private static final float TEXT_NOTE_1_Y = 250;
	private static final float TEXT_NOTE_2_Y = 80;
	private static final String NOTE_TEXT_1_EN = "TO GET THE TIP YOU SHOULD WATCH THE AD VIDEO. CONTINUE?";
	private static final String NOTE_TEXT_1_RU = "ЧТОБЫ ПОЛУЧИТЬ ПОДСКАЗКУ, ВЫ ДОЛЖНЫ ПОСМОТРЕТЬ РЕКЛАМНЫЙ РОЛИК. ПРОДОЛЖИТЬ?";
	private static final String NOTE_TEXT_2_EN = "(OR TURN THE ADS OFF IN THE SETTINGS AND GET THE TIPS RIGHT AWAY)";
	private static final String NOTE_TEXT_2_RU = "(ИЛИ ОТКЛЮЧИТЕ РЕКЛАМУ В НАСТРОЙКАХ И ПОЛУЧАЙТЕ ПОДСКАЗКИ СРАЗУ)";
	private static final float NOTE_TEXT_SCALE = 0.8f;
	private static final float PLATE_MOVE = 25;
	private static final float PLATE_ROTATION = 4;
	private Label noteText1;
	private Label noteText2;
	private Label hintText;
	private TextButton yesButton;
	private TextButton noButton;
	private TextButton backButton;
	private Group plate;
	
	/**
	 * Sizes the dialog to the backdrop image, and later layout in addText, addSprings and
	 * addButtons reads getWidth and getHeight, so setSize must come before them. Springs are added
	 * to this group before the plate, which draws them beneath it and keeps them out of the swing.
	 */
	public HintDialog(TextureAtlas atlas, BitmapFont font) {
		TextureRegion windowRegion = atlas.findRegion("m_popup_bgr");
		// Undoes a horizontal flip on the region so the backdrop is always drawn unflipped.
		if (windowRegion.isFlipX())
			windowRegion.flip(true, false);
		Actor window = new SimpleActor(windowRegion);
		// The backdrop ignores touches so clicks reach the buttons placed over it.
		window.setTouchable(Touchable.disabled);
		setSize(window.getWidth(), window.getHeight());
		plate = new Group();
		plate.addActor(window);
		plate.setSize(getWidth(), getHeight());
		plate.setOrigin(getWidth(), getHeight() / 2);
		addSprings(atlas);
		addActor(plate);
		addText(font);
		addButtons(atlas, font);
	}
	
	/**
	 * Toggles visibility of the two label sets and button sets rather than rebuilding them; a type
	 * other than the two constants leaves everything as it was. The hint string is only read for
	 * TYPE_HINT.
	 */
	public void setType(int type, String hint) {
		switch (type) {
		case TYPE_NOTE:
			backButton.setVisible(false);
			hintText.setVisible(false);
			noteText1.setVisible(true);
			noteText2.setVisible(true);
			yesButton.setVisible(true);
			noButton.setVisible(true);
			break;
		case TYPE_HINT:
			hintText.setText(hint);
			hintText.setVisible(true);
			backButton.setVisible(true);
			noteText1.setVisible(false);
			noteText2.setVisible(false);
			yesButton.setVisible(false);
			noButton.setVisible(false);
			break;
		}
	}
	
	public void open() {
		// The running actions are stopped and the pose is reset first so a reopen that interrupts
		// an animation still starts from rest.
		plate.clearActions();
		plate.setRotation(0);
		plate.setPosition(0, 0);
		// Movement and rotation run in parallel and both last 0.6 s: the plate slides 25 left over
		// 0.4 s and back over 0.2 s, while tilting to 4°, then -4°, then 0°, 0.2 s each.
		plate.addAction(Actions.sequence(Actions.moveTo(-PLATE_MOVE, 0, PLATE_STEP * 2, Interpolation.smooth2), 
			Actions.moveTo(0, 0, PLATE_STEP, Interpolation.smooth2)));
		plate.addAction(Actions.sequence(Actions.rotateTo(PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2), 
			Actions.rotateTo(-PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2), 
			Actions.rotateTo(0, PLATE_STEP, Interpolation.smooth2)));
	}
	
	/**
	 * A shorter 0.4 s wiggle: left 25 and back, tilting to -4° and back. Unlike open, it neither
	 * clears running actions nor resets the pose first.
	 */
	public void close() {
		plate.addAction(Actions.sequence(Actions.moveTo(-PLATE_MOVE, 0, PLATE_STEP, Interpolation.smooth2), 
			Actions.moveTo(0, 0, PLATE_STEP, Interpolation.smooth2)));
		plate.addAction(Actions.sequence(Actions.rotateTo(-PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2), 
			Actions.rotateTo(0, PLATE_STEP, Interpolation.smooth2)));
	}

	/**
	 * Each label is 150 narrower and 240 shorter than the dialog and is centred horizontally; only
	 * the vertical positions differ. The second note line is drawn at 0.8 scale. The hint label
	 * starts empty and gets its text in setType.
	 */
	private void addText(BitmapFont font) {
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		// Any language setting other than "RU" falls back to English.
		noteText1 = new Label(Prefs.getLanguage().equals("RU") ? NOTE_TEXT_1_RU : NOTE_TEXT_1_EN, labelStyle);
		noteText1.setSize(getWidth() - TEXT_X_OFFSET, getHeight() - TEXT_Y_OFFSET);
		noteText1.setWrap(true);
		noteText1.setAlignment(Align.center);
		noteText1.setPosition(getWidth() / 2 - noteText1.getWidth() / 2, TEXT_NOTE_1_Y);
		noteText2 = new Label(Prefs.getLanguage().equals("RU") ? NOTE_TEXT_2_RU : NOTE_TEXT_2_EN, labelStyle);
		noteText2.setSize(getWidth() - TEXT_X_OFFSET, getHeight() - TEXT_Y_OFFSET);
		noteText2.setWrap(true);
		noteText2.setAlignment(Align.center);
		noteText2.setPosition(getWidth() / 2 - noteText2.getWidth() / 2, TEXT_NOTE_2_Y);
		noteText2.setFontScale(NOTE_TEXT_SCALE);
		hintText = new Label("", labelStyle);
		hintText.setSize(getWidth() - TEXT_X_OFFSET, getHeight() - TEXT_Y_OFFSET);
		hintText.setWrap(true);
		hintText.setAlignment(Align.center);
		hintText.setPosition(getWidth() / 2 - hintText.getWidth() / 2, TEXT_Y);
		plate.addActor(noteText1);
		plate.addActor(noteText2);
		plate.addActor(hintText);
	}
	
	private void addSprings(TextureAtlas atlas) {
		Actor spring_1 = new SimpleActor(atlas.findRegion("m_popup_spring"));
		spring_1.setPosition(getWidth() - SPRINGS_OFFSET, SPRING_Y);
		Actor spring_2 = new SimpleActor(atlas.findRegion("m_popup_spring"));
		// The second spring sits directly below the first with a 6-unit gap: its top edge is at
		// 400 - 6.
		spring_2.setPosition(getWidth() - SPRINGS_OFFSET, SPRING_Y - SPRINGS_BETWEEN - spring_2.getHeight());
		addActor(spring_1);
		addActor(spring_2);
	}
	
	/**
	 * All three buttons share one style; unpressedOffsetY lifts the caption by 2 when the button
	 * is not held down.
	 */
	private void addButtons(TextureAtlas atlas, BitmapFont font) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		buttonStyle.up = new Image(atlas.findRegion("m_popup_btn")).getDrawable();
		buttonStyle.down = new Image(atlas.findRegion("m_popup_btn_on")).getDrawable();
		buttonStyle.unpressedOffsetY = UNPRESSED_OFFSET;
		yesButton = new TextButton(Prefs.getLanguage().equals("RU") ? 
			YES_RU : YES_EN, buttonStyle);
		// Yes and no sit either side of the centre with a 60-unit gap: for a 600-wide dialog, yes
		// ends at x = 270 and no starts at x = 330. Back is centred alone at the same height.
		yesButton.setPosition(getWidth() / 2 - BUTTONS_BETWEEN / 2 - yesButton.getWidth(), BUTTONS_Y);
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing the checked flag on each click keeps the button from staying in the
				// checked state between openings. The cast needs this dialog to be on a
				// SimpleStage.
				yesButton.setChecked(false);
				Core.getGameScreen().playSound("sfx/click.ogg");
				((SimpleStage)getStage()).closeHintDialog(true);
			}
		});
		noButton = new TextButton(Prefs.getLanguage().equals("RU") ? 
			NO_RU : NO_EN, buttonStyle);
		noButton.setPosition(getWidth() / 2 + BUTTONS_BETWEEN / 2, BUTTONS_Y);
		noButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				noButton.setChecked(false);
				Core.getGameScreen().playSound("sfx/click.ogg");
				((SimpleStage)getStage()).closeHintDialog(false);
			}
		});
		backButton = new TextButton(Prefs.getLanguage().equals("RU") ? 
			CLOSE_RU : CLOSE_EN, buttonStyle);
		backButton.setPosition(getWidth() / 2 - backButton.getWidth() / 2, BUTTONS_Y);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backButton.setChecked(false);
				Core.getGameScreen().playSound("sfx/click.ogg");
				((SimpleStage)getStage()).closeHintDialog(false);
			}
		});
		plate.addActor(yesButton);
		plate.addActor(noButton);
		plate.addActor(backButton);
	}
}
