/*
 * Declares the platform services the game can call: sign-in, rewarded and interstitial ads,
 * banners, screen sharing, disabling ads and achievements.
 */
package com.ralrilin.box;

public interface Ads {

    void sign(boolean silentSignIn);
    void checkVideoIsLoaded();
    void openRewardedVideo();
    void openInterstitialIfLoaded();
    void shareScreen();
    void showBanners(boolean show);
    void disableAds();
    void displayAchievements();
    void unlockAchievement(String achievementId);

}
