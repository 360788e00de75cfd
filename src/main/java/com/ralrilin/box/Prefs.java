/*
 * Stores and reads the player's saved settings and progress in one libGDX preferences file:
 * interface language, the level to resume, whether that resume point is locked, whether ads are
 * off, and whether play services sign-in succeeded. Each setter writes and flushes at once. Two of
 * them then tell the GameScreen to refresh, so they need Core.create to have run. The resume point
 * is kept as a level code that getContinuePoint turns into a new stage. Storing the level-select
 * code locks it until clearContinuePoint unlocks it and resets it to the StageA code.
 */
package com.ralrilin.box;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.stages.DummyStage;
import com.ralrilin.stages.LevelSelectStage;
import com.ralrilin.stages.SecretStage;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageA;
import com.ralrilin.stages.StageB;
import com.ralrilin.stages.StageC;
import com.ralrilin.stages.StageD;
import com.ralrilin.stages.StageE;
import com.ralrilin.stages.StageF;
import com.ralrilin.stages.StageG;
import com.ralrilin.stages.StageH;
import com.ralrilin.stages.StageI;
import com.ralrilin.stages.StageJ;

public class Prefs {

    public static final String EN = "EN";
    public static final String RU = "RU";

    private static final String PREFS_NAME = "SAVED_DATA";
    private static final String LANGUAGE = "LANGUAGE";
    private static final String CONTINUE_POINT = "CONTINUE_POINT";
    private static final String LOCK_CONTINUE_POINT = "LOCK_CONTINUE_POINT";
    private static final String ADS_DISABLED = "ADS_DISABLED";
    private static final String PLAY_SERVICES_IS_LOGGED = "PLAY_SERVICES_IS_LOGGED";

    /**
     * Null codes are ignored. While the lock is set, every later code is dropped, so once the
     * level-select code is saved, further progress does not overwrite it.
     */
    public static void putContinuePoint(String continuePoint) {
        if(continuePoint == null) return;
        final Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        if(preferences.getBoolean(LOCK_CONTINUE_POINT, false)) {
            return;
        }
        preferences.putString(CONTINUE_POINT, continuePoint);

        if(continuePoint.equals("f8fd58a1")) {
            preferences.putBoolean(LOCK_CONTINUE_POINT, true);
        }
        preferences.flush();
    }

    public static String getLanguage() {
        return Gdx.app.getPreferences(PREFS_NAME).getString(LANGUAGE, EN);
    }

    /**
     * After saving, asks the game screen to refresh its play button, so Core's screen must already
     * exist.
     */
    public static void setPlayServicesLogged(boolean state) {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        preferences.putBoolean(PLAY_SERVICES_IS_LOGGED, state);
        preferences.flush();
        Core.getGameScreen().refreshPlayButtonState();
    }

    public static boolean isPlayServicesLogged() {
        final Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        return preferences.getBoolean(PLAY_SERVICES_IS_LOGGED, false);
    }

    /**
     * Acts only while no language is saved. Only the lowercase code "ru" stores RU; anything else
     * leaves the key unset, so getLanguage keeps returning EN.
     */
    public static void setDefaultLanguage(String language) {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        String lang = preferences.getString(LANGUAGE, null);
        if(lang == null) {
            if(language.equals(RU.toLowerCase())) {
                preferences.putString(LANGUAGE, RU);
                preferences.flush();
            }
        }
    }

    public static boolean adsIsDisabled() {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        return preferences.getBoolean(ADS_DISABLED, false);
    }

    /**
     * Nothing in this class sets the flag back to false once it is stored.
     */
    public static void disableAds() {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        preferences.putBoolean(ADS_DISABLED, true);
        preferences.flush();
        Core.getGameScreen().refreshAdsState();
    }

    public static void setLanguage(String language) {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        preferences.putString(LANGUAGE, language);
        preferences.flush();
    }

    /**
     * Each call builds a fresh stage with the game screen's asset manager. When nothing is saved,
     * the default is the StageA code, and an unknown saved code also falls back to StageA.
     */
    public static SimpleStage getContinuePoint(Viewport viewport) {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        final AssetManager adManager = Core.getGameScreen().getAssetManager();

        String continuePointID = preferences.getString(CONTINUE_POINT, "42ce26c5");

        if(continuePointID.equals("b493794e")) return new DummyStage(viewport, adManager);
        else if(continuePointID.equals("42ce26c5")) return new StageA(viewport, adManager);
        else if(continuePointID.equals("78f6eb4a")) return new StageB(viewport, adManager);
        else if(continuePointID.equals("0c68fd3c")) return new StageC(viewport, adManager);
        else if(continuePointID.equals("631f4d7a")) return new StageD(viewport, adManager);
        else if(continuePointID.equals("41e2c8cb")) return new StageE(viewport, adManager);
        else if(continuePointID.equals("95514cf7")) return new StageF(viewport, adManager);
        else if(continuePointID.equals("944be586")) return new StageG(viewport, adManager);
        else if(continuePointID.equals("97272e66")) return new StageH(viewport, adManager);
        else if(continuePointID.equals("e006d1d9")) return new StageI(viewport, adManager);
        else if(continuePointID.equals("16d00893")) return new StageJ(viewport, adManager);
        else if(continuePointID.equals("f8fd58a1")) return new LevelSelectStage(viewport, adManager);
        else if(continuePointID.equals("38ee85c6")) return new SecretStage(viewport, adManager);

        return new StageA(viewport, adManager);
    }

    public static void clearContinuePoint() {
        Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);
        // Resetting also clears the lock, so putContinuePoint records progress again.
        preferences.putString(CONTINUE_POINT, "42ce26c5");
        preferences.putBoolean(LOCK_CONTINUE_POINT, false);
        preferences.flush();
    }
}
