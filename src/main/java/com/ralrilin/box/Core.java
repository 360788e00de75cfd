/*
 * Runs the game: on create it makes the single GameScreen and shows it, and on resize it works out
 * which horizontal slice of the fixed 960 by 1280 world is visible. The GameScreen and the Ads
 * bridge live in static fields, so any class can reach them through static methods. Each ad,
 * sharing, sign-in and achievement wrapper does nothing when the game was built with the
 * no-argument constructor and therefore has no Ads.
 */
package com.ralrilin.box;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.ralrilin.screens.GameScreen;

public class Core extends Game {

	private static GameScreen gameScreen;
	private static Ads ads;

	public static final float SCREEN_HEIGHT = 1280;
	public static final float SCREEN_WIDTH = 960;

	/**
	 * Returns null until create has run.
	 */
	public static GameScreen getGameScreen() {
		return gameScreen;
	}

	public static void showBanners(boolean show) {
		if(ads != null) {
			ads.showBanners(show);
		}
	}

	public static void openInterstitial() {
		if(ads != null) {
			ads.openInterstitialIfLoaded();
		}
	}

	public static void openRewardedVideo() {
		if(ads != null) {
			ads.openRewardedVideo();
		}
	}

	public static void checkRewardedVideo() {
		if(ads != null) {
			ads.checkVideoIsLoaded();
		}
	}

	public static void disableAds() {
		if(ads != null) {
			ads.disableAds();
		}
	}

	public static void shareScreen() {
		if(ads != null) {
			ads.shareScreen();
		}
	}

	public static void sign(boolean silentSignIn) {
		if(ads != null) {
			ads.sign(silentSignIn);
		}
	}

	public static void displayAchievements() {
		if(ads != null) {
			ads.displayAchievements();
		}
	}

	/**
	 * Maps level codes to achievement ids; a code not in the list unlocks nothing.
	 */
	public static void unlockAchievement(String levelCode) {
		if(ads != null) {
			String achievementCode = null;
			if(levelCode.equals("42ce26c5")) achievementCode = "YOUR_ACHIEVEMENT_ID_1";
			else if(levelCode.equals("78f6eb4a")) achievementCode = "YOUR_ACHIEVEMENT_ID_2";
			else if(levelCode.equals("0c68fd3c")) achievementCode = "YOUR_ACHIEVEMENT_ID_3";
			else if(levelCode.equals("631f4d7a")) achievementCode = "YOUR_ACHIEVEMENT_ID_4";
			else if(levelCode.equals("41e2c8cb")) achievementCode = "YOUR_ACHIEVEMENT_ID_5";
			else if(levelCode.equals("95514cf7")) achievementCode = "YOUR_ACHIEVEMENT_ID_6";
			else if(levelCode.equals("944be586")) achievementCode = "YOUR_ACHIEVEMENT_ID_7";
			else if(levelCode.equals("97272e66")) achievementCode = "YOUR_ACHIEVEMENT_ID_8";
			else if(levelCode.equals("e006d1d9")) achievementCode = "YOUR_ACHIEVEMENT_ID_9";
			else if(levelCode.equals("16d00893")) achievementCode = "YOUR_ACHIEVEMENT_ID_10";
			else if(levelCode.equals("38ee85c6")) achievementCode = "YOUR_ACHIEVEMENT_ID_11";
			if(achievementCode != null) {
				ads.unlockAchievement(achievementCode);
			}
		}
	}

	public Core(Ads ads) {
		Core.ads = ads;
	}

	public Core() {

	}

	public static final String TAG = "DEBUG";
	public static float VIEWPORT_LEFT;
	public static float VIEWPORT_RIGHT;


	@Override
	public void create () {

		// Stops the Android back key from closing the app so the game can handle it. Turning
		// pedantic off means setting a uniform that a shader lacks does not throw.
		Gdx.input.setCatchBackKey(true);
		ShaderProgram.pedantic = false;

		gameScreen = new GameScreen();
		setScreen(gameScreen);

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Keeps the 1280 world height fixed and widens or narrows the visible width by aspect
		// ratio. A 1080 by 1920 screen gives width 720, so VIEWPORT_LEFT is (960 - 720) / 2 = 120
		// and VIEWPORT_RIGHT is 840. Wider screens make VIEWPORT_LEFT negative.
		float aspectRatio = (float) width / (float) height;
		float viewPortWidth = SCREEN_HEIGHT * aspectRatio;
		VIEWPORT_LEFT = (SCREEN_WIDTH - viewPortWidth) / 2f;
		VIEWPORT_RIGHT = VIEWPORT_LEFT + viewPortWidth;
		Gdx.app.log(TAG, "VIEWPORT_LEFT = " + VIEWPORT_LEFT + " VIEWPORT_RIGHT = " + VIEWPORT_RIGHT);
	}

	@Override
	public void dispose() {
		gameScreen.dispose();
		super.dispose();
	}
}
