/*
 * Animates a crane claw. A swinging group holding the rope and two claw halves hangs below a fixed
 * base, and the base is added last so it is drawn over the top of the rope. The movement methods
 * queue action sequences on that group: sideways swings that end where they started, a drop of 120
 * units, and a return that ends by calling moveRightEffect and the StageF stage's moveBackEnd.
 * take moves a given actor into the swinging group on its first call so the actor travels with the
 * claws, and it closes the claws; release and drop open them again.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ralrilin.stages.StageF;

public class Claws extends Group {

    private static final float MOVE_ANGLE = 12;
    private static final float OPEN_ANGLE = 17;

    private static final float TAKE_DURATION = 0.6f;
    private static final float POST_EFFECT_DUR = 0.3f;
    private static final float DOWN_DURATION = 0.7f;

    private static final float POST_EFFECT_Y = 15;
    private static final float ROPE_Y_UP = 140;
    private static final float ROPE_Y_DOWN = -120;

    private static final float ROPE_ORIGIN_OFFSET_Y = 50;

    private static final float CLAW_Y = -64;

    private static final float RIGHT_CLAW_X = 37;
    private static final float LEFT_CLAW_X = -19;

    private static final float ORIGIN_OFFSET_Y = 36;
    private static final float ORIGIN_OFFSET_X = -6;

    private Group clawsGroup;
    private Actor rightClaw;
    private Actor leftClaw;
    /**
     * Set by the first take. Later calls to take only close the claws, and nothing here clears the
     * flag.
     */
    private boolean catched;

    public Claws(TextureAtlas atlas) {
        Actor base = new SimpleActor(atlas.findRegion("l06_tongs00"));
        Actor rope = new SimpleActor(atlas.findRegion("l06_tongs01"));
        setSize(base.getWidth(), base.getHeight());
        clawsGroup = new Group();
        clawsGroup.setSize(rope.getWidth(), rope.getHeight());
        // Places the group so its top edge is 140 units above the base's bottom edge. The origin
        // 50 units up is the pivot for the sideways swings.
        clawsGroup.setPosition(base.getWidth() / 2 - clawsGroup.getWidth() / 2,
            -clawsGroup.getHeight() + ROPE_Y_UP);
        clawsGroup.setOrigin(clawsGroup.getWidth() / 2, ROPE_ORIGIN_OFFSET_Y);
        TextureRegion clawRegionRight = atlas.findRegion("l06_tongs02");
        rightClaw = new SimpleActor(clawRegionRight);
        rightClaw.setPosition(RIGHT_CLAW_X, CLAW_Y);
        rightClaw.setOrigin(rightClaw.getWidth() / 2 + ORIGIN_OFFSET_X, rightClaw.getHeight() / 2 +
            ORIGIN_OFFSET_Y);
        // The left claw uses a horizontally flipped copy of the right region, so its pivot is
        // mirrored by subtracting ORIGIN_OFFSET_X instead of adding it.
        TextureRegion clawRegionLeft = new TextureRegion(clawRegionRight);
        clawRegionLeft.flip(true, false);
        leftClaw = new SimpleActor(clawRegionLeft);
        leftClaw.setPosition(LEFT_CLAW_X, CLAW_Y);
        leftClaw.setOrigin(leftClaw.getWidth() / 2 - ORIGIN_OFFSET_X, leftClaw.getHeight() / 2 +
            ORIGIN_OFFSET_Y);
        // The claws start open: the right one turned by +17 degrees, the left one by -17.
        rightClaw.setRotation(OPEN_ANGLE);
        leftClaw.setRotation(-OPEN_ANGLE);
        clawsGroup.addActor(leftClaw);
        clawsGroup.addActor(rightClaw);
        clawsGroup.addActor(rope);
        addActor(clawsGroup);
        addActor(base);
    }

    public void moveLeftEffect() {
        // Swings by +12 degrees in 0.2 s, holds for 0.6 s, then turns -24 over 0.6 s and +12 over
        // 0.3 s, so the net rotation is zero. moveRightEffect is the same with the signs reversed.
        clawsGroup.addAction(Actions.sequence(
            Actions.rotateBy(MOVE_ANGLE, 0.2f),
            Actions.delay(TAKE_DURATION),
            Actions.rotateBy(-2 * MOVE_ANGLE, TAKE_DURATION),
            Actions.rotateBy(MOVE_ANGLE, POST_EFFECT_DUR)
        ));
    }

    public void moveRightEffect() {
        clawsGroup.addAction(Actions.sequence(
            Actions.rotateBy(-MOVE_ANGLE, 0.2f),
            Actions.delay(TAKE_DURATION),
            Actions.rotateBy(2 * MOVE_ANGLE, TAKE_DURATION),
            Actions.rotateBy(-MOVE_ANGLE, POST_EFFECT_DUR)
        ));
    }

    public void moveDown() {
        // Drops by 120 in 0.7 s, then bounces -15, +30 and -15 over 0.3 s each, for a total drop
        // of 120.
        clawsGroup.addAction(Actions.sequence(
            Actions.moveBy(0, ROPE_Y_DOWN, DOWN_DURATION),
            Actions.moveBy(0, -POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.moveBy(0, 2 * POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.moveBy(0, -POST_EFFECT_Y, POST_EFFECT_DUR)
        ));
    }

    public void moveBackStart() {
        // Mirrors moveDown, so after both calls the group is back at its starting height. The
        // callback runs only after the whole return has played out.
        clawsGroup.addAction(Actions.sequence(
            Actions.moveBy(0, -ROPE_Y_DOWN, DOWN_DURATION),
            Actions.moveBy(0, POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.moveBy(0, -2 * POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.moveBy(0, POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    moveRightEffect();
                    ((StageF) getStage()).moveBackEnd();
                }
            })
        ));
    }

    public void take(Actor actor) {
        if(!catched) {
            // Converts the actor's position into the swinging group's coordinates by subtracting
            // this group's offset and the swinging group's offset. For example, an actor at (300,
            // 200), claws at (250, 400) and a swinging group at (10, -100) give (40, -100). This
            // assumes the actor's parent uses the same coordinates as this group's parent.
            float x = actor.getX() - getX() - clawsGroup.getX();
            float y = actor.getY() - getY() - clawsGroup.getY();
            actor.remove();
            actor.setPosition(x, y);
            clawsGroup.addActor(actor);
            catched = true;
        }
        // Closes the claws to -1 and 0 degrees over 0.6 s.
        rightClaw.addAction(Actions.rotateTo(-1, TAKE_DURATION));
        leftClaw.addAction(Actions.rotateTo(0, TAKE_DURATION));
    }

    public void release() {
        rightClaw.addAction(Actions.rotateTo(OPEN_ANGLE, TAKE_DURATION));
        leftClaw.addAction(Actions.rotateTo(-OPEN_ANGLE, TAKE_DURATION));
    }

    public void drop() {
        // Opens the claws the same way release does; the held actor stays a child of the swinging
        // group.
        rightClaw.addAction(Actions.rotateTo(OPEN_ANGLE, TAKE_DURATION));
        leftClaw.addAction(Actions.rotateTo(-OPEN_ANGLE, TAKE_DURATION));
    }

    public void moveDownPostEffect() {
        clawsGroup.addAction(Actions.sequence(
            Actions.moveBy(0, -POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.moveBy(0, 2 * POST_EFFECT_Y, POST_EFFECT_DUR),
            Actions.moveBy(0, -POST_EFFECT_Y, POST_EFFECT_DUR)
        ));
    }
}
