/*
 * Builds a static scene from three texture atlases: a background split into two halves, a review
 * button that plays a click and opens an external URI, two crossed tape sprites, an endlessly
 * spinning wheel, and three draggable tools, one of them added hidden. The constructor only
 * assembles actors and keeps no state of its own. Each add method creates and places its actors
 * before adding them to the stage, and the order of those calls sets the draw order.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.listeners.SimpleDragListener;

public class DummyStage extends SimpleStage {
    public static final String STAGE_ID = "b493794e";

    /**
     * Scale factor handed to every SimpleDragListener in this stage.
     */
    private static final float TAKE_SCALE = 1.2f;
    private static final float WHEEL_ROTATION = 360;
    /**
     * Used as the duration of rotateBy, not as a rate: the wheel turns 360 degrees every 10
     * seconds.
     */
    private static final float WHEEL_SPEED = 10;
    /**
     * The two tapes are tilted by opposite angles, so they cross 36 degrees apart.
     */
    private static final float LINE_1_ROTATION = -18f;
    private static final float LINE_2_ROTATION = 18f;
    private static final float LIKE_X = 190;
    private static final float LIKE_Y = 320;
    private static final float WRENCH_X = 440;
    private static final float WRENCH_Y = 370;
    private static final float SCREWDRIVER_X = 283;
    private static final float SCREWDRIVER_Y = 770;
    private static final float WIRE_X = 500;
    private static final float WIRE_Y = 885;
    private static final float WHEEL_X = 470;
    private static final float WHEEL_Y = 200;
    /**
     * Visibility given to the wrench as it is added.
     */
    private static final boolean W_VISIBLE = false;


    public DummyStage(Viewport viewport, AssetManager assets) {
        super(viewport);

        setStageId(STAGE_ID);

        TextureAtlas atlas_1 = assets.get("data/atlas_1.txt");
        TextureAtlas atlas_2 = assets.get("data/atlas_2.txt");
        TextureAtlas atlas_4 = assets.get("data/atlas_4.txt");

        // Scene2d draws children in the order they are added, so the background goes first and
        // stays behind everything, and the home button from the superclass goes last and stays on
        // top.
        addDoor(atlas_1);
        addLikeButton(atlas_1);
        addLines(atlas_2);
        addDecor(atlas_4);
        addWrench(atlas_2);
        addScrewdriver(atlas_1);
        addWire(atlas_4);
        addHomeButton(atlas_2);
    }

    private void addWire(TextureAtlas atlas) {
        SimpleActor clamp1 = new SimpleActor(atlas.findRegion("l07_wire_fix"));
        // A centered origin makes any scaling or rotation pivot around the middle of the sprite.
        clamp1.setOrigin(clamp1.getWidth()/2, clamp1.getHeight()/2);
        clamp1.setPosition(WIRE_X, WIRE_Y);
        clamp1.addListener(new SimpleDragListener(TAKE_SCALE, false));
        addActor(clamp1);
    }

    private void addDecor(TextureAtlas atlas) {
        SimpleActor wheel = new SimpleActor(atlas.findRegion("l07_wheel03"));
        wheel.setOrigin(wheel.getWidth()/2, wheel.getHeight()/2);
        wheel.setPosition(WHEEL_X, WHEEL_Y);
        // forever keeps repeating the relative rotation, so the angle keeps growing by 360 each
        // cycle and the spin never stops.
        wheel.addAction(Actions.forever(Actions.rotateBy(WHEEL_ROTATION, WHEEL_SPEED)));
        addActor(wheel);

    }

    private void addLikeButton(TextureAtlas atlas) {
        // The second drawable is shown while the button is pressed.
        Button like = new Button(new Image(atlas.findRegion("m_reviews_btn")).getDrawable(),
                                new Image(atlas.findRegion("m_reviews_btn_on")).getDrawable());
        like.setPosition(LIKE_X, LIKE_Y);
        like.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click sound is queued before the URI is handed to the platform.
                Core.getGameScreen().playSound("sfx/click.ogg");
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.ralrilin.box");
            }
        });

        addActor(like);
    }

    private void addScrewdriver(TextureAtlas atlas) {
        SimpleActor screwdriver = new SimpleActor(atlas.findRegion("screwdriver"));
        screwdriver.setOrigin(screwdriver.getWidth()/2, screwdriver.getHeight()/2);
        screwdriver.setPosition(SCREWDRIVER_X, SCREWDRIVER_Y);
        screwdriver.addListener(new SimpleDragListener(TAKE_SCALE, false));
        addActor(screwdriver);
    }

    private void addWrench(TextureAtlas atlas) {
        SimpleActor wrench = new SimpleActor(atlas.findRegion("m_wrench"));
        wrench.setOrigin(wrench.getWidth()/2, wrench.getHeight()/2);
        wrench.setPosition(WRENCH_X, WRENCH_Y);
        wrench.addListener(new SimpleDragListener(TAKE_SCALE, false));
        wrench.setVisible(W_VISIBLE);
        addActor(wrench);
    }

    private void addLines(TextureAtlas atlas) {
        // The indexed overload picks numbered variants 1 and 2 of the same region name.
        SimpleActor line_1 = new SimpleActor(atlas.findRegion("m_fencing tape", 1));
        SimpleActor line_2 = new SimpleActor(atlas.findRegion("m_fencing tape", 2));


        // Offsetting by half the size centers each tape on (480, 640); a 600-pixel-wide tape gets
        // x = 480 - 300 = 180.
        line_1.setPosition(480f-(line_1.getWidth()/2), 640f-(line_1.getHeight()/2));
        line_1.setOrigin(line_1.getWidth()/2, line_1.getHeight()/2);
        line_2.setPosition(480f-(line_2.getWidth()/2), 640f-(line_2.getHeight()/2));
        line_2.setOrigin(line_2.getWidth()/2, line_2.getHeight()/2);

        // Rotation pivots on the centered origin set above, so the tapes stay centered on (480,
        // 640) after tilting.
        line_1.setRotation(LINE_1_ROTATION);
        line_2.setRotation(LINE_2_ROTATION);

        addActor(line_1);
        addActor(line_2);
    }

    private void addDoor(TextureAtlas atlas) {
        SimpleActor top = new SimpleActor(atlas.findRegion("l01_bgr_top"));
        SimpleActor bottom = new SimpleActor(atlas.findRegion("l01_bgr_bottom"));

        // The top half starts at y 640, the same height as the tapes' center, and the bottom half
        // starts at the origin.
        top.setPosition(0, 640f);
        bottom.setPosition(0, 0);

        addActor(top);
        addActor(bottom);
    }
}
