package com.ralrilin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class StartTest extends GameTest {

    @Test
    public void splashLoadsEverythingThenShowsTheMenu() {
        startGame();
        AssetManager assets = screen().getAssetManager();
        assertTrue(assets.getAll(TextureAtlas.class, new com.badlogic.gdx.utils.Array<TextureAtlas>()).size == 8);
        assertTrue(assets.getAll(BitmapFont.class, new com.badlogic.gdx.utils.Array<BitmapFont>()).size == 9);
        assertTrue(assets.getAll(Sound.class, new com.badlogic.gdx.utils.Array<Sound>()).size == 24);
    }
}
