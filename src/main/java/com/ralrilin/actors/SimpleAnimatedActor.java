/*
 * Swaps the drawn region from an Animation over the given frames as act adds frame time. Until
 * start() is called, the first frame set by the constructor stays and isFinished returns false.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Plays its frames once after start() and stays on the last one.
 */
public class SimpleAnimatedActor extends SimpleActor {

    private final Animation<TextureRegion> animation;
    private float stateTime;
    private boolean started;

    public SimpleAnimatedActor(float frameDuration, Array<TextureRegion> frames) {
        super(frames.first());
        animation = new Animation<>(frameDuration, frames);
    }

    /**
     * Calling it again rewinds the time to zero, so the frames play from the first one again.
     */
    public void start() {
        stateTime = 0;
        started = true;
    }

    public boolean isFinished() {
        return started && animation.isAnimationFinished(stateTime);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (started) {
            stateTime += delta;
            region = animation.getKeyFrame(stateTime);
        }
    }
}
