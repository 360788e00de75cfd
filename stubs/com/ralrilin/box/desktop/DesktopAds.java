package com.ralrilin.box.desktop;

import com.badlogic.gdx.Gdx;
import com.ralrilin.box.Ads;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;

/**
 * Stand-in for the phone's ad, billing, sign-in, achievements and sharing services. It answers
 * as the platform does, on the render thread: a rewarded video is always loaded and counts as
 * watched, a purchase is never paid, sign-in always succeeds; the rest is only logged.
 */
public class DesktopAds implements Ads {

    private static final String TAG = "SERVICES";

    @Override
    public void sign(final boolean silentSignIn) {
        Gdx.app.log(TAG, "sign " + silentSignIn);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Prefs.setPlayServicesLogged(silentSignIn);
            }
        });
    }

    @Override
    public void checkVideoIsLoaded() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Core.getGameScreen().showHintNote();
            }
        });
    }

    @Override
    public void openRewardedVideo() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Core.getGameScreen().showNextHint();
            }
        });
    }

    @Override
    public void openInterstitialIfLoaded() {
        Gdx.app.log(TAG, "interstitial");
    }

    @Override
    public void shareScreen() {
        Gdx.app.log(TAG, "share screen");
    }

    @Override
    public void showBanners(boolean show) {
        Gdx.app.log(TAG, "banners " + show);
    }

    @Override
    public void disableAds() {
        // The purchase is not paid: Prefs.disableAds is not called.
        Gdx.app.log(TAG, "remove ads: not paid");
    }

    @Override
    public void displayAchievements() {
        Gdx.app.log(TAG, "achievements");
    }

    @Override
    public void unlockAchievement(String achievementId) {
        Gdx.app.log(TAG, "unlock achievement " + achievementId);
    }
}
