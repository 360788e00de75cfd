/*
 * Draws a terminal screen showing a two-line prompt whose cursor blinks every PROMPT_TIMEOUT.
 * Calling showHint replaces the prompt with random bits typed one per BIT_TIMEOUT while a bleep
 * loops. The bits fill up to six lines of 21 characters. Once the screen is full, act stops the
 * bleep, plays a popup sound and turns on a green window with a shadow, which draw renders with
 * the ShapeRenderer before printing HINT. dispose stops the sound and frees the renderer.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.box.Core;

public class Display extends SimpleActor {

    public static final int FONT_SIZE = 30;
    public static final int HINT_FONT_SIZE = 70;
    public static final int HINT_FONT_BORDER = 4;

    private static final String CMD_0 = ">USE THE BRUTE-FORCE,";
    private static final String CMD_1 = "LUKE";
    private static final String CMD_2 = "LUKE_";
    private static final String HINT = "11001";

    private static final int DISPLAY_LINES = 6;
    private static final int LINE_LENGTH = 21;
    /**
     * MathUtils.random(100) returns 0 to 100 inclusive, so only 51 to 100 give "1": 50 chances in
     * 101.
     */
    private static final int ZERO_CHANCE = 50;

    private static final float WINDOW_WIDTH = 260f;
    private static final float WINDOW_HEIGHT = 120f;
    private static final float WINDOW_SHADOW_OFFSET = 10f;
    private static final float HINT_OFFSET_X = 80f;
    private static final float HINT_OFFSET_Y = 143f;

    private static final float TEXT_OFFSET_X = 16f;
    private static final float TEXT_OFFSET_Y = 222f;
    private static final float LINE_MARGIN = 35f;

    private static final float PROMPT_TIMEOUT = 0.7f;
    private static final float BIT_TIMEOUT = 0.02f;

    private final ShapeRenderer renderer;
    private Sound bleep;

    private boolean promptDisabled;
    private boolean promptBlink;
    private boolean bitGeneratorOn;
    private boolean showHint;

    private float promptTimer = PROMPT_TIMEOUT; 
    private float bitTimer = BIT_TIMEOUT;
    
    private Array<String> lines = new Array<>();

    private BitmapFont font;
    private BitmapFont hintFont;
    
    public Display(TextureRegion region, BitmapFont font, BitmapFont hintFont) {
        super(region);

        this.font = font;
        this.hintFont = hintFont;
        this.renderer = new ShapeRenderer();
        this.bleep = Core.getGameScreen().getAssetManager().get("sfx/bleep.ogg");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Toggles promptBlink every 0.7 s, switching the second line between CMD_1 and CMD_2.
        if (!promptDisabled) {
            promptTimer -= delta;
            if (promptTimer <= 0) {
                promptBlink = !promptBlink;
                promptTimer = PROMPT_TIMEOUT;
            }
        }
        if (bitGeneratorOn) {
            bitTimer -= delta;
            if (bitTimer <= 0) {
                // Needs at least one line, which showHint adds before turning the generator on.
                String lastLine = lines.get(lines.size - 1);
                if (lastLine.length() < LINE_LENGTH) {
                    lastLine += getNextBit();
                    lines.set(lines.size - 1, lastLine);
                } else {
                    // At most one bit is added per timeout, and the timer is reset rather than
                    // carried over. At 60 fps a bit comes about every second frame, so the 6 × 21
                    // = 126 bits take roughly 4 s.
                    if (lines.size < DISPLAY_LINES) {
                        lines.add(getNextBit());
                    } else {
                        bitGeneratorOn = false;
                        showHint = true;
                        bleep.stop();
                        Core.getGameScreen().playSound("sfx/popup.ogg");
                    }
                }
                bitTimer = BIT_TIMEOUT;
            }
        }
    }

    public void showHint() {
        promptDisabled = true;
        bitGeneratorOn = true;
        lines.add(getNextBit());
        bleep.loop();
    }

    private String getNextBit() {
        return MathUtils.random(100) > ZERO_CHANCE ? "1" : "0";
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float margin = 0;
        float x = getX() + TEXT_OFFSET_X;
        float y = getY() + TEXT_OFFSET_Y;
        
        if (promptDisabled) {
             for (int i = 0; i < lines.size; i++) {
                 font.draw(batch, lines.get(i), x, y - margin);
                 margin += LINE_MARGIN;
             }
        } else {
            font.draw(batch, CMD_0, x, y);
            font.draw(batch, promptBlink ? CMD_2 : CMD_1, x, y - LINE_MARGIN);
        }
        
        if (showHint) {
            // The SpriteBatch must be ended before the ShapeRenderer begins and restarted
            // afterwards, because text and the parent's drawing still need it.
            batch.end();
            // Centres the window on this actor. The shadow is the same rectangle shifted 10 right
            // and 10 down, and it is drawn first so the green window covers it.
            float windowX = getX() + getWidth() / 2 - WINDOW_WIDTH / 2;
            float windowY = getY() + getHeight() / 2 - WINDOW_HEIGHT / 2;
            // Copies the batch matrices so the rectangles land in the same coordinate space as the
            // text.
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(0, 0, 0, 1);
            renderer.rect(windowX + WINDOW_SHADOW_OFFSET, windowY - WINDOW_SHADOW_OFFSET,
                          WINDOW_WIDTH, WINDOW_HEIGHT);
            renderer.setColor(0f, 0.39215687f, 0f, 1f);
            renderer.rect(windowX, windowY, WINDOW_WIDTH, WINDOW_HEIGHT);
            renderer.end();
            batch.begin();

            hintFont.draw(batch, HINT, getX() + HINT_OFFSET_X, getY() + HINT_OFFSET_Y);
        }
        
        super.draw(batch, parentAlpha);
    }

    /**
     * Stops the looping sound and releases the ShapeRenderer.
     */
    public void dispose() {
        // Uses bleep, so call it only once; bleep is null afterwards.
        bleep.stop();
        bleep = null;
        renderer.dispose();
    }
}
