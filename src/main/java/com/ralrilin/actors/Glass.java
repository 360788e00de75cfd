/*
 * Magnifying glass with two sprite states, switched from off to on by lightOn. Each draw takes a
 * 120x120 square from the supplied frame buffer at the glass's centre and draws it scaled by 1.5
 * and rotated with the glass, under the sprites. An 80x80 alphaZone, centred on the glass and
 * raised 5 units, is kept in step by the setPosition and moveBy overrides so callers can test
 * against it. dispose releases only the renderer.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Стекло-лупа
 */
public class Glass extends SimpleGroup {
    private static final float ZOOM_VALUE = 1.5F;
    private static final int ZOOM_AREA_WIDTH = 120;
    private static final int ZOOM_AREA_HEIGHT = 120;

    private static final float ALPHA_ZONE_SIZE = 80F;
    private static final float ALPHA_ZONE_Y_OFFSET = 5F;

    private static final boolean DEBUG = false;

    private boolean lightOn;

    private Actor glassOff;
    private Actor glassOn;

    private FrameBuffer zoomBuffer;
    private float zoomOffsetX, zoomOffsetY;

    private Rectangle alphaZone; //зона, по которой определяется, проходят через него или нет
                                 //остальное - область лупы

    private final ShapeRenderer renderer;

    public Glass(TextureRegion glassOff, TextureRegion glassOn, FrameBuffer buffer) {
        this.glassOff = new SimpleActor(glassOff);
        this.glassOn = new SimpleActor(glassOn);
        this.glassOn.setVisible(false);

        setSize(this.glassOff.getWidth(), this.glassOff.getHeight());
        addActor(this.glassOff);
        addActor(this.glassOn);
        zoomBuffer = buffer;
        // Centres the zoom square in the glass. For a glass 200 wide, the offset is 100 - 60 = 40.
        zoomOffsetX = getWidth() / 2F - ZOOM_AREA_WIDTH / 2F;
        zoomOffsetY = getHeight() / 2F - ZOOM_AREA_HEIGHT / 2F;

        alphaZone = new Rectangle();
        alphaZone.setSize(ALPHA_ZONE_SIZE, ALPHA_ZONE_SIZE);
        renderer = new ShapeRenderer();
    }

    public void lightOn() {
        glassOff.setVisible(false);
        glassOn.setVisible(true);
        lightOn = true;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The zone is recomputed from the new position: for a 200x200 glass at (0, 0), it starts
        // at (60, 65).
        alphaZone.setPosition(getX() + getWidth() / 2F - alphaZone.getWidth() / 2F,
                getY() + getHeight() / 2F - alphaZone.getHeight() / 2F + ALPHA_ZONE_Y_OFFSET);
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        // Shifts the zone by the same delta, so it stays aligned without being recomputed.
        alphaZone.setPosition(alphaZone.getX() + x, alphaZone.getY() + y);
    }

    public boolean lightIsOn() {
        return lightOn;
    }

    public Rectangle getAlphaZone() {
        return alphaZone;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Texture texture = zoomBuffer.getColorBufferTexture();
        // The source square is read from the buffer at the glass's own integer position and
        // flipped vertically, since frame buffer textures are stored upside down. Its origin is
        // the square's centre, so the 1.5 scale grows 120 to 180 around the middle. The sprites
        // drawn afterwards by super.draw lie over it.
        batch.draw(texture, getX() + zoomOffsetX,getY() + zoomOffsetY,
                ZOOM_AREA_WIDTH / 2F, ZOOM_AREA_HEIGHT / 2F,
                ZOOM_AREA_WIDTH, ZOOM_AREA_HEIGHT, ZOOM_VALUE, ZOOM_VALUE, getRotation(),
                (int) (getX() + zoomOffsetX), (int) (getY() + zoomOffsetY),
                ZOOM_AREA_WIDTH, ZOOM_AREA_HEIGHT, false, true);
        super.draw(batch, parentAlpha);
        // With DEBUG set, the batch is paused to fill the alpha zone so it can be seen.
        if (DEBUG) {
            batch.end();
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(255F, 0F, 0F, 1F);
            renderer.rect(alphaZone.x, alphaZone.y, alphaZone.getWidth(), alphaZone.getHeight());
            renderer.end();
            batch.begin();
        }
    }

    public void dispose() {
        renderer.dispose();
    }
}
