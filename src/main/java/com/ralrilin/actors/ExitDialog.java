/*
 * Builds an exit-confirmation popup. A plate group holds the flipped background, the question
 * label and the yes/no buttons, while two spring sprites sit outside the plate. open and close
 * animate the plate with a slide and a tilt around its left-middle origin. The buttons pass true
 * or false as the first argument of the stage's hideExitConfirm. An optional extra sprite added by
 * addSecret is shown on open, hidden by hideSecret and forgotten by clearSecret. Texts are Russian
 * when Prefs reports "RU" and English otherwise.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.WireDragListener;
import com.ralrilin.stages.SimpleStage;

/**
 * Попап с просьбой подтвердить выход
 */
public class ExitDialog extends Group {
    public static final int FONT_SIZE = 35; //размер шрифта
    public static final int FONT_BORDER = 2;
    private static final float PLATE_STEP = 0.2F; //время, за которое появляется/исчезает попап
    private static final float PLATE_ROTATION = 4F; //на сколько повернуть при появлении
    private static final float PLATE_MOVE = 20F; //на сколько отъехать по горизонтали при появлении

    private static final float UNPRESSED_OFFSET = 2F;

    private static final float SPRING_Y = 390F; //координата верхней пружинки
    private static final float SPRINGS_BETWEEN = 20F; //отступ между пружинками
    private static final float SPRINGS_OFFSET = 50F; //отступ пружинок от левого края
    private static final float BUTTONS_Y = 37F;
    private static final float BUTTONS_BETWEEN = 60F; //отступ между кнопками

    private static final float TEXT_Y_OFFSET = 240F; //отступ для текста всплывашки
    private static final float TEXT_X_OFFSET = 140F; //отступ для текста всплывашки
    private static final float TEXT_Y = 170F;

    private static final float SECRET_OFFSET_X = 14F;
    private static final float SECRET_OFFSET_Y = 14F;


    private static final String TEXT_EN = "ARE YOU SURE YOU WANT TO EXIT?";
    private static final String TEXT_RU = "ВЫ ДЕЙСТВИТЕЛЬНО ХОТИТЕ ВЫЙТИ?";
    private static final String YES_EN = "YES";
    private static final String YES_RU = "ДА";
    private static final String NO_EN = "NO";
    private static final String NO_RU = "НЕТ";

    private SimpleActor secret;

    private Group plate;

    public ExitDialog(TextureAtlas atlas, BitmapFont font) {
        //фон попапа перевернут, нужно его обратно
        TextureRegion popupBgr = atlas.findRegion("m_popup_bgr");
        // flip toggles the region the atlas hands out, so this check keeps a second dialog from
        // undoing the first one's flip.
        if (!popupBgr.isFlipX()) {
            popupBgr.flip(true, false);
        }
        SimpleActor popupBack = new SimpleActor(popupBgr);
        // With touch disabled, hits on the background fall through to whatever lies beneath it.
        popupBack.setTouchable(Touchable.disabled);
        setSize(popupBack.getWidth(), popupBack.getHeight());
        plate = new Group();
        plate.addActor(popupBack); //сначала фон!
        plate.setSize(getWidth(), getHeight());
        // The origin sits at the left edge's middle, so rotations pivot where the springs attach.
        plate.setOrigin(0F, getHeight() / 2F);
        // The springs are added to the dialog itself, before the plate. They are drawn beneath the
        // plate and do not move or rotate with it.
        addSprings(atlas);
        addActor(plate);
        addText(font);
        addButtons(atlas, font);
    }

    /**
     * Places the sprite at the plate's top-right corner, 14 units past both edges: for plate width
     * W and sprite width w, x = W - w + 14. Z index 0 puts it behind the background, and it stays
     * hidden until open.
     */
    public void addSecret(TextureAtlas atlas) {
        secret = new SimpleActor(atlas.findRegion("l07_wire_fix"));
        secret.setPosition(plate.getWidth() - secret.getWidth() + SECRET_OFFSET_X,
                plate.getHeight() - secret.getHeight() + SECRET_OFFSET_Y);
        secret.addListener(new WireDragListener());
        secret.setVisible(false);
        plate.addActor(secret);
        secret.setZIndex(0);
    }

    /**
     * The slide runs 0.4s out by 20 units and 0.2s back, while the tilt runs -4, +4 and then 0
     * degrees at 0.2s each, so both finish together after 0.6s.
     */
    public void open() {
        if (secret != null) {
            secret.setVisible(true);
        }
        // Stops the running actions and resets the pose before starting, so opening again after
        // close or mid-animation begins from rest.
        plate.clearActions();
        plate.setRotation(0F);
        plate.setPosition(0F, 0F);
        plate.addAction(Actions.sequence(
                Actions.moveTo(PLATE_MOVE, 0F, PLATE_STEP * 2F, Interpolation.smooth2),
                Actions.moveTo(0F, 0F, PLATE_STEP, Interpolation.smooth2)
        ));
        plate.addAction(Actions.sequence(
                Actions.rotateTo(-PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2),
                Actions.rotateTo(PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2),
                Actions.rotateTo(0F, PLATE_STEP, Interpolation.smooth2)
        ));
    }

    /**
     * Slides out 20 units and tilts 4 degrees, then returns to rest, over 0.4s in total. Running
     * actions are not cleared first.
     */
    public void close() {
        plate.addAction(Actions.sequence(
                Actions.moveTo(PLATE_MOVE, 0F, PLATE_STEP, Interpolation.smooth2),
                Actions.moveTo(0F, 0F, PLATE_STEP, Interpolation.smooth2)
        ));
        plate.addAction(Actions.sequence(
                Actions.rotateTo(PLATE_ROTATION, PLATE_STEP, Interpolation.smooth2),
                Actions.rotateTo(0F, PLATE_STEP, Interpolation.smooth2)
        ));
    }

    public void hideSecret() {
        if (secret != null) {
            secret.setVisible(false);
        }
    }


    /**
     * After this, open and hideSecret no longer affect the sprite.
     */
    public void clearSecret() {
        secret = null;
    }

    private void addText(BitmapFont font) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = font;
        Label label = new Label(
                Prefs.getLanguage().equals("RU")
                        ? TEXT_RU
                        : TEXT_EN, style);
        // The label is 140 narrower and 240 shorter than the popup, wraps its text, and is centred
        // horizontally at height 170.
        label.setSize(getWidth() - TEXT_X_OFFSET, getHeight() - TEXT_Y_OFFSET);
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setPosition(getWidth() / 2F - label.getWidth() / 2F, TEXT_Y);
        plate.addActor(label);
    }

    //пружинки попапа
    private void addSprings(TextureAtlas atlas) {
        SimpleActor up = new SimpleActor(atlas.findRegion("m_popup_spring"));
        // Each spring's right edge lands 50 units inside the popup's left edge. The lower spring
        // hangs 20 units below the upper one.
        up.setPosition(-up.getWidth() + SPRINGS_OFFSET, SPRING_Y);
        SimpleActor down = new SimpleActor(atlas.findRegion("m_popup_spring"));
        down.setPosition(-down.getWidth() + SPRINGS_OFFSET, SPRING_Y - SPRINGS_BETWEEN - down.getHeight());
        addActor(up);
        addActor(down);
    }

    private void addButtons(TextureAtlas atlas, BitmapFont font) {
        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font;
        style.up = new Image(atlas.findRegion("m_popup_btn")).getDrawable();
        style.down = new Image(atlas.findRegion("m_popup_btn_on")).getDrawable();
        style.unpressedOffsetY = UNPRESSED_OFFSET;

        final TextButton yesButton = new TextButton(
                Prefs.getLanguage().equals("RU")
                        ? YES_RU
                        : YES_EN, style);
        // The yes button's right edge sits 30 left of centre and the no button's left edge 30
        // right of centre, leaving a 60-unit gap.
        yesButton.setPosition(getWidth() / 2F - BUTTONS_BETWEEN / 2F - yesButton.getWidth(), BUTTONS_Y);
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clears the checked state a click toggles on, so the button returns to its up
                // look.
                yesButton.setChecked(false);
                ((SimpleStage) getStage()).hideExitConfirm(true, true);
                Core.getGameScreen().playSound("sfx/click.ogg");
            }
        });
        final TextButton noButton = new TextButton(Prefs.getLanguage().equals("RU")
                ? NO_RU
                : NO_EN, style);
        noButton.setPosition(getWidth() / 2F + BUTTONS_BETWEEN / 2F, BUTTONS_Y);
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                noButton.setChecked(false);
                ((SimpleStage) getStage()).hideExitConfirm(false, true);
                Core.getGameScreen().playSound("sfx/click.ogg");
            }
        });
        plate.addActor(yesButton);
        plate.addActor(noButton);
    }
}
