/*
 * Shows four clickable digits over a dark box, plus an unlock button. Clicking a digit calls its
 * inc. powerOn switches the digits and the button to their lit state, and only after it does a
 * button click join the digit values left to right, compare them with OPEN_CODE and advance the
 * SimpleStage on a match. The ShapeRenderer is owned here, so dispose must be called when the lock
 * is dropped.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.box.Core;
import com.ralrilin.stages.SimpleStage;

public class PowerCodeLock extends SimpleGroup {
	public static final float NUM_Y = 88f;
	/**
	 * Digits start at x 146 and are spaced 96 apart: 146, 242, 338, 434.
	 */
	private static final float NUM_START = 146f;
	private static final float NUM_INT = 96f;
	private static final float BUTTON_X = 520f;
	private static final float BUTTON_Y = 80f;
	public static final String OPEN_CODE = "2123";
	
	private static final float BOX_WIDTH = 420f;
	private static final float BOX_HEIGHT = 160f;
	
	private LockNumber[] numbers;
	
	private boolean on;
	private Button unlockButton;
	private Drawable buttonOnState;
	
	private final ShapeRenderer renderer;
	
	public PowerCodeLock(TextureAtlas items, TextureAtlas background, BitmapFont font) {
		this.numbers = new LockNumber[4];
		SimpleActor actor = new SimpleActor(background.findRegion("l07_lock"));
		unlockButton = new Button(new Image(items.findRegion("l01_lock_btn")).getDrawable(),
				new Image(items.findRegion("l01_lock_btn_push")).getDrawable());
		buttonOnState = new Image(items.findRegion("l01_lock_btn_on")).getDrawable();
		renderer = new ShapeRenderer();
		unlockButton.setPosition(BUTTON_X, BUTTON_Y);
		unlockButton.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				Core.getGameScreen().playSound("sfx/click.ogg");
				unlock();
			}
		});
		setSize(actor.getWidth(), actor.getHeight());
		// The background is added after the digits and draws over them; turning off its touch lets
		// clicks reach the digits.
		actor.setTouchable(Touchable.disabled);
		addNumbers(font);
		addActor(actor);
		addActor(unlockButton);
	}
	
	public void powerOn() {
		// From now on, pressing the button shows the lit image.
		unlockButton.getStyle().down = buttonOnState;
		on = true;
		for(int i=0; i < numbers.length; i++) {
			numbers[i].setOn(on);
		}
		Core.getGameScreen().playSound("sfx/light_on.ogg");
	}
	
	private void unlock() {
		if(on) {
			com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
			for(int i=0; i < numbers.length; i++) {
				sb.append(numbers[i].getValue());
			}
			// Digit values 2, 1, 2, 3 build "2123" and unlock.
			if(sb.toString().equals(OPEN_CODE)) {
				((SimpleStage)getStage()).nextStage();
			}
		}
	}
	
	private void addNumbers(BitmapFont font) {
		float x = NUM_START;
		for(int i=0; i < numbers.length; i++) {
			LockNumber num = new LockNumber(font, NUM_Y);
			num.setPosition(x, NUM_Y);
			num.setOn(false);
			num.addListener(new ClickListener() {
				@Override public void clicked(InputEvent event, float x, float y) {
					// Relies on the hit actor being the LockNumber itself.
					LockNumber target = (LockNumber)event.getTarget();
					target.inc();
				}
			});
			numbers[i] = num;
			addActor(num);
			x += NUM_INT;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch must end before the ShapeRenderer draws and begin again after.
		batch.end();
		renderer.setProjectionMatrix(batch.getProjectionMatrix());
		renderer.setTransformMatrix(batch.getTransformMatrix());
		// The rect uses local coordinates, so the group's position is added here.
		renderer.translate(getX(), getY(), 0);
		
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(50f/255f, 50f/255f, 50f/255f, 1f);
		// A 420 by 160 box centred in the lock, drawn before super.draw so that all children
		// appear on top of it.
		renderer.rect(getWidth()/2 - BOX_WIDTH/2, getHeight()/2 - BOX_HEIGHT/2, BOX_WIDTH, BOX_HEIGHT);
		renderer.end();
		
		batch.begin();
		super.draw(batch, parentAlpha);
	}
	
	public void dispose() {
		renderer.dispose();
	}
}
