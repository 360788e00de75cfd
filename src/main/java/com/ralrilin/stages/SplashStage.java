/*
 * Shows a splash screen while the game's remaining assets load on a shared AssetManager, then
 * slides the splash away and hands over to the menu stage. The constructor loads the first atlas
 * right away and builds the splash group, with a cogwheel that spins forever. The first act call
 * queues the textures, fonts and sounds. Each later act call advances loading and counts down a
 * minimum display time. Once both are done, nextStage starts the switch to a MenuStage and slides
 * the splash group upward before the switch finishes.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.CodeLock;
import com.ralrilin.actors.CodePanel;
import com.ralrilin.actors.Display;
import com.ralrilin.actors.ExitDialog;
import com.ralrilin.actors.NumberPad;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;

public class SplashStage extends SimpleStage {

    /**
     * Vertical gap between the bottom of the logo and the top of the loading label.
     */
    private static final float LOADING_OFFSET = 50f;
    /**
     * Vertical gap between the bottom of the logo and the top of the spinning cogwheel, so the
     * cogwheel sits below the loading label.
     */
    private static final float COGWHEEL_PROGRESS_OFFSET = 200f;
    /**
     * Vertical gap between the top of the logo and the bottom of the static cogwheel picture.
     */
    private static final float COGWHEEL_GROUP_OFFSET = 100f;
    private static final int A_FONT_SIZE = 45;
    /**
     * Negative degrees turn clockwise in scene2d; with COGWHEEL_DURATION this is one full turn
     * every 3.6 s, about 100 degrees per second.
     */
    private static final float COGWHEEL_ROTATE = -360f;
    private static final float COGWHEEL_DURATION = 3.6f;
    /**
     * Seconds the splash group takes to slide up in nextStage.
     */
    private static final float OPEN_DURATION = 1.4f;
    /**
     * Public, so other code can size itself to the glyphs of display_icons_font.ttf.
     */
    public static final int DISPLAY_ICONS_SIZE = 40;
    /**
     * loadTextures counts from 1 up to but not including this value, so it queues atlas_1 to
     * atlas_7; atlas_0 is loaded in the constructor.
     */
    private static final int ASSETS_COUNT = 8;
    // The icons drawn with the icon fonts: StageJ's symbols, its start button and EnterPosition's blank.
    private static final String ICON_CHARACTERS = "\uf188\uf0ad\uf1b9\uf005\uf066\uf2c7\uf084\uf017\uf2e1"
            + "\uf0f9\uf13d\uf0a5\uf1bb\uf19c\uf1b0\uf135\uf186\uf13e\uf219\uF068";

    /**
     * The same manager is handed to the MenuStage in nextStage. It is cleared in dispose.
     */
    private AssetManager assetManager;
    /**
     * Makes act queue the assets only on its first call.
     */
    private boolean loadingStarted;
    /**
     * Set once loading and the minimum time are both done; after that, act stops polling and
     * nextStage is not called again.
     */
    private boolean ready;
    /**
     * Parent of every splash actor, so one moveTo in nextStage slides all of them together.
     */
    private Group splashGroup;
    /**
     * Kept as a field so nextStage can stop its endless rotation.
     */
    private Actor cogwheelProgress;
    /**
     * Minimum seconds the splash stays up, counted down by delta in act.
     */
    private float minLoadTimer = .6f;

    public SplashStage(Viewport viewport, AssetManager assetManager) {
        super(viewport);

        this.assetManager = assetManager;

        // Builds the splash now, so it can be drawn before the bulk of the assets is queued.
        loadPNG();
    }

    private void loadPNG() {

        assetManager.load("data/atlas_0.txt", TextureAtlas.class);

        // Blocks until the atlas is loaded. The get call below would fail if the atlas were only
        // queued.
        assetManager.finishLoading();

        TextureAtlas atlas = assetManager.get("data/atlas_0.txt");
        TextureRegion leftPartTexture = atlas.findRegion("s_bgr");
        // The copy is a separate region object, so flipping it mirrors only the right half; the
        // left half keeps its orientation.
        TextureRegion rightPartTexture = new TextureRegion(leftPartTexture);
        // The flip only runs when the copy is not already flipped, so the right half always ends
        // up as the mirror image of the left.
        if (!rightPartTexture.isFlipX()) rightPartTexture.flip(true, false);

        Actor leftPart = new SimpleActor(leftPartTexture);
        Actor rightPart = new SimpleActor(rightPartTexture);
        leftPart.setPosition(0, 0);
        // 480 is the horizontal centre used by every actor below: the two halves meet here, and
        // each element is centred on it.
        rightPart.setPosition(480f, 0);

        Actor logo = new SimpleActor(atlas.findRegion("s_logo"));
        // Centres the logo on (480, 640). The other elements are then placed relative to the
        // logo's bottom or top edge.
        logo.setPosition(480f - logo.getWidth() / 2, 640f - logo.getHeight() / 2);

        Actor loading = new SimpleActor(atlas.findRegion("s_loading"));
        loading.setPosition(480f - loading.getWidth() / 2, logo.getY() - loading.getHeight() - LOADING_OFFSET);

        Actor cogwheelGroup = new SimpleActor(atlas.findRegion("s_cogwheels"));
        cogwheelGroup.setPosition(480f - cogwheelGroup.getWidth() / 2, logo.getY() + logo.getHeight() + COGWHEEL_GROUP_OFFSET);

        cogwheelProgress = new SimpleActor(atlas.findRegion("s_cogwheel_anim"));
        // Putting the origin at the centre makes the rotation spin the cogwheel in place instead
        // of swinging it around its bottom-left corner.
        cogwheelProgress.setOrigin(cogwheelProgress.getWidth() / 2, cogwheelProgress.getHeight() / 2);
        cogwheelProgress.setPosition(480f - cogwheelProgress.getWidth() / 2, logo.getY() - cogwheelProgress.getHeight() - COGWHEEL_PROGRESS_OFFSET);

        // Actors are drawn in the order they are added, so the background halves go first and the
        // spinning cogwheel is drawn last, on top.
        splashGroup = new Group();
        splashGroup.addActor(leftPart);
        splashGroup.addActor(rightPart);
        splashGroup.addActor(logo);
        splashGroup.addActor(cogwheelGroup);
        splashGroup.addActor(loading);
        splashGroup.addActor(cogwheelProgress);

        // This endless action only ends when nextStage clears it.
        cogwheelProgress.addAction(Actions.forever(Actions.rotateBy(COGWHEEL_ROTATE, COGWHEEL_DURATION)));

        addActor(splashGroup);

    }

    /**
     * Builds the same splash layout as loadPNG, but from the etc atlas pair. Each SimpleActor gets
     * a colour region plus the matching region from the alpha atlas.
     */
    private void loadETC() {

        assetManager.load("etc/atlas_0.txt", TextureAtlas.class);
        assetManager.load("etc/atlas_0_alpha.txt", TextureAtlas.class);

        // Both atlases must be loaded before the get calls below.
        assetManager.finishLoading();

        TextureAtlas atlas = assetManager.get("etc/atlas_0.txt");
        TextureAtlas atlasAlpha = assetManager.get("etc/atlas_0_alpha.txt");
        TextureRegion leftPartTexture = atlas.findRegion("");
        TextureRegion rightPartTexture = new TextureRegion(leftPartTexture);
        if (!rightPartTexture.isFlipX()) rightPartTexture.flip(true, false);

        Actor leftPart = new SimpleActor(leftPartTexture, atlasAlpha.findRegion(""));
        Actor rightPart = new SimpleActor(rightPartTexture, atlasAlpha.findRegion(""));
        leftPart.setPosition(0, 0);
        rightPart.setPosition(480f, 0);

        Actor logo = new SimpleActor(atlas.findRegion("s_logo"), atlasAlpha.findRegion("s_logo"));
        logo.setPosition(480f - logo.getWidth() / 2, 640f - logo.getHeight() / 2);

        Actor loading = new SimpleActor(atlas.findRegion("s_loading"), atlasAlpha.findRegion("s_loading"));
        loading.setPosition(480f - loading.getWidth() / 2, logo.getY() - loading.getHeight() - LOADING_OFFSET);

        Actor cogwheelGroup = new SimpleActor(atlas.findRegion("s_cogwheels"), atlasAlpha.findRegion("s_cogwheels"));
        cogwheelGroup.setPosition(480f - cogwheelGroup.getWidth() / 2, logo.getY() + logo.getHeight() + COGWHEEL_GROUP_OFFSET);

        cogwheelProgress = new SimpleActor(atlas.findRegion("s_cogwheel_anim"), atlasAlpha.findRegion("s_cogwheel_anim"));
        cogwheelProgress.setOrigin(cogwheelProgress.getWidth() / 2, cogwheelProgress.getHeight() / 2);
        cogwheelProgress.setPosition(480f - cogwheelProgress.getWidth() / 2, logo.getY() - cogwheelProgress.getHeight() - COGWHEEL_PROGRESS_OFFSET);

        splashGroup = new Group();
        splashGroup.addActor(leftPart);
        splashGroup.addActor(rightPart);
        splashGroup.addActor(logo);
        splashGroup.addActor(cogwheelGroup);
        splashGroup.addActor(loading);
        splashGroup.addActor(cogwheelProgress);

        cogwheelProgress.addAction(Actions.forever(Actions.rotateBy(COGWHEEL_ROTATE, COGWHEEL_DURATION)));

        addActor(splashGroup);

    }

    /**
     * Registers the FreeType loaders first and then queues nine fonts. The queued BitmapFont
     * entries are rasterised from TTF files when the manager updates, not loaded as prebuilt
     * bitmap fonts.
     */
    private void loadFonts() {

        // set FreetypeFontGenerator loader
        FileHandleResolver resolver = new InternalFileHandleResolver();
        // FreetypeFontLoader needs a FreeTypeFontGenerator asset for each TTF file, so this loader
        // must be registered too.
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));

        // set freetype loader
        assetManager.setLoader(BitmapFont.class, "", new FreetypeFontLoader(resolver));

        loadCodeLockFont();
        loadNumberPadFont();
        loadDisplayFont();
        loadDisplayHintFont();
        loadCodePanelFont();
        loadDialogFont();
        loadAwesomeFont();
        loadDisplayIconsFont();
        loadDisplayEnterFont();

    }

    /**
     * Icon font at A_FONT_SIZE with a dark green fill.
     */
    private void loadAwesomeFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/webfont_mod.ttf";
        fontParams.fontParameters.size = A_FONT_SIZE;
        // Only the listed glyphs are rasterised, so an icon that is missing from ICON_CHARACTERS
        // cannot be drawn with this font.
        fontParams.fontParameters.characters = ICON_CHARACTERS;
        fontParams.fontParameters.color = new Color(0, 0.19607843f, 0, 1);
        fontParams.fontParameters.borderColor = new Color(0.39215687f, 0.5882353f, 0.39215687f, 1f);
        // The first argument is only the key other code uses to fetch the font. The TTF actually
        // read is fontFileName, so several keys can share one file.
        assetManager.load("font_a.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Same icon glyphs as font_a.ttf, but at DISPLAY_ICONS_SIZE in light green and without a
     * border.
     */
    private void loadDisplayIconsFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/webfont_mod.ttf";
        fontParams.fontParameters.size = DISPLAY_ICONS_SIZE;
        fontParams.fontParameters.characters = ICON_CHARACTERS;
        fontParams.fontParameters.color = new Color(0.8f, 1f, 0.8f, 1);
        assetManager.load("display_icons_font.ttf", BitmapFont.class, fontParams);


    }

    /**
     * Large icon font at size 70, with a 4-pixel black border around light green glyphs.
     */
    private void loadDisplayEnterFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/webfont_mod.ttf";
        fontParams.fontParameters.size = 70;
        fontParams.fontParameters.characters = ICON_CHARACTERS;
        fontParams.fontParameters.color = new Color(0.8039216f, 1f, 0.8039216f, 1);
        fontParams.fontParameters.borderColor = new Color(0, 0, 0, 1);
        fontParams.fontParameters.borderWidth = 4f;
        assetManager.load("display_enter_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Size and border come from ExitDialog. The glyphs are upper-case Latin and Cyrillic letters,
     * digits and punctuation only, so dialog text must be upper case.
     */
    private void loadDialogFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/azoft-sans-bold.ttf";
        fontParams.fontParameters.size = ExitDialog.FONT_SIZE;
        fontParams.fontParameters.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZАБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ?!:.,-0123456789()+'/=";
        fontParams.fontParameters.color = new Color(0.5882353f, 1f, 1f, 1f);
        fontParams.fontParameters.borderColor = new Color(0.19607843f, 0.39215687f, 0.39215687f, 1f);
        fontParams.fontParameters.borderWidth = ExitDialog.FONT_BORDER;
        assetManager.load("dialog_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Size and border come from CodePanel; the font holds only the listed digits, the underscore
     * and upper-case Latin letters.
     */
    private void loadCodePanelFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/whitrabt.ttf";
        fontParams.fontParameters.size = CodePanel.DISPLAY_FONT_SIZE;
        fontParams.fontParameters.characters = "123456789_ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        fontParams.fontParameters.color = new Color(0.5882353f, 1f, 1f, 1f);
        fontParams.fontParameters.borderColor = new Color(0.19607843f, 0.39215687f, 0.39215687f, 1f);
        fontParams.fontParameters.borderWidth = CodePanel.DISPLAY_FONT_BORDER;
        assetManager.load("code_panel_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Hint font sized by Display, with only digits and a dot.
     */
    private void loadDisplayHintFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/whitrabt.ttf";
        fontParams.fontParameters.size = Display.HINT_FONT_SIZE;
        fontParams.fontParameters.characters = "0123456789.";
        fontParams.fontParameters.color = new Color(0.8039216f, 1f, 0.8039216f, 1);
        fontParams.fontParameters.borderColor = new Color(0, 0, 0, 1);
        fontParams.fontParameters.borderWidth = Display.HINT_FONT_BORDER;
        assetManager.load("display_hint_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Number pad font sized by NumberPad: digits and upper-case Latin letters in dark grey with a
     * green border.
     */
    private void loadNumberPadFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/whitrabt.ttf";
        fontParams.fontParameters.size = NumberPad.FONT_SIZE;
        fontParams.fontParameters.characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        fontParams.fontParameters.color = new Color(0.11764706f, 0.11764706f, 0.11764706f, 1);
        fontParams.fontParameters.borderColor = new Color(0.39215687f, 0.5882353f, 0.39215687f, 1f);
        fontParams.fontParameters.borderWidth = NumberPad.BORDER_WIDTH;
        assetManager.load("number_pad_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Digit-only font for CodeLock: yellow glyphs with a green border.
     */
    private void loadCodeLockFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/whitrabt.ttf";
        fontParams.fontParameters.size = CodeLock.FONT_SIZE;
        fontParams.fontParameters.characters = "1234567890";
        fontParams.fontParameters.color = new Color(0.9411765f, 0.9411765f, 0.29411766f, 1f);
        fontParams.fontParameters.borderColor = new Color(0.05882353f, 0.78431374f, 0.00f, 1f);
        fontParams.fontParameters.borderWidth = CodeLock.BORDER_WIDTH;

        assetManager.load("code_lock_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Display font: only the characters in this string are rasterised, so any text shown with it
     * must stay within that set.
     */
    private void loadDisplayFont() {
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParams.fontFileName = "fonts/whitrabt.ttf";
        fontParams.fontParameters.size = Display.FONT_SIZE;
        fontParams.fontParameters.characters = ">0123456789_USETHEBRUTE-FORCE,LUKEANDMIZP:G!XYWV";
        fontParams.fontParameters.color = new Color(0.8f, 1f, 0.8f, 1f);
        assetManager.load("display_font.ttf", BitmapFont.class, fontParams);
    }

    /**
     * Starting at 1 keeps atlas_0, already loaded by loadPNG, from being queued again.
     */
    private void loadTextures() {
        for (int i = 1; i < ASSETS_COUNT; i++)
            assetManager.load("data/atlas_" + i + ".txt", TextureAtlas.class);
    }

    /**
     * Queues 24 sound effects. Each one is fetched later by the same path string.
     */
    private void loadSounds() {
        assetManager.load("sfx/click.ogg", Sound.class);
        assetManager.load("sfx/gates.ogg", Sound.class);
        assetManager.load("sfx/gates_alt.ogg", Sound.class);
        assetManager.load("sfx/lock.ogg", Sound.class);
        assetManager.load("sfx/number.ogg", Sound.class);
        assetManager.load("sfx/box_open.ogg", Sound.class);
        assetManager.load("sfx/cog.ogg", Sound.class);
        assetManager.load("sfx/pickup.ogg", Sound.class);
        assetManager.load("sfx/drop.ogg", Sound.class);
        assetManager.load("sfx/light_on.ogg", Sound.class);
        assetManager.load("sfx/lamp_drop.ogg", Sound.class);
        assetManager.load("sfx/glass.ogg", Sound.class);
        assetManager.load("sfx/crack.ogg", Sound.class);
        assetManager.load("sfx/servo.ogg", Sound.class);
        assetManager.load("sfx/broke.ogg", Sound.class);
        assetManager.load("sfx/bleep.ogg", Sound.class);
        assetManager.load("sfx/popup.ogg", Sound.class);
        assetManager.load("sfx/lever.ogg", Sound.class);
        assetManager.load("sfx/fail.ogg", Sound.class);
        assetManager.load("sfx/claw.ogg", Sound.class);
        assetManager.load("sfx/claw_short.ogg", Sound.class);
        assetManager.load("sfx/motor.ogg", Sound.class);
        assetManager.load("sfx/tick.ogg", Sound.class);
        assetManager.load("sfx/access_denied.ogg", Sound.class);
    }


    @Override
    public void nextStage() {
        // Starts the switch to a MenuStage built on the same viewport and asset manager, whose
        // assets have all finished loading at this point.
        Core.getGameScreen().switchStageStart(new MenuStage(getViewport(), assetManager));

        // Stops the endless spin before the splash slides away.
        cogwheelProgress.clearActions();

        // Slides the whole splash group up to y = SCREEN_HEIGHT over OPEN_DURATION. Only after the
        // slide do the run steps finish the stage switch and end loading, so the splash stays
        // visible while it moves.
        splashGroup.addAction(Actions.sequence(Actions.moveTo(0, Core.SCREEN_HEIGHT, OPEN_DURATION), Actions.run(new Runnable() {
            @Override
            public void run() {
                Core.getGameScreen().switchStageEnd();
                Core.getGameScreen().loadingEnd();
            }
        })));
    }

    @Override
    public void act(float delta) {
        // Runs the actors' actions first; this is what turns the cogwheel each frame.
        super.act(delta);

        // The first frame queues every remaining asset exactly once. Later frames only poll.
        if (!loadingStarted) {
            loadingStarted = true;
            loadTextures();
            loadFonts();
            loadSounds();
        }

        if (!ready) {
            //wait for minimum loading time
            minLoadTimer -= delta;

            // update() does one step of loading and returns true once the queue is empty. Example:
            // if loading ends after 0.4 s, the timer is still at 0.2, so the switch waits until
            // about 0.6 s; if loading takes 2 s, the timer is already below zero and the switch
            // happens on the frame that finishes loading.
            if (assetManager.update()) {
                if (minLoadTimer <= 0) {
                    // load is finished
                    ready = true;
                    nextStage();
                }
            }
        }

    }

    @Override
    public void dispose() {
        super.dispose();

        // Only the reference is dropped; the manager itself is not disposed, because the MenuStage
        // created in nextStage holds the same instance.
        assetManager = null;
    }
}
