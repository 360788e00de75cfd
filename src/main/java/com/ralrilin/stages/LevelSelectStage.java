/*
 * Runs the level-select screen, in which every item except the home button sits inside one group
 * that acts as a sliding door. Choosing a number plays a sound, starts the switch to the matching
 * stage, slides the door up off screen, and only then finishes the switch. Levels 1 to 10 are
 * numbered buttons in a grid, and the first button can also be dragged by ButtonDragListener
 * toward slot 11. The share button saves a screenshot PNG. It reads the frame buffer on the render
 * thread, encodes the file on a worker thread, and posts back to the render thread to stop the
 * spinner and share. addDoor must run before the other builders, because they all add to the door
 * group.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.NumberButton;
import com.ralrilin.actors.NumberPad;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.ButtonDragListener;

public class LevelSelectStage extends SimpleStage {
    public static final String STAGE_ID = "f8fd58a1";
    /**
     * File name of the saved screenshot, stored under images/ in local storage.
     */
    public static final String SCREEN_FILE = "m-box-complete.png";

    private static final float OPEN_DURATION = 1.8f;
    /**
     * P_ROTATE is negative, so the share ring turns clockwise once every 3.6 seconds.
     */
    private static final float P_DURATION = 3.6f;
    private static final float P_ROTATE = -360f;
    private static final float COMP_X = 205f;
    private static final float COMP_Y = 178f;
    private static final float BUTTONS_X = 167f;
    private static final float BUTTONS_Y = 1023f;
    private static final float BUTTONS_X_OFFSET = 116f;
    private static final float BUTTONS_Y_OFFSET = 100f;
    private static final float SHARE_BUTTON_X = 673f;
    private static final float SHARE_BUTTON_Y = 608f;
    private static final float VOTE_BUTTON_X = 502f;
    private static final float VOTE_BUTTON_Y = 638f;

    /**
     * One of these two arrays is passed to fillHints, depending on whether the saved language is
     * RU.
     */
    private static final String[] RU_HINTS = {"\u0410 \u0412\u042b \u0417\u041d\u0410\u041b\u0418, \u0427\u0422\u041e \u0417\u0414\u0415\u0421\u042c \u0415\u0421\u0422\u042c \u0421\u0415\u041a\u0420\u0415\u0422\u041d\u042b\u0419 \u0423\u0420\u041e\u0412\u0415\u041d\u042c?"};
    private static final String[] EN_HINTS = {"DID YOU KNOW THAT A SECRET LEVEL IS PRESENT IN THE GAME?"};

    /**
     * Parent of the background, grid, slots and social buttons, so that moving it in openLevel
     * carries all of them together.
     */
    private Group door;
    private Button shareButton;
    private Actor shareButtonBack;


    public LevelSelectStage(Viewport viewport, AssetManager assets) {
        super(viewport);

        setStageId(STAGE_ID);
        TextureAtlas atlas_1 = assets.get("data/atlas_1.txt");
        TextureAtlas atlas_2 = assets.get("data/atlas_2.txt");
        TextureAtlas atlas_6 = assets.get("data/atlas_6.txt");
        BitmapFont font = assets.get("number_pad_font.ttf");

        // door is created here and used by every builder after it, so this call has to come first.
        addDoor(atlas_6);
        addCompliment(atlas_6);
        addSocialButtons(atlas_1, atlas_6);
        addButtons(atlas_1, atlas_6, font);
        addHomeButton(atlas_2);
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    private void addButtons(TextureAtlas atlas_1, TextureAtlas atlas_6, BitmapFont font) {
        // All numbered buttons share the secretDown style. Its offsets from NumberPad shift the
        // label while the button is pressed or checked. secretUp uses one region for both states
        // and is only handed to ButtonDragListener.
        TextButton.TextButtonStyle secretDown = new TextButton.TextButtonStyle();
        secretDown.font = font;
        secretDown.up = new Image(atlas_1.findRegion("secret_button_on_up")).getDrawable();
        secretDown.down = new Image(atlas_1.findRegion("secret_button_on_down")).getDrawable();
        secretDown.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        secretDown.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        secretDown.checkedOffsetY = NumberPad.PRESSED_OFFSET;
        TextButton.TextButtonStyle secretUp = new TextButton.TextButtonStyle();
        secretUp.font = font;
        secretUp.up = new Image(atlas_1.findRegion("secret_button_off_down")).getDrawable();
        secretUp.down = new Image(atlas_1.findRegion("secret_button_off_down")).getDrawable();
        // n is the level number of the current cell, and (x, y) is that cell's top-left start;
        // columns step right by 116 and rows step down by 100.
        int n = 1;
        float x = BUTTONS_X;
        float y = BUTTONS_Y;

        // Button 1 is built before the loop because the drag listener and the slot it targets both
        // need it.
        NumberButton buttonDraggable = new NumberButton(n, secretDown);
        buttonDraggable.setPosition(x, y);
        // Transform is turned on so that scaling or rotating the button also affects the children
        // it draws.
        buttonDraggable.setTransform(true);
        buttonDraggable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing checked stops the button from staying in its toggled look after a
                // click.
                buttonDraggable.setChecked(false);
                // A click that arrives while this flag is set only clears the flag, so that click
                // does not open a level.
                if (buttonDraggable.isOnClickDisabled()) {
                    buttonDraggable.setOnClickDisabled(false);
                } else {
                    openLevel(buttonDraggable.getNumber());
                    Core.getGameScreen().playSound("sfx/click.ogg");
                }
            }
        });
        ButtonDragListener dragListener = new ButtonDragListener(buttonDraggable, secretDown, secretUp);
        SimpleActor secretPlace = null;

        // The 3 by 4 grid gives 12 cells with n running from 1 to 12. Cell 1 gets a slot plus
        // button 1, cells 2 to 10 get plain buttons, and cells 11 and 12 get empty slots only. The
        // slot in cell 11 becomes the drag target.
        for(int i = 0; i<3; i++) {
            for(int j = 0; j<4; j++) {
                if(i==0 & j==0 || n > 10) {
                    SimpleActor place = new SimpleActor(atlas_6.findRegion("b_btn_place"));
                    // Centers the slot on the cell's button; with a 100-wide button and a 120-wide
                    // slot, the slot starts at x - 10.
                    place.setPosition(x+buttonDraggable.getWidth()/2-place.getWidth()/2, y+buttonDraggable.getHeight()/2-place.getHeight()/2);
                    door.addActor(place);
                    if(n > 10) {
                        if (n == 11) secretPlace = place;
                        // continue skips the increments at the bottom of the loop, so they are
                        // repeated here to keep x and n in step.
                        x+=BUTTONS_X_OFFSET;
                        n++;
                        continue;
                    }
                }
                // The first cell reuses the draggable button instead of building a new one.
                if(i==0 & j==0) {
                    door.addActor(buttonDraggable);
                } else {
                    NumberButton button = new NumberButton(n, secretDown);
                    button.setPosition(x, y);
                    button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            button.setChecked(false);
                            openLevel(button.getNumber());
                            Core.getGameScreen().playSound("sfx/click.ogg");
                        }
                    });
                    door.addActor(button);
                }
                x+=BUTTONS_X_OFFSET;
                n++;
            }
            y-=BUTTONS_Y_OFFSET;
            // Each row restarts at the left column.
            x=BUTTONS_X;
        }
        // The target is known only after slot 11 has been built. The drag listener is added after
        // the ClickListener, so it is notified second on each event.
        dragListener.setTarget(secretPlace);
        buttonDraggable.addListener(dragListener);
    }

    /**
     * Each number from 1 to 11 maps to one stage class. Any other n matches no case, but the door
     * still slides and switchStageEnd still runs.
     */
    private void openLevel(final int n) {
        Core.getGameScreen().playSound("sfx/gates_alt.ogg");
        switch (n) {
            case 1:
                // Each new stage shares this viewport and the game screen's asset manager.
                Core.getGameScreen().switchStageStart(new StageA(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 2:
                Core.getGameScreen().switchStageStart(new StageC(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 3:
                Core.getGameScreen().switchStageStart(new StageD(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 4:
                Core.getGameScreen().switchStageStart(new StageF(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 5:
                Core.getGameScreen().switchStageStart(new StageB(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 6:
                Core.getGameScreen().switchStageStart(new StageE(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 7:
                Core.getGameScreen().switchStageStart(new StageG(getViewport(), Core.getGameScreen().getAssetManager()));
                break;

            case 8:
                Core.getGameScreen().switchStageStart(new StageH(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 9:
                Core.getGameScreen().switchStageStart(new StageI(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 10:
                Core.getGameScreen().switchStageStart(new StageJ(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
            case 11:
                Core.getGameScreen().switchStageStart(new SecretStage(getViewport(), Core.getGameScreen().getAssetManager()));
                break;
        }
        // sequence makes switchStageEnd run only after the door has moved up to SCREEN_HEIGHT,
        // which takes 1.8 seconds.
        door.addAction(Actions.sequence(Actions.moveTo(0, Core.SCREEN_HEIGHT, OPEN_DURATION), Actions.run(new Runnable() {
            @Override
            public void run() {
                Core.getGameScreen().switchStageEnd();
            }
        })));
    }

    private void addDoor(TextureAtlas atlas) {
        SimpleActor bg = new SimpleActor(atlas.findRegion("b_bgr"));
        door = new Group();
        // The group takes the size of the background image it wraps.
        door.setSize(bg.getWidth(), bg.getHeight());
        door.addActor(bg);
        addActor(door);
    }

    private void addCompliment(TextureAtlas atlas) {
        // The region name is picked by language in the same way as the hint array.
        SimpleActor comp = new SimpleActor(atlas.findRegion(Prefs.getLanguage().equals("RU") ? "b_text_ru" : "b_text_en"));
        comp.setPosition(COMP_X, COMP_Y);
        door.addActor(comp);
    }

    private void addSocialButtons(TextureAtlas atlas_1, TextureAtlas atlas_6) {
        Button vote = new Button(new Image(atlas_1.findRegion("m_reviews_btn")).getDrawable(),
                new Image(atlas_1.findRegion("m_reviews_btn_on")).getDrawable());
        vote.setPosition(VOTE_BUTTON_X, VOTE_BUTTON_Y);
        vote.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.ralrilin.box");
            }
        });

        // A ring drawn behind the share button, with a centered origin so that it spins in place
        // while sharing is in progress.
        shareButtonBack = new SimpleActor(atlas_6.findRegion("b_sharing_rotate"));
        shareButtonBack.setPosition(SHARE_BUTTON_X, SHARE_BUTTON_Y);
        shareButtonBack.setOrigin(shareButtonBack.getWidth()/2, shareButtonBack.getHeight()/2);
        shareButton = new Button(new Image(atlas_6.findRegion("b_sharing_btn")).getDrawable(),
                new Image(atlas_6.findRegion("b_sharing_btn_on")).getDrawable());
        // The disabled look reuses the pressed image, so the button appears held down while a
        // screenshot is being made.
        shareButton.getStyle().disabled = new Image(atlas_6.findRegion("b_sharing_btn_on")).getDrawable();
        // Centers the button on the ring: a 100-wide ring and an 80-wide button give x = 673 + 50
        // - 40 = 683.
        shareButton.setPosition(SHARE_BUTTON_X + shareButtonBack.getWidth()/2 - shareButton.getWidth()/2,
                SHARE_BUTTON_Y + shareButtonBack.getHeight()/2 - shareButton.getHeight()/2);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This guard stops a second capture from starting while one is running, since a
                // listener added here is still called when the button is disabled.
                if (!shareButton.isDisabled()) {
                    Core.getGameScreen().playSound("sfx/click.ogg");
                    shareScreenshot();
                }
            }
        });
        door.addActor(vote);
        door.addActor(shareButtonBack);
        door.addActor(shareButton);
    }

    private void shareScreenshot() {
        final FileHandle file = new FileHandle(Gdx.files.getLocalStoragePath() + "images/" + SCREEN_FILE);
        // A file left by an earlier run is shared as it is, with no new capture.
        if(file.exists()) {
            Gdx.app.log("DEBUG", "Screenshot already exists: " + file.path());
            Core.shareScreen();
        } else {
            shareProgressOn();
            takeScreenshotAsync(file);
        }
    }

    private void shareProgressOn() {
        shareButton.setDisabled(true);
        shareButtonBack.addAction(Actions.forever(Actions.rotateBy(P_ROTATE, P_DURATION)));
    }

    public void shareProgressOff() {
        shareButton.setDisabled(false);
        shareButtonBack.clearActions();
    }

    private void takeScreenshotAsync(final FileHandle file) {
        // The frame buffer has to be read here on the render thread, before the worker starts; the
        // true argument flips rows into image order.
        final byte[] pixels = ScreenUtils.getFrameBufferPixels(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The pixmap matches the back buffer, so the RGBA8888 byte counts agree: 720 by
                // 1280 gives 3,686,400 bytes.
                Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
                BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
                try {
                    PixmapIO.writePNG(file, pixmap);
                } catch (GdxRuntimeException e) {
                    // A failed write may leave a partial file; deleting it lets the check below
                    // report the failure.
                    file.delete();
                }
                // Native pixmap memory is freed whether or not the write succeeded.
                pixmap.dispose();

                // postRunnable moves the result back onto the render thread, where actors and
                // sharing can be touched.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped on both success and failure.
                        Core.getGameScreen().shareProgressOff();
                        // The file's existence is the only success signal: a failed write
                        // deletes it.
                        if(file.exists()) {
                            Gdx.app.log("DEBUG", "Screenshot created: " + file.path());
                            Core.shareScreen();
                        } else {
                            Gdx.app.log("DEBUG", "Taking screenshot failed");
                        }
                    }
                });

            }
        }).start();
    }
}
