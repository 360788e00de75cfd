/*
 * A puzzle stage built on one door group that holds a code panel, nine toggle buttons forming a
 * logic chain, and a power button under a cover. The constructor builds the door first, because
 * every later step adds its actors to that group. Pressing the power button switches the code
 * panel on only when the chain buttons match PATTERN; otherwise it switches off and clears the
 * chain. Touching any chain button while power is on clears the chain again. nextStage slides the
 * whole door off screen while the next stage is prepared.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.NoBackCodePanel;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;

public class StageI extends SimpleStage {

    public static final String STAGE_ID = "e006d1d9";

    /**
     * Chain toggle buttons, indexed in step with BUTTONS_POS and PATTERN, so all three arrays must
     * keep the same length (nine now).
     */
    private Button[] buttons;
    private NoBackCodePanel codePanel;
    private Button powerButton;
    private Group door;
    private Actor powerCup, codeHint;
    /**
     * Set after the first correct power-on, so the hint advances only once however often power is
     * cycled.
     */
    private boolean nextHint;

    private static final float POWER_BACK_X = 630f, POWER_BACK_Y = 1104f;
    private static final float CODE_BACK_X = 135f, CODE_BACK_Y = 653f, CODE_HINT_Y = 645f;
    private static final float NUM_PAD_X = 126f, NUM_PAD_Y = 726f;
    private static final float BUTTON_SCALE = 0.8f;
    private static final float OPEN_DURATION = 2.2f;

    private static final String[] RU_HINTS = {"КНОПКУ ВЫХОДА МОЖНО ПЕРЕДВИНУТЬ ВВЕРХ",
            "ВКЛЮЧИТЕ ЭЛЕМЕНТЫ ЛОГИЧЕСКОЙ ЦЕПИ ТАК, ЧТОБЫ НА ВЫХОДЕ БЫЛО TRUE",
            "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ"};

    private static final String[] EN_HINTS = {"EXIT BUTTON CAN BE MOVED UPWARDS",
            "TURN ON THE ELEMENTS OF THE LOGIC CIRCUIT SO THAT THE OUTPUT IS TRUE",
            "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER"};

    /**
     * Positions inside the door group, one per chain button; the array length sets how many
     * buttons addButtons creates.
     */
    private static final Vector2[] BUTTONS_POS = {
            new Vector2(726, 312),
            new Vector2(137, 42),
            new Vector2(257, 42),
            new Vector2(167, 528),
            new Vector2(467, 178),
            new Vector2(726, 426),
            new Vector2(564, 470),
            new Vector2(726, 820),
            new Vector2(726, 977)
    };

    // Checked state each chain button must have for the power button to switch on
    private static final boolean[] PATTERN = {true, true, false,
            true, false, false,
            true, false, true};

    public StageI(Viewport viewport, AssetManager assetManager) {
        super(viewport);
        // Sized from BUTTONS_POS before addButtons fills it, so chainIsCorrect and resetButtons
        // can index it directly.
        buttons = new Button[BUTTONS_POS.length];
        setStageId(STAGE_ID);

        TextureAtlas l9Atlas = assetManager.get("data/atlas_0.txt");
        TextureAtlas commonAtlas = assetManager.get("data/atlas_1.txt");
        TextureAtlas codePanelAtlas = assetManager.get("data/atlas_2.txt");
        TextureAtlas backgroundAtlas = assetManager.get("data/atlas_5.txt");
        BitmapFont numPadFont = assetManager.get("number_pad_font.ttf");
        BitmapFont valueFont = assetManager.get("code_panel_font.ttf");

        addDoor(l9Atlas, commonAtlas, backgroundAtlas);
        addCodePanel(commonAtlas, codePanelAtlas, numPadFont, valueFont);
        addButtons(commonAtlas);
        addHomeButton(codePanelAtlas);
        enableHomeButtonSlide(powerCup, codeHint);
        // Any language value other than "RU" falls back to the English hints.
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    /**
     * Stops at the first mismatch. With PATTERN as given, only buttons 0, 1, 3, 6 and 8 checked
     * and the other four unchecked returns true.
     */
    private boolean chainIsCorrect() {
        boolean status = true;

        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isChecked() != PATTERN[i]) {
                status = false;
                break;
            }
        }

        return status;
    }

    private void addPowerButton(TextureAtlas commonTextureAtlas,
                                TextureAtlas backgroundAtlas) {
        final Actor powerBack = new SimpleActor(backgroundAtlas.findRegion("l09_power_bgr_btn"));
        powerBack.setPosition(POWER_BACK_X, POWER_BACK_Y);

        Drawable buttonUpOff = new Image(commonTextureAtlas.findRegion("secret_button_off_up")).getDrawable();
        Drawable buttonDownOff = new Image(commonTextureAtlas.findRegion("secret_button_off_down")).getDrawable();
        Drawable buttonDownOn = new Image(commonTextureAtlas.findRegion("secret_button_on_down")).getDrawable();

        powerButton = new Button(buttonUpOff, buttonDownOff, buttonDownOn);
        // Centres the button on its background, then shifts it 2 units left.
        powerButton.setPosition(powerBack.getX() + powerBack.getWidth() / 2f - powerButton.getWidth() / 2f - 2f,
                powerBack.getY() + powerBack.getHeight() / 2f - powerButton.getHeight() / 2f);
        powerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");

                // libgdx Button toggles its checked state in its own listener, which was added
                // first, so here isChecked already holds the new state; false means power was just
                // switched off.
                if (!powerButton.isChecked()) {
                    codePanel.setPowerOn(false);
                } else {
                    if (chainIsCorrect()) {
                        codePanel.setPowerOn(true);
                        if (!nextHint) {
                            nextHint();
                            nextHint = true;
                        }
                    } else {
                        // A wrong chain both undoes the toggle and clears every chain button, so
                        // the player must set the pattern again.
                        powerButton.setChecked(false);
                        resetButtons();
                    }
                }
            }
        });

        // Added after the power button at the same origin as the background, so the cup draws
        // above both.
        powerCup = new SimpleActor(backgroundAtlas.findRegion("l09_power_btn_box"));
        powerCup.setPosition(powerBack.getX(), powerBack.getY());

        door.addActor(powerBack);
        door.addActor(powerButton);
        door.addActor(powerCup);
    }

    private void resetButtons() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setChecked(false);
        }
    }

    /**
     * Used when the chain changes under power; it switches the panel and power button off as well
     * as clearing the chain.
     */
    private void breakChain() {
        codePanel.setPowerOn(false);
        powerButton.setChecked(false);
        resetButtons();
    }

    private void addCodePanel(TextureAtlas commonAtlas, TextureAtlas codePanelAtlas,
                              BitmapFont numFont, BitmapFont valueFont) {
        codePanel = new NoBackCodePanel(commonAtlas, codePanelAtlas, numFont, valueFont);
        codePanel.setPosition(NUM_PAD_X, NUM_PAD_Y);
        door.addActor(codePanel);
    }

    private void addButtons(TextureAtlas commonTextureAtlas) {
        Drawable buttonUpOff = new Image(commonTextureAtlas.findRegion("secret_button_off_up")).getDrawable();
        Drawable buttonDownOn = new Image(commonTextureAtlas.findRegion("secret_button_on_down")).getDrawable();

        for (int i = 0; i < buttons.length; i++) {
            // Checked and pressed share the same "on" image, so a checked button looks held down.
            Button button = new Button(buttonUpOff, buttonDownOn, buttonDownOn);
            button.setTransform(true);
            button.setScale(BUTTON_SCALE);
            button.setPosition(BUTTONS_POS[i].x, BUTTONS_POS[i].y);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Core.getGameScreen().playSound("sfx/click.ogg");
                    // The button has already toggled, but breakChain clears it too, so no change
                    // made while powered is kept.
                    if (powerButton.isChecked()) {
                        breakChain();
                    }
                }
            });

            buttons[i] = button;
            door.addActor(button);
        }
    }

    private void addDoor(TextureAtlas atlas, TextureAtlas commonTextureAtlas,
                         TextureAtlas backgroundAtlas) {
        Actor back = new SimpleActor(atlas.findRegion("l09_bgr2"));
        // childrenOnly makes this plain actor ignore hits, so touches pass through it to the power
        // pieces drawn beneath it.
        back.setTouchable(Touchable.childrenOnly);

        Actor codeBack = new SimpleActor(backgroundAtlas.findRegion("l09_bgr_code"));
        codeHint = new SimpleActor(backgroundAtlas.findRegion("l09_8355"));
        door = new Group();
        door.setSize(back.getWidth(), back.getHeight());

        codeBack.setPosition(CODE_BACK_X, CODE_BACK_Y);
        // Centred horizontally over the code background at a fixed height, then raised by its own
        // height in the next step.
        codeHint.setPosition(codeBack.getX() + codeBack.getWidth() / 2f - codeHint.getWidth() / 2f, CODE_HINT_Y);
        codeHint.moveBy(0, codeHint.getHeight());
        door.addActor(codeBack);
        door.addActor(codeHint);

        // Must run before back is added, so the power pieces sit below back in draw order; it also
        // sets powerButton before addButtons creates listeners that read it.
        addPowerButton(commonTextureAtlas, backgroundAtlas);

        // Added after the code hint and power pieces, so it draws over them; the code panel and
        // chain buttons are added later and draw over it.
        door.addActor(back);
        addActor(door);
    }

    @Override
    public void nextStage() {
        Core.unlockAchievement(STAGE_ID);

        Core.getGameScreen().playSound("sfx/gates_alt.ogg");
        // The next stage is started before the door animation, and switchStageEnd runs only when
        // the slide has finished.
        Core.getGameScreen().switchStageStart(new StageJ(getViewport(),
                Core.getGameScreen().getAssetManager()));
        // Moves the door down by the full screen height over OPEN_DURATION seconds, taking it out
        // of view.
        door.addAction(Actions.sequence(
                Actions.moveTo(0f, -Core.SCREEN_HEIGHT, OPEN_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Core.getGameScreen().switchStageEnd();
                    }
                })));
    }
}
