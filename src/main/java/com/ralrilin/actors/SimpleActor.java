package com.ralrilin.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that draws one texture region, sized to it, and gives its rectangle as a polygon for
 * overlap tests.
 */
public class SimpleActor extends Actor {

    protected TextureRegion region;
    private final Polygon polygon = new Polygon();

    public SimpleActor(TextureRegion region) {
        this.region = region;
        // setSize only: subclasses override setPosition and read fields set after this constructor.
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * The alpha region comes with ETC1 atlases, whose alpha is kept apart; the batch draws the
     * colour region alone.
     */
    public SimpleActor(TextureRegion region, TextureRegion alphaRegion) {
        this(region);
    }

    public Polygon getPolygon() {
        // Returns the same polygon object on every call. A caller that keeps it sees it change on
        // the next call.
        return toPolygon(this, polygon);
    }

    /**
     * Sets the polygon to the actor's rectangle in its parent's coordinates, as it is now.
     */
    static Polygon toPolygon(Actor actor, Polygon polygon) {
        // Vertices are local, from (0, 0) to (width, height). Origin, position, rotation and scale
        // then place them as draw() places the region.
        polygon.setVertices(new float[]{0, 0, actor.getWidth(), 0, actor.getWidth(), actor.getHeight(), 0, actor.getHeight()});
        polygon.setOrigin(actor.getOriginX(), actor.getOriginY());
        polygon.setPosition(actor.getX(), actor.getY());
        polygon.setRotation(actor.getRotation());
        polygon.setScale(actor.getScaleX(), actor.getScaleY());
        return polygon;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // parentAlpha is multiplied in, so fading a parent group also fades this actor.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
