/*
 * Starts the game through its splash, checks the asset manager's loaded atlases, fonts and sounds
 * against fixed counts, then lets the menu's promo animation run. After 1.5 seconds the robot and
 * the balloon must sit at height zero.
 */
package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrilin.stages.MenuStage;

public class StartTest extends GameTest {

    @Test
    public void splashLoadsEverythingThenShowsTheMenuAndItsPromoRises() {
        MenuStage menu = startGame();
        AssetManager assets = screen().getAssetManager();
        assertTrue(assets.getAll(TextureAtlas.class, new com.badlogic.gdx.utils.Array<TextureAtlas>()).size == 8);
        assertTrue(assets.getAll(BitmapFont.class, new com.badlogic.gdx.utils.Array<BitmapFont>()).size == 9);
        assertTrue(assets.getAll(Sound.class, new com.badlogic.gdx.utils.Array<Sound>()).size == 24);
        step(1.5f);
        // After 1.5 seconds of frames the robot and balloon must have risen to y 0, within 0.01.
        assertEquals(0, ((Actor) get(menu, "robot")).getY(), 0.01f);
        assertEquals(0, ((Actor) get(menu, "balloon")).getY(), 0.01f);
    }
}
