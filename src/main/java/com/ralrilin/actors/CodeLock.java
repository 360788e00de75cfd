/*
 * Draws a four-digit combination lock. Clicking a digit steps it with inc, and the lock's button
 * reads all four digits as one code. The power-box code opens the StageC stage's power box, and
 * only once, while the open code advances the stage; any other code does nothing. draw paints a
 * filled rectangle behind the digits with a ShapeRenderer before the children are drawn, and
 * dispose must be called to release that renderer.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ralrilin.box.Core;
import com.ralrilin.stages.StageC;

public class CodeLock extends SimpleGroup {

    public static final int BORDER_WIDTH = 3;
    public static final int FONT_SIZE = 77;

    public static final String POWER_BOX_CODE = "4753";
    public static final String OPEN_CODE = "5869";

    private static final float BUTTON_RIGHT_MARGIN = 60;
    public static final float NUM_Y = 129;
    private static final float NUM_START = 146;
    private static final float NUM_INT = 96;
    private static final float BOX_WIDTH = 420;
    private static final float BOX_HEIGHT = 220;

    private final ShapeRenderer renderer;
    private LockNumber[] numbers = new LockNumber[4];
    //щиток питания уже открыт
    private boolean boxIsOpen;

    public CodeLock(TextureAtlas atlas, BitmapFont font) {
        Actor lock = new SimpleActor(atlas.findRegion("l01_lock"));
        Button button = new Button(
            new Image(atlas.findRegion("l01_lock_btn")).getDrawable(),
            new Image(atlas.findRegion("l01_lock_btn_on")).getDrawable()
        );
        renderer = new ShapeRenderer();
        button.setPosition(lock.getWidth() - button.getWidth() - BUTTON_RIGHT_MARGIN,
            lock.getHeight() / 2 - button.getHeight() / 2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                unlock();
            }
        });
        setSize(lock.getWidth(), lock.getHeight());
        // The digits are added before the lock image, so the image is drawn above them. Turning
        // off the image's touch lets clicks pass through to the digits beneath.
        lock.setTouchable(Touchable.disabled);
        addNumbers(font);
        addActor(lock);
        addActor(button);
    }

    private void unlock() {
        com.badlogic.gdx.utils.StringBuilder pass = new com.badlogic.gdx.utils.StringBuilder();
        for(int i = 0; i < numbers.length; i++)
            pass.append(numbers[i].getValue());
        String password = pass.toString();
        // The digits are read in slot order, left to right, as one string.
        if(password.equals(POWER_BOX_CODE)) {
            // boxIsOpen stops a repeated entry of the power-box code from opening the box twice;
            // the open code has no such guard.
            if(!boxIsOpen) {
                ((StageC) getStage()).openPowerBox();
                boxIsOpen = true;
            }
        } else if(password.equals(OPEN_CODE)) {
            ((StageC) getStage()).nextStage();
        }
    }

    private void addNumbers(BitmapFont font) {
        float x = NUM_START;
        // The digits sit at x 146, 242, 338 and 434, all at y 129.
        for(int i = 0; i < numbers.length; i++) {
            LockNumber num = new LockNumber(font, NUM_Y);
            num.setPosition(x, NUM_Y);
            num.setOn(true);
            num.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    LockNumber target = (LockNumber) event.getTarget();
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
        // The batch must be ended before the ShapeRenderer begins, because both cannot draw at
        // once. It is begun again before the children are drawn.
        batch.end();
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        // Moves the renderer to this group's position so the 420 by 220 rectangle is centred on
        // the lock.
        renderer.translate(getX(), getY(), 0);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(0.19607843f, 0.19607843f, 0.19607843f, 1);
        renderer.rect(getWidth() / 2 - BOX_WIDTH / 2, getHeight() / 2 - BOX_HEIGHT / 2, BOX_WIDTH, BOX_HEIGHT);
        renderer.end();
        batch.begin();
        super.draw(batch, parentAlpha);
    }

    public void dispose() {
        renderer.dispose();
    }
}
