/*
 * Runs the main menu: a central box of play, options and exit buttons sits between two door
 * panels, with a title, a draggable instruction plate, a promo robot and balloon, and an options
 * dialog that slides in over a fog layer. The constructor adds actors in a fixed order, so later
 * ones draw over earlier ones and the fog and dialog end up on top. Pressing play calls nextStage,
 * which lifts the menu box and then calls openDoors; that slides the doors apart, drops the
 * instruction, lifts the title, hides the promo and then tells the game screen the switch has
 * ended. startTransition runs the reverse path when returning to the menu. The dialogActive and
 * inputPause flags are set by the dialog animations and read by keyUp.
 */
package com.ralrilin.stages;

import static com.badlogic.gdx.math.Interpolation.bounceOut;
import static com.badlogic.gdx.math.Interpolation.swingIn;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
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
import com.ralrilin.actors.Fog;
import com.ralrilin.actors.Instruction;
import com.ralrilin.actors.OptionsDialog;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.SimpleDragListener;

public class MenuStage extends SimpleStage {
	private static final float BUTTONS_MARGIN = 10f;
	private static final float ROTATION_ANGLE = -20f;
	private static final float MENU_DURATION = 0.4f;
	private static final float FALL_DURATION = 0.2f;
	private static final float DOOR_DURATION = 0.8f;
	private static final float ROTATION_DURATION = 0.4f;
	private static final float TITLE_DURATION = 0.5f;
	
	private static final float LIKE_X = 170;
	private static final float LIKE_Y = 240;
	
	private static final float ACH_BUTTON_X = 74;
	private static final float ACH_BUTTON_Y = 880;
	private static final float ACH_BUTTON_SCALE = .85f;
	
	public static final String PROMO_URI = "https://play.google.com/store/apps/details?id=com.ralrilin.box2";
	
	public static final String LIKE_URI = "https://play.google.com/store/apps/details?id=com.ralrilin.box";
	
	private static final float TRIGGER_X = 180;
	private static final float TRIGGER_Y = 260;
	
	/**
	 * Positions of decorative door studs, local to the left and right door groups rather than to
	 * the stage.
	 */
	private static final Vector2[] LEFT_DOOR_DECOR = {new Vector2(180, 990), new Vector2(280, 880),
	                                                  new Vector2(280, 150), new Vector2(180, 60)};
	private static final Vector2[] RIGHT_DOOR_DECOR = {new Vector2(170, 990), new Vector2(70, 260),
	                                                   new Vector2(170, 150), new Vector2(70, 60)};
	
	/**
	 * Placeholder on the left door at nearly the like button's spot; startTransition hides it and
	 * shows the like button instead.
	 */
	private Actor dummyTrigger;
	
	private Group leftDoorGroup;
	private Group rightDoorGroup;
	
	private Button likeButton;
	
	private Group menuBox;
	
	private Button achButton;
	
	private Instruction instruction;
	private Actor title;
	
	private OptionsDialog optionsDialog;
	
	private Fog fog;
	
	/**
	 * True from the moment the options dialog starts opening until its closing slide has finished.
	 */
	private boolean dialogActive;
	
	/**
	 * True while the dialog is sliding in either direction; keyUp ignores the back key while it is
	 * set.
	 */
	private boolean inputPause;
	
	private Actor robot;
	private Instruction balloon;
	
	/**
	 * Every atlas and the font must already be loaded in the manager. addDecor has to run after
	 * addDoors, because it adds actors to the door groups that addDoors creates.
	 */
	public MenuStage(Viewport viewport, AssetManager assets) {
		super(viewport);
		TextureAtlas atlas1 = assets.get("data/atlas_1.txt");
		TextureAtlas atlas2 = assets.get("data/atlas_2.txt");
		TextureAtlas atlas3 = assets.get("data/atlas_3.txt");
		TextureAtlas atlas4 = assets.get("data/atlas_4.txt");
		TextureAtlas atlas7 = assets.get("data/atlas_7.txt");
		BitmapFont dialogFont = assets.get("dialog_font.ttf");
		
		addMenu(atlas1);
		addDoors(atlas1);
		addDecor(atlas1);
		
		addTitle(atlas1);
		addInstruction(atlas1, atlas4);
		
		addBox2Promo(atlas7);
		
		addOptionsDialog(atlas1, atlas2, atlas3, dialogFont);
	}
	
	/**
	 * The robot is right-aligned at x = 840 minus its width, and its origin is its bottom-right
	 * corner, so the 0.85 scale shrinks it toward that corner. The balloon overlaps the robot's
	 * left edge by 50 units.
	 */
	private void addBox2Promo(TextureAtlas atlas) {
		robot = new SimpleActor(atlas.findRegion("robo"));
		robot.setPosition(840 - robot.getWidth(), 0);
		robot.setOrigin(robot.getWidth(), 0);
		robot.setScale(.85f);
		balloon = new Instruction(atlas.findRegion("balloon_en"),
		                          atlas.findRegion("balloon_ru"));
		balloon.setPosition(robot.getX() - balloon.getWidth() + 50, 0);
		balloon.setOrigin(balloon.getWidth(), 0);
		balloon.setScale(.85f);
		balloon.updateLang();
		
		robot.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				Gdx.net.openURI(PROMO_URI);
			}});
		
		balloon.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				Gdx.net.openURI(PROMO_URI);
			}});
		
		// Both actors start exactly one height below the screen, so showBox2Promo's relative move
		// of one height brings them fully into view.
		robot.setY(-robot.getHeight());
		balloon.setY(-balloon.getHeight());
		
		addActor(robot);
		addActor(balloon);
	}
	
	/**
	 * The robot rises over 0.6 s, and only then does the balloon rise over 0.8 s with a swing-out
	 * ease. Both moves are relative, so the result depends on both actors starting one height
	 * below the screen.
	 */
	public void showBox2Promo() {
		robot.addAction(sequence(moveBy(0, robot.getHeight(), .6f),
				run(new Runnable() {

					@Override
					public void run() {
						balloon.addAction(moveBy(0, balloon.getHeight(), .8f,
								swingOut));
					}
				})));
	}

	/**
	 * Relative moves that reverse showBox2Promo, taking both actors down by their own heights in
	 * 0.5 s.
	 */
	public void hideBox2Promo() {
		robot.addAction(moveBy(0, -robot.getHeight(), .5f));
		balloon.addAction(moveBy(0, -balloon.getHeight(), .5f));
	}
	
	private void addOptionsDialog(TextureAtlas atlas1, TextureAtlas atlas2, TextureAtlas atlas3,
	                              BitmapFont font) {
		fog = new Fog();
		optionsDialog = new OptionsDialog(atlas1, atlas2, atlas3, font);
		// Parks the dialog just past the viewport's left edge, vertically centred on y = 640.
		optionsDialog.setPosition(Core.VIEWPORT_LEFT - optionsDialog.getWidth(),
		                          640 - optionsDialog.getHeight() / 2);
		
		addActor(fog);
		addActor(optionsDialog);
	}
	
	/**
	 * Input is paused only until the slide finishes. dialogActive stays set until
	 * hideOptionsDialog completes, which lets the back key close the dialog once it is fully
	 * shown.
	 */
	private void showOptionsDialog() {
		inputPause = true;
		dialogActive = true;
		fog.setVisible(true);
		
		optionsDialog.addAction(sequence(
				moveTo(480 - optionsDialog.getWidth() / 2,
					optionsDialog.getY(), .5f, swingOut),
				run(new Runnable(){

					@Override
					public void run() {
						inputPause = false;
						
					}}))
				);
		
		optionsDialog.open();
	}
	
	/**
	 * Both refresh methods pass the call to the dialog and do nothing if it has not been created
	 * yet.
	 */
	public void refreshAdsState() {
		if(optionsDialog != null) {
			optionsDialog.refreshAdsState();
		}
	}
	
	public void refreshPlayButtonState() {
		if(optionsDialog != null) {
			optionsDialog.refreshPlayServicesState();
		}
	}
	
	/**
	 * The flags are cleared, and the instruction and balloon redraw their language-dependent
	 * images, only after the dialog has slid fully off the left edge.
	 */
	public void hideOptionsDialog() {
		inputPause = true;
		optionsDialog.close();
		
		optionsDialog.addAction(sequence(
				moveTo(Core.VIEWPORT_LEFT - optionsDialog.getWidth(),
					optionsDialog.getY(), .5f, swingIn),
				run(new Runnable(){

					@Override
					public void run() {
						instruction.updateLang();
						balloon.updateLang();
						fog.setVisible(false);
						inputPause = false;
						dialogActive = false;
					}}))
				);
	}
	
	private void addTitle(TextureAtlas atlas) {
		title = new SimpleActor(atlas.findRegion("m_logo"));
		title.setPosition(480 - title.getWidth() / 2,
				Core.SCREEN_HEIGHT - title.getHeight());
		
		addActor(title);
	}

	/**
	 * Puts the scene back into the closed-door state. The menu box is raised by its height and
	 * hidden, and the doors are placed off-screen at x = -480 and x = SCREEN_WIDTH before they
	 * bounce back to 0 and 480.
	 */
	public void startTransition() {
		Core.getGameScreen().playSound("sfx/gates.ogg");
		instruction.setVisible(false);
		menuBox.setY(menuBox.getY() + menuBox.getHeight());
		menuBox.setVisible(false);
		dummyTrigger.setVisible(false);
		likeButton.setVisible(true);
		
		leftDoorGroup.setX(-480f);
		rightDoorGroup.setX(Core.SCREEN_WIDTH);
		
		leftDoorGroup.addAction(moveTo(0, 0, DOOR_DURATION, bounceOut));
		// The menu box's drop target is read from its Y when the right door lands, not when this
		// method is called. backToMenuEnd and the promo wait until that drop ends.
		rightDoorGroup.addAction(sequence(
				moveTo(480, 0, DOOR_DURATION, bounceOut),
				run(new Runnable() {

					@Override
					public void run() {
						menuBox.setVisible(true);
						menuBox.addAction(sequence(
								moveTo(menuBox.getX(), 
									menuBox.getY() - menuBox.getHeight(),
									MENU_DURATION),
								Actions.run(new Runnable() {

									@Override
									public void run() {
										Core.getGameScreen().backToMenuEnd();
										showBox2Promo();
									}
								})));
						
					}
				})));
		
		// The title starts just above the screen and slides down until its top edge meets the top
		// of the screen.
		title.setY(Core.SCREEN_HEIGHT);
		title.addAction(moveTo(title.getX(), Core.SCREEN_HEIGHT - title.getHeight(),
				TITLE_DURATION));
		
		// Resets the promo actors below the screen so the showBox2Promo call at the end rises by
		// exactly one height.
		robot.setY(-robot.getHeight());
		balloon.setY(-balloon.getHeight());
	}

	/**
	 * Buttons are laid out in the group's local coordinates around the box's centre: reset is
	 * centred, play sits above it and exit below it, each 10 units away. For a centre y of 200 and
	 * 100-unit buttons, reset is at y 150, play at 260 and exit at 40.
	 */
	private void addMenu(TextureAtlas atlas) {
		SimpleActor menuBoxBack = new SimpleActor(atlas.findRegion("menu_box"));
		Vector2 center = new Vector2(menuBoxBack.getWidth() / 2, 
				menuBoxBack.getHeight() / 2);
		Vector2 menuPos = new Vector2(480 - center.x, 
				640 - center.y);
		menuBox = new Group();
		menuBox.setPosition(menuPos.x, menuPos.y);
		menuBox.setSize(menuBoxBack.getWidth(), menuBoxBack.getHeight());
		menuBox.addActor(menuBoxBack);
		
		Drawable playButtonUp = new Image(atlas.
				findRegion("play_button_default")).getDrawable();
		Drawable playButtonDown = new Image(atlas.
				findRegion("play_button_pressed")).getDrawable();
		Drawable resetButtonUp = new Image(atlas.
				findRegion("reset_button_default")).getDrawable();
		Drawable resetButtonDown = new Image(atlas.
				findRegion("reset_button_pressed")).getDrawable();
		Drawable exitButtonUp = new Image(atlas.
				findRegion("exit_button_default")).getDrawable();
		Drawable exitButtonDown = new Image(atlas.
				findRegion("exit_button_pressed")).getDrawable();

		Button resetButton = new Button(resetButtonUp, resetButtonDown);
		resetButton.setPosition(center.x - resetButton.getWidth() / 2,
				center.y - resetButton.getHeight() / 2);
		
		// Despite its region names, this button opens the options dialog.
		resetButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				showOptionsDialog();
			}});
		
		Button playButton = new Button(playButtonUp, playButtonDown);
		playButton.setPosition(center.x - playButton.getWidth() / 2,
				resetButton.getY() + resetButton.getHeight() + BUTTONS_MARGIN);
		
		playButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				nextStage();
			}});
		
		Button exitButton = new Button(exitButtonUp, exitButtonDown);
		exitButton.setPosition(center.x - exitButton.getWidth() / 2,
				resetButton.getY() - BUTTONS_MARGIN - exitButton.getHeight());
		
		exitButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				Gdx.app.exit();
			}});
		
		menuBox.addActor(playButton);
		menuBox.addActor(resetButton);
		menuBox.addActor(exitButton);
		addActor(menuBox);
	}

	private void addDoors(TextureAtlas atlas) {
		TextureRegion rightDoorTexture = atlas.findRegion("m_bgr");
		// The region is copied before flipping, so the right door's atlas region stays as it is.
		// The isFlipX check makes sure the copy ends up mirrored even if the source is already
		// flipped.
		TextureRegion leftDoorTexture = new TextureRegion(rightDoorTexture);
		if(!leftDoorTexture.isFlipX()) {
			leftDoorTexture.flip(true, false);
		}
		
		Actor leftDoor = new SimpleActor(leftDoorTexture);
		Actor rightDoor = new SimpleActor(rightDoorTexture);

		TextureRegion defaultRegion = atlas.findRegion("m_achieve_btn");
		TextureRegion pressedRegion = atlas.findRegion("m_achieve_btn_on");
		
		Drawable doorButtonUp = new Image(defaultRegion).getDrawable();
		Drawable doorButtonDown = new Image(pressedRegion).getDrawable();
		
		achButton = new Button(doorButtonUp, doorButtonDown);
		achButton.setPosition(ACH_BUTTON_X, ACH_BUTTON_Y);
		// Transform is turned on so the group's scale is applied when the button is drawn.
		achButton.setTransform(true);
		achButton.setScale(ACH_BUTTON_SCALE);
		achButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				Core.displayAchievements();
			}
		});
		
		rightDoorGroup = new Group();
		rightDoorGroup.setPosition(480, 0);
		rightDoorGroup.addActor(rightDoor);
		rightDoorGroup.addActor(achButton);
		
		leftDoorGroup = new Group();
		leftDoorGroup.setPosition(0, 0);
		leftDoorGroup.addActor(leftDoor);
		
		// The door images take no touches, so hits reach the buttons placed on the door groups.
		leftDoor.setTouchable(Touchable.disabled);
		rightDoor.setTouchable(Touchable.disabled);
		
		addActor(leftDoorGroup);
		addActor(rightDoorGroup);
	}
	
	private void addInstruction(TextureAtlas atlas1, TextureAtlas atlas4) {
		instruction = new Instruction(atlas4.findRegion("m_plate_en"),
				atlas1.findRegion("instruction"));
		Vector2 istPos = new Vector2(480 - instruction.getWidth() / 2,
				640 - instruction.getHeight() / 2);
		instruction.setPosition(istPos.x, istPos.y);
		// The origin is the top-left corner, which is the pivot for the tilt that openDoors
		// applies before the plate falls.
		instruction.setOrigin(0, instruction.getHeight());
		instruction.addListener(new SimpleDragListener(1f, true));
		
		instruction.updateLang();
		
		addActor(instruction);
	}
	
	private void addDecor(TextureAtlas atlas) {
		TextureRegion region = atlas.findRegion("door_button_default");
		for(int i = 0; i < LEFT_DOOR_DECOR.length; i++) {
			Actor actor = new SimpleActor(region);
			actor.setPosition(LEFT_DOOR_DECOR[i].x, LEFT_DOOR_DECOR[i].y);
			leftDoorGroup.addActor(actor);
		}
		
		for(int i = 0; i < RIGHT_DOOR_DECOR.length; i++) {
			Actor actor = new SimpleActor(region);
			actor.setPosition(RIGHT_DOOR_DECOR[i].x, RIGHT_DOOR_DECOR[i].y);
			rightDoorGroup.addActor(actor);
		}
		
		likeButton = new Button(new Image(atlas.findRegion("m_reviews_btn")).getDrawable(), 
		                        new Image(atlas.findRegion("m_reviews_btn_on")).getDrawable());
		likeButton.setPosition(LIKE_X, LIKE_Y);
		// Hidden until startTransition, so it appears only after returning from play.
		likeButton.setVisible(false);
		
		likeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				Gdx.net.openURI(LIKE_URI);
			}});
		
		leftDoorGroup.addActor(likeButton);
		
		dummyTrigger = new SimpleActor(region);
		dummyTrigger.setPosition(TRIGGER_X, TRIGGER_Y);
		
		leftDoorGroup.addActor(dummyTrigger);
	}
	
	/**
	 * Starts the stage switch at the saved continue point and flags a later return to the menu
	 * before the menu box slides up. The doors open only after that slide finishes.
	 */
	@Override
	public void nextStage() {
		Core.getGameScreen().switchStageStart(Prefs.getContinuePoint(getViewport()));
		Core.getGameScreen().setBackToMenu(true);
		Core.getGameScreen().playSound("sfx/gates.ogg");
		menuBox.addAction(sequence(
				moveTo(menuBox.getX(), menuBox.getY() + menuBox.getHeight(), MENU_DURATION),
				run(new Runnable() {

					@Override
					public void run() {
						menuBox.setVisible(false);
						openDoors();
					}
				})));
	}
	
	private void openDoors() {
		// Each door slides just past its own viewport edge. switchStageEnd is run only after the
		// right door's move completes, and both door moves share the same duration.
		leftDoorGroup.addAction(moveTo(Core.VIEWPORT_LEFT - 480, 0, DOOR_DURATION, bounceOut));
		rightDoorGroup.addAction(sequence(
				moveTo(Core.VIEWPORT_RIGHT, 0, DOOR_DURATION, bounceOut),
				run(new Runnable() {
					
					@Override
					public void run() {
						Core.getGameScreen().switchStageEnd();
					}
				})));
		
		// The plate tilts 20 degrees around its top-left origin, then falls until its top is at y
		// = 0. The target X is taken when the action is created.
		instruction.addAction(sequence(
				rotateBy(ROTATION_ANGLE, ROTATION_DURATION, bounceOut),
				moveTo(instruction.getX(), 0 - instruction.getHeight(), FALL_DURATION)
				));
		title.addAction(moveTo(title.getX(), Core.SCREEN_HEIGHT, TITLE_DURATION));
		hideBox2Promo();
	}

	/**
	 * The back key closes the options dialog only while it is fully open and not animating. Every
	 * other case goes to the superclass handler.
	 */
	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK && dialogActive && !inputPause) {
			hideOptionsDialog();
			
			return true;
		}
		
		return super.keyUp(keyCode);
	}
	
}
