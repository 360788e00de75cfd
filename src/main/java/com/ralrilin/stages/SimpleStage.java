/*
 * A scene2d stage that adds a side panel with a help button and a home button, a fog layer, and
 * two dialogs: an exit confirmation that slides in from the left and a hint dialog that slides in
 * from the right. The home button and the Back key open the exit dialog. The help button picks the
 * current hint and either shows it or hands off to a rewarded-video check. The flags inputPause,
 * dialogActive and hintActive are shared by the open and close methods and keyUp, so Back is
 * ignored while a dialog is moving. addHomeButton must run before the slide, secret and dialog
 * methods, because it creates homeButton, fog and both dialogs.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.ExitDialog;
import com.ralrilin.actors.Fog;
import com.ralrilin.actors.HintDialog;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.HomeButtonSlideListener;
import com.ralrilin.listeners.HomeDragListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class SimpleStage extends Stage implements InputProcessor {

    /**
     * The constructor passes this to setDebugAll; when true, scene2d draws debug outlines for
     * every actor on the stage.
     */
    private static final boolean DEBUG_ALL = false;

    // настройки кнопки-домика
    private static final float HIDE_DURATION = 0.5f;
    /**
     * These are fractions of the panel width. The shown x is VIEWPORT_RIGHT minus width times
     * 0.36, so with a width of 300 the panel sits 108 units in from the right edge, and the secret
     * listener's far position is 270 units in.
     */
    private static final float VISIBLE_PART = 0.36f, INVISIBLE_PART = 0.9f;
    private static final float HOME_Y = 5.0f;
    /**
     * HOME_MAX_Y and HOME_Y are the two y values handed to HomeDragListener by
     * enableHomeButtonSlide.
     */
    private static final float HOME_MAX_Y = 650f;
    private static final float SHOW_DURATION = 0.2f;

    private static final float HELP_BUTTON_X = 18, HELP_BUTTON_Y = 100f;
    /**
     * Both positions are relative to the homeButton group, not to the stage.
     */
    private static final float HOME_BUTTON_X = 83, HOME_BUTTON_Y = 19f;

    // длительность появления диалогов (выхода, подсказок, например)
    public static final float DIALOG_DURATION = 0.5f;

    private Group homeButton;

    // индикатор паузы ввода
    private boolean inputPause;
    /**
     * True from showExitConfirm until the exit dialog has finished sliding out; keyUp uses it so
     * that Back closes the dialog instead of reopening it.
     */
    private boolean dialogActive;
    private boolean hintActive;

    private ExitDialog exitDialog;
    private HintDialog hintDialog;

    private Fog fog;

    private boolean bannersAllowed;

    private static final float SECRET_X = 215;

    // подсказки
    private String[] hints;

    /**
     * Only nextHint changes this, and it only counts up; getHint clamps it, so it can pass the end
     * of the array safely.
     */
    private int currentHint;

    // идентификатор уровня
    private String stageId;

    /**
     * These messages also act as markers: openHint compares getHint's result with them to detect
     * the no-hints case.
     */
    public static final String EN_NO_HINTS = "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER",
            RU_NO_HINTS = "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ";

    //инициализация
    public SimpleStage(Viewport viewport) {
        super(viewport);
        setDebugAll(DEBUG_ALL);
    }

    /**
     * Copies the elements into a new array, so later writes to the caller's array leave the hints
     * unchanged; currentHint is not reset here.
     */
    public void fillHints(String[] hints) {
        this.hints = new String[hints.length];

        for (int i = 0; i < hints.length; i++) {
            this.hints[i] = hints[i];
        }
    }

    public void nextHint() {
        currentHint++;
    }

    /**
     * Any language other than "RU" gets the English message, including when hints is null or
     * empty.
     */
    private String getHint() {
        if(hints == null || hints.length == 0)
            return Prefs.getLanguage().equals("RU") ? RU_NO_HINTS : EN_NO_HINTS;

        // For example, with 3 hints and currentHint at 5, this returns hints[2], so the last hint
        // repeats indefinitely.
        return currentHint >= hints.length ? hints[hints.length - 1] : hints[currentHint];
    }

    public boolean isBannersAllowed() {
        return bannersAllowed;
    }

    public void setBannersAllowed(boolean bannersAllowed) {
        this.bannersAllowed = bannersAllowed;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    /**
     * The panel starts at VIEWPORT_RIGHT, fully off the right edge, until showHomeButton slides it
     * in. The background is added first, so both buttons draw over it. The dialogs and fog are
     * created afterwards, so they draw above the panel.
     */
    public void addHomeButton(TextureAtlas atlas) {
        Actor back = new SimpleActor(atlas.findRegion("m_bgr_back_btn"));
        homeButton = new Group();
        homeButton.setSize(back.getWidth(), back.getHeight());
        homeButton.setPosition(Core.VIEWPORT_RIGHT, HOME_Y);
        Drawable
                homeUp = new Image(atlas.findRegion("m_back_btn_off")).getDrawable(),
                homeDown = new Image(atlas.findRegion("m_back_btn_on")).getDrawable(),
                helpUp = new Image(atlas.findRegion("m_help_btn_off")).getDrawable(),
                helpDown = new Image(atlas.findRegion("m_help_btn_on")).getDrawable();

        Button home = new Button(homeUp, homeDown);
        home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                showExitConfirm();
            }
        });
        home.setPosition(HOME_BUTTON_X, HOME_BUTTON_Y);

        Button help = new Button(helpUp, helpDown);
        help.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                openHint();
            }
        });
        help.setPosition(HELP_BUTTON_X, HELP_BUTTON_Y);

        homeButton.addActor(back);
        homeButton.addActor(help);
        homeButton.addActor(home);
        addActor(homeButton);

        addExitAndHintDialog();
    }

    public void enableHomeButtonSlide(Actor cap, Actor passHint) {
        homeButton.addListener(new HomeDragListener(HOME_MAX_Y, HOME_Y, homeButton, cap, passHint));
    }

    public void addHomeButtonSecret(TextureAtlas atlas) {
        Actor pass = new SimpleActor(atlas.findRegion("l05_code"));
        // Places the code image at SECRET_X inside the panel, vertically centred and shifted 2
        // units down.
        pass.setPosition(SECRET_X, homeButton.getHeight() / 2f - pass.getHeight() / 2f - 2);
        homeButton.addActor(pass);
        // HomeButtonSlideListener gets two x positions: one where 90% of the panel width is on
        // screen and one matching the usual 36% peek.
        homeButton.addListener(new HomeButtonSlideListener(homeButton,
                Core.VIEWPORT_RIGHT - homeButton.getWidth() * INVISIBLE_PART,
                Core.VIEWPORT_RIGHT - homeButton.getWidth() * VISIBLE_PART));
    }

    public void addDialogSecret(TextureAtlas atlas) {
        exitDialog.addSecret(atlas);
    }

    private void addExitAndHintDialog() {
        // Both assets must already be loaded into the game screen's AssetManager; AssetManager.get
        // throws if they are not.
        TextureAtlas commonAtlas = Core.getGameScreen().getAssetManager().get("data/atlas_3.txt");
        BitmapFont font = Core.getGameScreen().getAssetManager().get("dialog_font.ttf");

        // The fog is added before the dialogs, so it covers everything added earlier but stays
        // beneath both dialogs.
        fog = new Fog();
        addActor(fog);

        exitDialog = new ExitDialog(commonAtlas, font);
        // The exit dialog is parked just past the left edge and the hint dialog just past the
        // right edge, each centred vertically on y 640.
        exitDialog.setPosition(Core.VIEWPORT_LEFT - exitDialog.getWidth(), 640f - exitDialog.getHeight() / 2f);

        hintDialog = new HintDialog(commonAtlas, font);
        hintDialog.setPosition(Core.VIEWPORT_RIGHT, 640f - hintDialog.getHeight() / 2f);

        addActor(exitDialog);
        addActor(hintDialog);
    }

    private void showExitConfirm() {
        inputPause = true;
        dialogActive = true;
        fog.setVisible(true);

        // Slides the dialog so that its centre lands on x 480. inputPause is lifted only in the
        // run step after the move finishes, so keyUp ignores Back during the swing.
        exitDialog.addAction(sequence(moveTo(480 - exitDialog.getWidth() / 2, exitDialog.getY(), DIALOG_DURATION, Interpolation.swingOut),
                run(new Runnable() {
                    @Override
                    public void run() {
                        inputPause = false;
                    }
                })));

        exitDialog.open();
    }

    // отрытие окошка с подсказкой
    private void openHint() {
        // A hint whose text equals the no-hints message takes this path as well.
        if(getHint().equals(Prefs.getLanguage().equals("RU") ? RU_NO_HINTS : EN_NO_HINTS)) {
            showEmptyHint();
            return;
        }

        // Unless ads are disabled, the hint is not shown here; showing it is left to a later call
        // such as showNextHint.
        if(Prefs.adsIsDisabled())
            showNextHint();
        else
            Core.checkRewardedVideo();
    }

    // тип 1 - текст подсказки
    public void showNextHint() {
        // Type 1 shows text. currentHint is not advanced, so reopening shows the same hint until
        // nextHint is called.
        hintDialog.setType(1, getHint());
        openHintDialog();
    }

    public void showEmptyHint() {
        hintDialog.setType(1, Prefs.getLanguage().equals("RU") ? RU_NO_HINTS : EN_NO_HINTS);
        openHintDialog();
    }

    // тип 0 - сообщение без текста подсказки
    public void showHintNote() {
        hintDialog.setType(0, null);
        openHintDialog();
    }

    /**
     * All three show methods share this method: it pauses input, marks the hint as active, shows
     * the fog, and releases input once the slide ends.
     */
    private void openHintDialog() {
        inputPause = true;
        hintActive = true;
        fog.setVisible(true);

        hintDialog.addAction(sequence(moveTo(480 - hintDialog.getWidth() / 2, hintDialog.getY(), DIALOG_DURATION, Interpolation.swingOut),
                run(new Runnable() {
                    @Override
                    public void run() {
                        inputPause = false;
                    }
                })));

        hintDialog.open();
    }

    /**
     * Slides the dialog back past the right edge. The fog, inputPause and hintActive are reset
     * only when the move completes, and the rewarded video is opened only after the dialog has
     * gone.
     */
    public void closeHintDialog(final boolean openRewardedVideo) {
        inputPause = true;

        hintDialog.close();
        hintDialog.addAction(sequence(moveTo(Core.VIEWPORT_RIGHT, hintDialog.getY(), DIALOG_DURATION, Interpolation.swingIn),
                run(new Runnable() {
                    @Override
                    public void run() {
                        fog.setVisible(false);
                        inputPause = false;
                        hintActive = false;

                        if(openRewardedVideo)
                            Core.openRewardedVideo();
                    }
                })));
    }

    /**
     * hideSecret chooses between exitDialog.hideSecret and clearSecret. The fog is hidden before
     * backToMenuStart is called, and the flags are cleared last. The Back key passes false and
     * true.
     */
    public void hideExitConfirm(final boolean backToMenu, final boolean hideSecret) {
        inputPause = true;

        exitDialog.close();
        exitDialog.addAction(sequence(moveTo(Core.VIEWPORT_LEFT - exitDialog.getWidth(), exitDialog.getY(), DIALOG_DURATION, Interpolation.swingIn),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // прячем секрет
                        if(hideSecret)
                            exitDialog.hideSecret();
                        else
                            exitDialog.clearSecret();

                        fog.setVisible(false);

                        if(backToMenu)
                            Core.getGameScreen().backToMenuStart();

                        inputPause = false;
                        dialogActive = false;
                    }
                })));
    }

    // отображение кнопки-домика
    public void showHomeButton() {
        // The null check lets these methods be called on stages that never called addHomeButton.
        if(homeButton != null)
            homeButton.addAction(moveTo(Core.VIEWPORT_RIGHT - homeButton.getWidth()  * VISIBLE_PART, homeButton.getY(), SHOW_DURATION));
    }

    // прячем кнопку-домик
    public void hideHomeButton() {
        if(homeButton != null)
            homeButton.addAction(moveTo(Core.VIEWPORT_RIGHT, homeButton.getY(), HIDE_DURATION));
    }

    // переход на следующий уровень
    public void nextStage() {

    }

    public void someAction() {

    }

    //обработчики ввода
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only pointer 0 reaches scene2d. Extra fingers are reported as handled, so they never
        // reach the actors; the same rule applies to drag and touchUp.
        if(pointer > 0)
            return true;
        else
            return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(pointer > 0)
            return true;
        else
            return super.touchDragged(screenX,screenY,pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(pointer > 0)
            return true;
        else
            return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean keyUp(int keyCode) {
        boolean returnValue;

        // When isBackToMenu is false, Back exits the app. Otherwise, unless a dialog is moving, an
        // open exit dialog closes first, then an open hint dialog, and only if neither is open
        // does the exit dialog open. Back is always reported as handled.
        if (keyCode == Input.Keys.BACK) {
            Gdx.app.log("DEBUG", "Back pressed");
            if(Core.getGameScreen().isBackToMenu()) {
                if(!inputPause) {
                    if(dialogActive) {
                        hideExitConfirm(false, true);
                    } else {
                        if(hintActive) {
                            closeHintDialog(false);
                        } else {
                            showExitConfirm();
                        }
                    }
                }
            } else {
                Gdx.app.exit();
            }

            returnValue = true;
        } else {
            returnValue = super.keyUp(keyCode);
        }

        return returnValue;
    }
}
