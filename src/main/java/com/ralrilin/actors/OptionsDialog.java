/*
 * Builds a settings popup whose visible panel, the plate, is a child group that wobbles on open
 * and close while two spring images stay fixed beside it. The plate holds a pair of mutually
 * exclusive language flags, buttons for clearing saved progress, removing ads and signing in or
 * out of play services, and a back button. Texts and sign-in images are chosen from the language
 * in Prefs when the dialog is built, and updateLangPref swaps them in place when a flag is picked.
 * refreshAdsState and refreshPlayServicesState re-read Prefs so the plate reflects changes made
 * elsewhere, and open calls the first one each time.
 */
package com.ralrilin.actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.stages.MenuStage;

public class OptionsDialog extends Group{
	/**
	 * The top spring's bottom sits at y 390, and the lower spring's top is 20 below that; both end
	 * at x 50, at the plate's left edge.
	 */
	private static final float SPRING_Y = 390f;
	private static final float SPRINGS_BETWEEN = 20f;
	private static final float SPRINGS_OFFSET = 50f;
	
	/**
	 * Both labels are sized 140 narrower and 210 shorter than the dialog, then centred
	 * horizontally.
	 */
	private static final float TEXT_Y_OFFSET = 210f;
	private static final float TEXT_X_OFFSET = 140f;
	
	private static final float PLATE_ROTATION = 4f;
	private static final float PLATE_MOVE = 20f;
	
	private static final float LANG_HINT_Y = 320f;	
	private static final float ADS_HINT_Y = 175f;
	/**
	 * Evaluates to 20 + 232 = 252.
	 */
	private static final float PLAY_BUTTON_Y = PLATE_MOVE + 232f;
	private static final float BUTTONS_LANG_Y= 400f;
	private static final float BUTTONS_CLEAR_Y = 173f;
	private static final float BUTTONS_REMOVE_Y = 338f;
	private static final float BUTTONS_Y = 37f;
	private static final float BUTTONS_LANG_MARGIN = 8f;	
	private static final float UNPRESSED_OFFSET = 2f;
	private static final float BUTTONS_SCALE = 0.9f;
	
	/**
	 * Duration unit in seconds: the open wobble lasts three steps (0.6 s) and the close wobble two
	 * (0.4 s).
	 */
	private static final float PLATE_STEP = 0.2f;
	
	private static final float FLAG_SCALE = 0.55f;
	
	private static final String CLOSE_EN = "BACK";
	private static final String CLOSE_RU = "НАЗАД";
	
	private static final String LANG_HINT_EN = "LANGUAGE SELECT:";
	private static final String LANG_HINT_RU = "ВЫБОР ЯЗЫКА:";
	
	private static final String REMOVE_EN = "REMOVE ADS";
	private static final String REMOVE_RU = "БЕЗ РЕКЛАМЫ";
	
	private static final String CLEAN_EN = "CLEAN DATA";
	private static final String CLEAN_RU = "УДАЛИТЬ СОХР.";
	
	private static final String ADS_HINT_EN = "ADS REMOVED";
	private static final String ADS_HINT_RU = "РЕКЛАМА УДАЛЕНА";
	
	/**
	 * Every control is added to this group so it moves and tilts with the panel, while the springs
	 * are children of the dialog itself and stay put.
	 */
	private Group plate;
	
	private Button playButton;
	
	private Button enButton;
	private Button ruButton;
	
	/**
	 * Sign-in and sign-out images for both languages, swapped into playButton's style by
	 * refreshPlayServicesState and updateLangPref.
	 */
	private Drawable enSignInUp;
	private Drawable enSignInDown;
	private Drawable enSignOutUp;
	private Drawable enSignOutDown;
	
	private Drawable ruSignInUp;
	private Drawable ruSignInDown;
	private Drawable ruSignOutUp;
	private Drawable ruSignOutDown;
	
	private Label langHint;
	private Label adsHint;
	private TextButton cleanButton;
	private TextButton removeButton;
	private TextButton closeButton;
	
	public OptionsDialog(TextureAtlas flag, TextureAtlas playButton, TextureAtlas atlas, BitmapFont font) {
		// findRegion returns the atlas's own shared region object, so the flip check stops a
		// second dialog from flipping it back.
		TextureRegion texture = atlas.findRegion("m_popup_bgr");
		if(!texture.isFlipX()) {
			texture.flip(true, false);
		}
		SimpleActor actor = new SimpleActor(texture);
		// The dialog takes the background's size and the plate matches it, so all centring below
		// uses the same width.
		setSize(actor.getWidth(), actor.getHeight());
		plate = new Group();
		plate.addActor(actor);
		plate.setSize(getWidth(), getHeight());
		// The pivot is the middle of the left edge, beside the springs, so the plate swings about
		// them.
		plate.setOrigin(0, getHeight()/2);
		// The springs are added before the plate, so they draw underneath it.
		addSprings(atlas);
		addActor(plate);
		// The content is laid out from getWidth and getHeight, so the size must already be set.
		addContent(flag, playButton, atlas, font);
		addCloseButton(atlas, font);
	}
	
	public void open() {
		refreshAdsState();
		// Clearing actions and resetting the pose first stops an unfinished close animation from
		// fighting this one.
		plate.clearActions();
		plate.setRotation(0f);
		plate.setPosition(0, 0);
		// Both tracks last 0.6 s: the plate slides 20 right over 0.4 s and back over 0.2 s while
		// it tilts to -4, then 4, then 0 degrees.
		plate.addAction(sequence(moveTo(PLATE_MOVE, 0f, PLATE_STEP*2f, Interpolation.smooth2),
				moveTo(0f, 0f, PLATE_STEP, Interpolation.smooth2)));
		plate.addAction(sequence(rotateTo(-PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2),
				rotateTo(PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2), rotateTo(0f, PLATE_STEP, Interpolation.smooth2)));
	}
	
	/**
	 * Only adds a 0.4 s slide-and-tilt to the plate on top of any running actions; it doesn't hide
	 * or remove the dialog.
	 */
	public void close() {
		plate.addAction(sequence(moveTo(PLATE_MOVE, 0f, PLATE_STEP, Interpolation.smooth2),
				moveTo(0f, 0f, PLATE_STEP, Interpolation.smooth2)));
		plate.addAction(sequence(rotateTo(PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2),
				rotateTo(0f, PLATE_STEP, Interpolation.smooth2)));
	}
	
	private void addSprings(TextureAtlas atlas) {
		SimpleActor actor1 = new SimpleActor(atlas.findRegion("m_popup_spring"));
		// An x of 50 minus the width puts each spring's right edge at x 50.
		actor1.setPosition(SPRINGS_OFFSET - actor1.getWidth(), SPRING_Y);
		SimpleActor actor2 = new SimpleActor(atlas.findRegion("m_popup_spring"));
		actor2.setPosition(SPRINGS_OFFSET - actor2.getWidth(), SPRING_Y - SPRINGS_BETWEEN - actor2.getHeight());
		addActor(actor1);
		addActor(actor2);
	}
	
	private void addContent(TextureAtlas flag, TextureAtlas playButton, TextureAtlas atlas, BitmapFont font) {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = font;
		langHint = new Label(Prefs.getLanguage().equals("RU") ? LANG_HINT_RU : LANG_HINT_EN, style);
		langHint.setSize(getWidth()-TEXT_X_OFFSET, getHeight() - TEXT_Y_OFFSET);
		langHint.setWrap(true);
		langHint.setAlignment(Align.center);
		langHint.setPosition(getWidth()/2 - langHint.getWidth()/2, LANG_HINT_Y);
	
		// Wrapping each region in an Image yields a drawable for the button constructors.
		Drawable enUp = new Image(atlas.findRegion("m_popup_btn_us")).getDrawable();
		Drawable enDown = new Image(atlas.findRegion("m_popup_btn_us_on")).getDrawable();
		Drawable ruUp = new Image(atlas.findRegion("m_popup_btn_ru")).getDrawable();
		Drawable ruDown = new Image(atlas.findRegion("m_popup_btn_ru_on")).getDrawable();
		
		// The pressed image doubles as the checked image, so the selected flag stays lit.
		enButton = new Button(enUp, enDown, enDown);
		// The flags sit 4 either side of the centre before scaling; scaling by 0.55 about each
		// button's own centre shrinks them in place and widens the visible gap.
		enButton.setPosition(getWidth()/2 - BUTTONS_LANG_MARGIN/2 - enButton.getWidth(), BUTTONS_LANG_Y);
		enButton.setTransform(true);
		enButton.setOrigin(enButton.getWidth()/2, enButton.getHeight()/2);
		enButton.setScale(FLAG_SCALE);
		enButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Button's own listener has already toggled the checked flag when this runs, so an
				// unchecked state means the selected flag was clicked again; re-checking it and
				// returning keeps one flag selected with no sound and no language change.
				if(!enButton.isChecked()) {
					enButton.setChecked(true);
					return;
				}
				Core.getGameScreen().playSound("sfx/click.ogg");
				// enButton is checked at this point, so this unchecks the Russian flag.
				ruButton.setChecked(enButton.isChecked() ? false : true);
				updateLangPref();
			}			
		});
		
		ruButton = new Button(ruUp, ruDown, ruDown);
		ruButton.setPosition(getWidth()/2 + BUTTONS_LANG_MARGIN/2, BUTTONS_LANG_Y);
		ruButton.setTransform(true);
		ruButton.setOrigin(ruButton.getWidth()/2, ruButton.getHeight()/2);
		ruButton.setScale(FLAG_SCALE);
		ruButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!ruButton.isChecked()) {
					ruButton.setChecked(true);
					return;
				}
				Core.getGameScreen().playSound("sfx/click.ogg");
				enButton.setChecked(ruButton.isChecked() ? false : true);
				updateLangPref();
			}			
		});
		
		// setChecked fires no click, so setting the initial flag plays no sound and writes nothing
		// to Prefs.
		if(Prefs.getLanguage().equals("RU")) ruButton.setChecked(true);
		else enButton.setChecked(true);
		
		// One style is shared by the clean-data and remove-ads buttons.
		TextButtonStyle swapB = new TextButtonStyle();
		swapB.font = font;
		swapB.up = new Image(atlas.findRegion("m_popup_btn_cd")).getDrawable();
		swapB.down = new Image(atlas.findRegion("m_popup_btn_cd_on")).getDrawable();
		swapB.unpressedOffsetY = UNPRESSED_OFFSET;
		
		cleanButton = new TextButton(Prefs.getLanguage().equals("RU") ? CLEAN_RU : CLEAN_EN, swapB);
		cleanButton.setPosition(getWidth()/2 - cleanButton.getWidth()/2, BUTTONS_CLEAR_Y);
		cleanButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A click toggles a TextButton's checked flag; resetting it keeps this acting as a
				// one-shot push button.
				cleanButton.setChecked(false);
				Core.getGameScreen().playSound("sfx/click.ogg");
				Prefs.clearContinuePoint();
			}	
		});
		
		adsHint = new Label(Prefs.getLanguage().equals("RU") ? ADS_HINT_RU : ADS_HINT_EN, style);
		adsHint.setSize(getWidth()-TEXT_X_OFFSET, getHeight() - TEXT_Y_OFFSET);
		adsHint.setWrap(true);
		adsHint.setAlignment(Align.center);
		// The label covers a large area and draws above the remove-ads button, so it must not take
		// touches.
		adsHint.setTouchable(Touchable.disabled);
		adsHint.setPosition(getWidth()/2 - adsHint.getWidth()/2, ADS_HINT_Y);
		
		removeButton = new TextButton(Prefs.getLanguage().equals("RU") ? REMOVE_RU : REMOVE_EN, swapB);
		removeButton.setPosition(getWidth()/2 - removeButton.getWidth()/2, BUTTONS_REMOVE_Y);
		removeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeButton.setChecked(false);
				Core.getGameScreen().playSound("sfx/click.ogg");
				Core.disableAds();
			}	
		});
		
		cleanButton.setTransform(true);
		// Transform must be on for the scale to apply; only the height shrinks, to 0.9.
		cleanButton.setScale(1f, BUTTONS_SCALE);
		removeButton.setTransform(true);
		removeButton.setScale(1f, BUTTONS_SCALE);
		
		// The first refresh needs both removeButton and adsHint to exist.
		refreshAdsState();
		
		// Order of adding sets drawing order, later actors on top.
		plate.addActor(langHint);
		plate.addActor(enButton);
		plate.addActor(ruButton);
		plate.addActor(removeButton);
		plate.addActor(adsHint);
		plate.addActor(cleanButton);
		
		addPlayButton(flag, playButton);
	}
	
	/**
	 * English images come from the flag atlas and Russian ones from the playButton atlas; the
	 * parameter shadows the field, hence this.playButton.
	 */
	public void addPlayButton(TextureAtlas flag, TextureAtlas playButton) {
		enSignInUp = new Image(flag.findRegion("m_sign_in_btn_en")).getDrawable();
		enSignInDown = new Image(flag.findRegion("m_sign_in_btn_on_en")).getDrawable();
		enSignOutUp = new Image(flag.findRegion("m_sign_out_btn_en")).getDrawable();
		enSignOutDown = new Image(flag.findRegion("m_sign_out_btn_on_en")).getDrawable();
		
		ruSignInUp = new Image(playButton.findRegion("m_sign_in_btn_ru")).getDrawable();
		ruSignInDown = new Image(playButton.findRegion("m_sign_in_btn_on_ru")).getDrawable();
		ruSignOutUp = new Image(playButton.findRegion("m_sign_out_btn_ru")).getDrawable();
		ruSignOutDown = new Image(playButton.findRegion("m_sign_out_btn_on_ru")).getDrawable();
		
		// The starting images are replaced at once by refreshPlayServicesState.
		this.playButton = new Button(enSignInUp, enSignInDown);
		this.playButton.setPosition(getWidth()/2 - this.playButton.getWidth()/2, PLAY_BUTTON_Y);
		this.playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				// Asks Core to sign in when Prefs says not logged, otherwise to sign out; the
				// button's images change only when refreshPlayServicesState or updateLangPref
				// runs.
				Core.sign(!Prefs.isPlayServicesLogged());
			}	
		});
		refreshPlayServicesState();
		plate.addActor(this.playButton);
	}
	
	/**
	 * Exactly one of the remove-ads button and the ads-removed hint is visible, following Prefs.
	 */
	public void refreshAdsState() {
		if(Prefs.adsIsDisabled()) {
			removeButton.setVisible(false);
			adsHint.setVisible(true);
		}
		else {
			removeButton.setVisible(true);
			adsHint.setVisible(false);
		}
	}
	
	public void refreshPlayServicesState() {
		// Does nothing until addPlayButton has created the button.
		if(playButton == null) return;
		boolean ru = Prefs.getLanguage().equals("RU");
		if(Prefs.isPlayServicesLogged()) {
			// Editing the button's style object in place changes how it draws from the next frame.
			playButton.getStyle().up = ru ? ruSignOutUp : enSignOutUp;
			playButton.getStyle().down = ru ? ruSignOutDown : enSignOutDown;
		}
		else {
			playButton.getStyle().up = ru ? ruSignInUp : enSignInUp;
			playButton.getStyle().down = ru ? ruSignInDown : enSignInDown;
		}
	}
	
	/**
	 * The flag listeners leave exactly one flag checked before calling this, so only one language
	 * write happens; every text is then set from the stored value.
	 */
	private void updateLangPref() {
		if(enButton.isChecked()) Prefs.setLanguage("EN");
		if(ruButton.isChecked()) Prefs.setLanguage("RU");
		boolean ru = Prefs.getLanguage().equals("RU");
		langHint.setText(ru ? LANG_HINT_RU :  LANG_HINT_EN);
		adsHint.setText(ru ? ADS_HINT_RU : ADS_HINT_EN);
		removeButton.setText(ru ? REMOVE_RU : REMOVE_EN);
		cleanButton.setText(ru ? CLEAN_RU : CLEAN_EN);
		closeButton.setText(ru ? CLOSE_RU : CLOSE_EN);
		// Picks the sign-in images with the same rule as refreshPlayServicesState.
		if(Prefs.isPlayServicesLogged()) {
			playButton.getStyle().up = ru ? ruSignOutUp : enSignOutUp;
			playButton.getStyle().down = ru ? ruSignOutDown : enSignOutDown;
		}
		else {
			playButton.getStyle().up = ru ? ruSignInUp : enSignInUp;
			playButton.getStyle().down = ru ? ruSignInDown : enSignInDown;
		}
	}
	
	private void addCloseButton(TextureAtlas atlas, BitmapFont font) {
		TextButtonStyle style = new TextButtonStyle();
		style.font = font;
		style.up = new Image(atlas.findRegion("m_popup_btn")).getDrawable();
		style.down = new Image(atlas.findRegion("m_popup_btn_on")).getDrawable();
		style.unpressedOffsetY = UNPRESSED_OFFSET;
		closeButton = new TextButton(Prefs.getLanguage().equals("RU") ? CLOSE_RU : CLOSE_EN, style);
		closeButton.setPosition(getWidth()/2 - closeButton.getWidth()/2, BUTTONS_Y);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Resets the toggle as with the other push buttons; the handler then casts
				// getStage() to MenuStage, so the dialog must be on one when clicked.
				closeButton.setChecked(false);
				Core.getGameScreen().playSound("sfx/click.ogg");
				((MenuStage)getStage()).hideOptionsDialog();
			}	
		});
		plate.addActor(closeButton);
	}
}
