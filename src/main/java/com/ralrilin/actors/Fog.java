/*
 * Dims the screen. While visible, it draws a black rectangle of screen size at 60% alpha with a
 * ShapeRenderer. It is sized to Core's screen dimensions and starts hidden.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrilin.box.Core;

/**
 * Полупрозрачное затемнение экрана
 */
public class Fog extends Actor {
    private static final float ALPHA = 0.6F; //альфа тумана

    private final ShapeRenderer renderer;

    public Fog() {
        renderer = new ShapeRenderer();
        setSize(Core.SCREEN_WIDTH, Core.SCREEN_HEIGHT);
        setVisible(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            // The batch is paused for the ShapeRenderer. Blending is enabled so the 0.6 alpha lets
            // the scene show through, and it is disabled again before the batch resumes.
            batch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(0F, 0F, 0F, ALPHA);
            renderer.rect(0, 0, getWidth(), getHeight());
            renderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }
}
