/*
 * Runs the game's single screen, with a fixed-size FillViewport, one AssetManager shared by all
 * stages, and two stage slots. activeStage acts and draws every frame and takes input. backStage,
 * when set, is acted and drawn first, beneath it, while a switch runs. Each switch is a pair of
 * calls: switchStageStart puts the next stage behind and turns input off, then switchStageEnd
 * disposes the old active stage and promotes the next. backToMenuStart and backToMenuEnd work the
 * other way round, putting a new menu on top and disposing the old stage behind it. Hint, ad and
 * button calls are forwarded to the active stage when it has the matching type.
 */
package com.ralrilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.stages.LevelSelectStage;
import com.ralrilin.stages.MenuStage;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.SplashStage;

public class GameScreen implements Screen {
    //real camera
    private final OrthographicCamera mCamera = new OrthographicCamera();
    //virtual camera for all levels
    private final Viewport mViewport = new FillViewport(Core.SCREEN_WIDTH, Core.SCREEN_HEIGHT, mCamera);

    private final AssetManager mAssetManager = new AssetManager();
    private SimpleStage backStage;//helps with switching stages
    private SimpleStage activeStage;//visible every frame

    /**
     * This flag is only stored and read through its accessors; backToMenuStart resets it to false.
     */
    private boolean backToMenu;

    public void setBackToMenu(boolean backToMenu) {
        this.backToMenu = backToMenu;
    }

    public boolean isBackToMenu() {
        return backToMenu;
    }

    public GameScreen() {
        // The splash stage is the first active stage; no backStage exists until a switch starts.
        activeStage = new SplashStage(mViewport, mAssetManager);
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public void backToMenuStart() {
        backToMenu = false;
        // Input is off during the transition so neither stage takes touches; backToMenuEnd gives
        // it back to the menu.
        Gdx.input.setInputProcessor(null);
        Core.showBanners(false);
        MenuStage menuStage = new MenuStage(mViewport, mAssetManager);
        menuStage.startTransition();
        // The old stage moves behind the new menu, whose transition plays over it.
        backStage = activeStage;
        activeStage = menuStage;
    }

    public void backToMenuEnd() {
        // If this runs without a preceding backToMenuStart, backStage is null and only the input
        // and interstitial steps take effect.
        if (backStage != null)
            backStage.dispose();

        backStage = null;
        Gdx.input.setInputProcessor(activeStage);
        Core.openInterstitial();
    }

    public void playSound(String path) {
        // A sound plays only once it is loaded; before that the call does nothing, so it never
        // waits on loading.
        if (mAssetManager.isLoaded(path, Sound.class))
            mAssetManager.get(path, Sound.class).play();
    }

    public void refreshAdsState() {
        if (activeStage != null && activeStage instanceof MenuStage) {
            ((MenuStage) activeStage).refreshAdsState();
        }
    }

    public void refreshPlayButtonState() {
        if (activeStage != null && activeStage instanceof MenuStage) {
            ((MenuStage) activeStage).refreshPlayButtonState();
        }
    }

    public void shareProgressOff() {
        if (activeStage != null && activeStage instanceof LevelSelectStage) {
            ((LevelSelectStage) activeStage).shareProgressOff();
        }
    }

    public void showNextHint() {
        if (activeStage != null)
            activeStage.showNextHint();
    }

    public void showEmptyHint() {
        if (activeStage != null)
            activeStage.showEmptyHint();
    }

    public void showHintNote() {
        if (activeStage != null)
            activeStage.showHintNote();
    }

    public void switchStageStart(SimpleStage nextStage) {
        activeStage.hideHomeButton();
        // The next stage is drawn under the still-active stage until switchStageEnd swaps them.
        backStage = nextStage;
        Core.showBanners(nextStage.isBannersAllowed());
        // The continue point is saved as soon as the switch begins.
        Prefs.putContinuePoint(nextStage.getStageId());
        Gdx.input.setInputProcessor(null);
    }

    public void switchStageEnd() {
        // switchStageStart must have run first; otherwise backStage is null and activeStage
        // becomes null, which drawForegroundStage cannot handle.
        activeStage.dispose();
        activeStage = backStage;
        Gdx.input.setInputProcessor(activeStage);
        activeStage.showHomeButton();
        String id = activeStage.getStageId();
        backStage = null;
        // An interstitial opens only after a switch into one of these listed stage ids; a null id
        // skips it.
        if (id != null && (id.equals("0c68fd3c")
                || id.equals("95514cf7")
                || id.equals("41e2c8cb")
                || id.equals("97272e66")
                || id.equals("16d00893"))
        ) {
            Core.openInterstitial();
        }
    }

    public void loadingEnd() {
        if (activeStage != null && activeStage instanceof MenuStage) {
            ((MenuStage) activeStage).showBox2Promo();
        }
    }


    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        mCamera.update();

        Gdx.gl.glClearColor(0.25490198f, 0.25490198f, 0.25490198f, 1.0f);
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);

        // The back stage is drawn first, so the active stage appears on top.
        drawBackgroundStage(delta);
        drawForegroundStage(delta);
    }

    private void drawBackgroundStage(float delta) {
        if (backStage != null) {
            backStage.act(delta);
            // This is checked again because acting can run stage code, and switchStageEnd and
            // backToMenuEnd both clear this field; if that happens, nothing is drawn this frame.
            if (backStage != null)
                backStage.draw();
        }
    }

    private void drawForegroundStage(float delta) {
        activeStage.act(delta);
        activeStage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the virtual area after each resize.
        mViewport.update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Both stages are disposed before the asset manager they were given.
        if (backStage != null) backStage.dispose();
        if (activeStage != null) activeStage.dispose();
        mAssetManager.dispose();
    }
}
