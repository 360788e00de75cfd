package com.ralrilin.box.desktop;

import java.util.Locale;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;

/**
 * Desktop start: a portrait window of the game, with the platform services stood in for.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Box");
        // The 480 x 640 window has the same 3:4 portrait shape as the tests' 960 x 1280 screen.
        config.setWindowedMode(480, 640);
        // Core is subclassed here only to run one step before its own create().
        new Lwjgl3Application(new Core(new DesktopAds()) {
            @Override
            public void create() {
                // As the phone's start does, the system language is handed over before the game is built.
                Prefs.setDefaultLanguage(Locale.getDefault().getLanguage());
                super.create();
            }
        }, config);
    }
}
