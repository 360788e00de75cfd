package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Digit that is drawn only while the glass light is on and its bounds overlap the glass's alpha
 * zone.
 */
public class CodeNumber extends SimpleActor {

    private static final float SCALE = 0.8f;

    private final Glass glass;
    private final boolean isTop;
    //ограничивающий прямоугольник для проверки попадания в зону стекла
    private final Rectangle box;

    public CodeNumber(TextureRegion region, Glass glass, boolean isTop) {
        super(region);
        this.glass = glass;
        box = new Rectangle(getX(), getY(), getWidth(), getHeight());
        this.isTop = isTop;
        defaultScale();
    }

    private void defaultScale() {
        setOrigin(getWidth() / 2, getHeight() / 2);
        setScale(SCALE);
        // The box keeps the unscaled size even though the actor is drawn at 0.8 scale, so overlap
        // tests use the full region.
        box.setPosition(getX(), getY());
        box.setSize(getWidth(), getHeight());
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        //для верхних цифр прямоугольник смещается по Y на 640
        box.setPosition(x, (isTop ? 640 : 0) + y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //рисуем только при включенном свете и в пределах зоны стекла
        if(glass.lightIsOn() && box.overlaps(glass.getAlphaZone()))
            super.draw(batch, parentAlpha);
    }
}
