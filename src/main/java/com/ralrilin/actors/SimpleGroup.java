package com.ralrilin.actors;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group that gives its rectangle as a polygon for overlap tests, as SimpleActor does.
 */
public class SimpleGroup extends Group {

    private final Polygon polygon = new Polygon();

    /**
     * This is the group's own rectangle. Its children play no part in it.
     */
    public Polygon getPolygon() {
        return SimpleActor.toPolygon(this, polygon);
    }
}
