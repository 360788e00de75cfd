/*
 * Builds a two-phase puzzle screen inside two door groups that slide apart when the stage is left.
 * In the first phase, eighteen toggle buttons are placed at random over fixed spots, two for each
 * symbol in MATCH_SYMBOLS, and the player must light matching pairs. A mismatch clears all
 * progress. After nine pairs, an indicator opens over the display. Every button is then relabelled
 * with a distinct symbol from both sets and, like the single key on the top door, sends its symbol
 * to the SymbolDisplay. The constructor's call order matters: the doors must exist before actors
 * go into them, and addButton sets style before the second phase reuses it.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.NumberPad;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.actors.SymbolButton;
import com.ralrilin.actors.SymbolDisplay;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StageJ extends SimpleStage {

    /**
     * Passed to setStageId and also used as the achievement key unlocked in nextStage.
     */
    public static final String STAGE_ID = "16d00893";

    /**
     * Seconds each door takes to slide off screen in nextStage; both doors use it, so the bottom
     * door's closing callback runs when the top door is also done.
     */
    private static final float DOOR_DURATION = 2.2f;

    /**
     * Nine symbols, each put on exactly two buttons in the first phase, giving eighteen buttons
     * that fill every spot listed in addButtons.
     */
    public static final String[] MATCH_SYMBOLS = {"\uf188", "\uf0ad", "\uf1b9", "\uf005", "\uf066", "\uf2c7", "\uf084", "\uf017", "\uf2e1"};
    /**
     * Joined with MATCH_SYMBOLS in goPartTwoEnd so the pool holds eighteen distinct symbols, one
     * per button.
     */
    public static final String[] ADD_SYMBOLS = {"\uf0f9", "\uf13d", "\uf0a5", "\uf1bb", "\uf19c", "\uf1b0", "\uf135", "\uf186", "\uf13e"};

    /**
     * Position of the single key inside the top door group.
     */
    private static final float D_BUTTON_X = 721f;
    private static final float D_BUTTON_Y = 194f;

    /**
     * Display position in top door coordinates; the indicator is centered against it.
     */
    private static final float DISPLAY_X = 231f;
    private static final float DISPLAY_Y = 27f;

    /**
     * Each of the two indicator scale steps lasts this long, so the display powers on 0.4 seconds
     * after the last pair.
     */
    private static final float DISPLAY_ON_TIME = 0.2f;
    /**
     * The thin vertical scale the indicator starts from and passes through while opening.
     */
    private static final float DISPLAY_ON_SCALE = 0.04f;

    private Group topDoor;
    private Group bottomDoor;

    /**
     * Filled by addButtons in creation order, two consecutive entries per symbol; both phases walk
     * the whole array.
     */
    private SymbolButton[] buttons;
    private SymbolDisplay display;
    /**
     * Indicator drawn over the display, hidden until every pair is found.
     */
    private Actor displayOnState;

    /**
     * Built in addButton and reused in goPartTwoEnd, so in the second phase the grid buttons look
     * like the top-door key.
     */
    private TextButtonStyle style;

    /**
     * Pairs found since the last reset; resetButtons sets it back to zero.
     */
    private int pairCounter;
    /**
     * Symbol of the open first half of a pair, or null when no pair is in progress.
     */
    private String needSymbol;
    /**
     * Set to half the number of button spots, which is 9.
     */
    private int totalPairs;

    public StageJ(Viewport viewport, AssetManager assetManager) {
        super(viewport);

        setStageId(STAGE_ID);

        TextureAtlas atlas_1 = assetManager.get("data/atlas_1.txt");
        TextureAtlas atlas_2 = assetManager.get("data/atlas_2.txt");
        TextureAtlas atlas_5 = assetManager.get("data/atlas_5.txt");
        TextureAtlas atlas_6 = assetManager.get("data/atlas_6.txt");

        BitmapFont font_1 = assetManager.get("display_font.ttf");
        BitmapFont font_2 = assetManager.get("display_icons_font.ttf");
        BitmapFont font_3 = assetManager.get("display_enter_font.ttf");

        BitmapFont aFont = assetManager.get("font_a.ttf");

        // addDoors must run first because the other add methods put their actors into topDoor and
        // bottomDoor.
        addDoors(atlas_6);
        addButton(atlas_1, aFont);
        addDisplay(atlas_6, atlas_5, atlas_2, font_1, font_2, font_3);
        addButtons(atlas_1, aFont);
        addHomeButton(atlas_2);

        // Any language code other than RU falls back to the English hints.
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    private void addButton(TextureAtlas atlas, BitmapFont font)
    {
        Drawable buttonOnUp = new Image(atlas.findRegion("secret_button_on_up")).getDrawable();
        Drawable buttonOnDown = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();

        style = new TextButtonStyle();
        style.font = font;
        style.up = buttonOnUp;
        style.down = buttonOnDown;
        style.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        style.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        style.checkedOffsetY = NumberPad.PRESSED_OFFSET;

        // Single key kept on the top door in both phases; its listener reads display, which
        // addDisplay assigns later in the constructor, before any click can arrive.
        final SymbolButton button = new SymbolButton("\uf219", style);
        button.setText("\uf219");
        button.setStyle(style);
        button.setPosition(D_BUTTON_X, D_BUTTON_Y);
        button.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Core.getGameScreen().playSound("sfx/click.ogg");

                // Clearing the checked state makes the key act as a momentary press that sends its
                // symbol once per click.
                button.setChecked(false);
                display.process(button.symbol);
            }
        });

        // Added to the top door so it moves with that group when the doors open.
        topDoor.addActor(button);
    }

    /**
     * Creates one button per spot, two for each match symbol, at spots drawn at random without
     * repeats.
     */
    private void addButtons(TextureAtlas atlas, BitmapFont font)
    {
        Drawable buttonOffUp = new Image(atlas.findRegion("secret_button_off_up")).getDrawable();
        Drawable buttonOnDown = new Image(atlas.findRegion("secret_button_on_down")).getDrawable();

        final TextButtonStyle styleChecked = new TextButtonStyle();
        styleChecked.font = font;
        styleChecked.up = buttonOffUp;
        styleChecked.down = buttonOnDown;
        styleChecked.checked = buttonOnDown;
        styleChecked.unpressedOffsetY = NumberPad.UNPRESSED_OFFSET;
        styleChecked.pressedOffsetY = NumberPad.PRESSED_OFFSET;
        styleChecked.checkedOffsetY = NumberPad.PRESSED_OFFSET;

        List<Vector3> buttons = new ArrayList<Vector3>(); // 0.0 - bottom, 1.0 - top

        buttons.add(new Vector3(148f, 344f, 0f));
        buttons.add(new Vector3(570f, 527f, 1f));
        buttons.add(new Vector3(300f, 245f, 0f));
        buttons.add(new Vector3(532f, 645f, 1f));
        buttons.add(new Vector3(479f, 292f, 0f));
        buttons.add(new Vector3(145f, 629f, 1f));
        buttons.add(new Vector3(709f, 347f, 0f));
        buttons.add(new Vector3(161f, 163f, 0f));
        buttons.add(new Vector3(434f, 528f, 1f));
        buttons.add(new Vector3(299f, 126f, 0f));
        buttons.add(new Vector3(459f, 88f, 0f));
        buttons.add(new Vector3(147f, 487f, 1f));
        buttons.add(new Vector3(289f, 564f, 1f));
        buttons.add(new Vector3(161f, 31f, 0f));
        buttons.add(new Vector3(617f, 198f, 0f));
        buttons.add(new Vector3(709f, 606f, 1f));
        buttons.add(new Vector3(299f, 362f, 0f));
        buttons.add(new Vector3(709f, 467f, 1f));

        // Here buttons is the local spot list, which shadows the field, so the field is reached
        // through this.
        this.buttons = new SymbolButton[buttons.size()];

        // Eighteen spots give nine pairs, matching two buttons for each of the nine match symbols.
        totalPairs = buttons.size() / 2;

        Random random = new Random();
        int index = 0;

        for (int i = 0; i < MATCH_SYMBOLS.length; i++)
        {
            for (int j = 0; j < 2; j++)
            {
                // Drawing from the shrinking list and removing the spot afterwards gives each of
                // the eighteen spots exactly one button; the bound falls from 18 to 1.
                final Vector3 item = buttons.get(random.nextInt(buttons.size()));

                final SymbolButton button = new SymbolButton(MATCH_SYMBOLS[i], styleChecked);
                button.setPosition(item.x, item.y);
                button.addListener(new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        Core.getGameScreen().playSound("sfx/click.ogg");

                        // A checked button counts as turned on by this click and shows its symbol;
                        // an unchecked one counts as turned off.
                        if (button.isChecked())
                        {
                            button.setText(button.symbol);

                            if (needSymbol == null)
                            {
                                needSymbol = button.symbol;
                            }
                            else if (needSymbol.equals(button.symbol))
                            {
                                // Second half found: the pair stays lit and the next lit button
                                // starts a new pair.
                                needSymbol = null;
                                pairCounter++;

                                // This fires only on nine matches in a row, since any mismatch
                                // zeroes the counter.
                                if (pairCounter == totalPairs)
                                {
                                    goPartTwoStart();
                                }
                            }
                            else
                            {
                                // On a mismatch, every button is cleared and the counter zeroed,
                                // including pairs already matched. This button is then relit as
                                // the first half of a new pair. For example, after two matched
                                // pairs, a wrong pick leaves only this button on, with pairCounter
                                // at 0.
                                resetButtons();

                                button.setChecked(true);
                                button.setText(button.symbol);
                                needSymbol = button.symbol;
                            }
                        }
                        else
                        {
                            // Turning off any lit button, whether matched or not, restarts the
                            // whole puzzle.
                            resetButtons();
                            needSymbol = null;
                        }
                    }
                });

                // z picks the door, so the button moves with that door group.
                if (item.z == 0f)
                {
                    bottomDoor.addActor(button);
                }
                else
                {
                    topDoor.addActor(button);
                }

                buttons.remove(item);

                this.buttons[index] = button;
                index++;
            }
        }
    }

    /**
     * Ends the first phase. It stops matching, opens the indicator and advances the hint.
     */
    private void goPartTwoStart()
    {
        for (int i = 0; i < buttons.length; i++)
        {
            // Each button loses the listener at index 1 of its list, so the matching handler no
            // longer runs once goPartTwoEnd attaches the display handler.
            buttons[i].removeListener(buttons[i].getListeners().get(1));
        }

        displayOnState.setVisible(true);
        // From the starting scale of 0 by 0.04 set in addDisplay, the indicator first widens to
        // full width as a thin strip, then grows to full height. Only after both steps are the
        // buttons relabelled and the display powered on.
        displayOnState.addAction(Actions.sequence(
                Actions.scaleTo(1f, DISPLAY_ON_SCALE, DISPLAY_ON_TIME),
                Actions.scaleTo(1f, 1f, DISPLAY_ON_TIME),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        goPartTwoEnd();
                        display.powerOn();
                    }
                }))
        );

        Core.getGameScreen().playSound("sfx/light_on.ogg");

        nextHint();
    }

    /**
     * Relabels every button for the second phase, giving each a different symbol drawn at random
     * from the eighteen in both sets.
     */
    private void goPartTwoEnd()
    {
        List<String> symbols = new ArrayList<String>();

        for (int i = 0; i < MATCH_SYMBOLS.length; i++)
        {
            symbols.add(MATCH_SYMBOLS[i]);
        }

        for (int i = 0; i < ADD_SYMBOLS.length; i++)
        {
            symbols.add(ADD_SYMBOLS[i]);
        }

        Random random = new Random();

        // Eighteen buttons and eighteen symbols, so the pool runs out exactly as the last button
        // is labelled.
        for (int i = 0; i < buttons.length; i++)
        {
            final SymbolButton button = buttons[i];
            final String item = symbols.get(random.nextInt(symbols.size()));

            button.symbol = item;
            button.setText(item);
            button.setChecked(false);
            // Switching to style drops the checked drawable used in the first phase.
            button.setStyle(style);
            button.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    Core.getGameScreen().playSound("sfx/click.ogg");

                    // Keeps the button from staying pressed, so each click sends its symbol to the
                    // display once.
                    button.setChecked(false);
                    display.process(button.symbol);
                }
            });

            // Removing the drawn symbol keeps any symbol from landing on two buttons.
            symbols.remove(item);
        }
    }

    /**
     * Hides every symbol and unchecks every button; callers handle needSymbol themselves.
     */
    private void resetButtons()
    {
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setText("");
            buttons[i].setChecked(false);
        }

        pairCounter = 0;
    }

    /**
     * Places the display and centers the indicator over it, both on the top door.
     */
    private void addDisplay(TextureAtlas atlas_6, TextureAtlas atlas_5, TextureAtlas atlas_2, BitmapFont font_1, BitmapFont font_2, BitmapFont font_3)
    {
        display = new SymbolDisplay(atlas_6, atlas_5, font_1, font_2, font_3);
        display.setPosition(DISPLAY_X, DISPLAY_Y);

        displayOnState = new SimpleActor(atlas_2.findRegion("l03_stray"));
        // The x value is the display's left edge plus half its width, minus half the indicator's
        // width; y is found the same way.
        displayOnState.setPosition(DISPLAY_X + (display.getWidth() / 2) - displayOnState.getWidth() / 2, DISPLAY_Y + (display.getHeight() / 2) - displayOnState.getHeight() / 2);
        // A center origin makes the scale steps grow outward from the middle of the display.
        displayOnState.setOrigin(displayOnState.getWidth() / 2, displayOnState.getHeight() / 2);
        displayOnState.setVisible(false);
        displayOnState.setScale(0f, DISPLAY_ON_SCALE);

        // The indicator is added after the display so it draws on top.
        topDoor.addActor(display);
        topDoor.addActor(displayOnState);
    }

    /**
     * Builds the two door groups with their background as first child, so later actors draw over
     * it.
     */
    private void addDoors(TextureAtlas atlas)
    {
        Actor topDoorBack = new SimpleActor(atlas.findRegion("l10_bgr_up"));
        Actor bottomDoorBack = new SimpleActor(atlas.findRegion("l10_bgr_down"));

        topDoor = new Group();
        topDoor.setSize(topDoorBack.getWidth(), topDoorBack.getHeight());
        // The top door sits flush with the top of the screen; the bottom door stays at the origin.
        topDoor.setPosition(0, Core.SCREEN_HEIGHT - topDoor.getHeight());
        topDoor.addActor(topDoorBack);

        bottomDoor = new Group();
        bottomDoor.setSize(bottomDoorBack.getWidth(), bottomDoorBack.getHeight());
        bottomDoor.addActor(bottomDoorBack);

        addActor(topDoor);
        addActor(bottomDoor);
    }

    @Override
    public void nextStage()
    {
        Core.unlockAchievement(STAGE_ID);

        // Starts the switch to level select while the doors slide apart. The top door moves past
        // the top edge and the bottom door below the bottom edge, and switchStageEnd runs only
        // after the bottom door's move ends.
        Core.getGameScreen().switchStageStart(new LevelSelectStage(getViewport(), Core.getGameScreen().getAssetManager()));
        Core.getGameScreen().playSound("sfx/gates.ogg");

        topDoor.addAction(Actions.moveTo(0f, Core.SCREEN_HEIGHT, DOOR_DURATION, Interpolation.bounceOut));
        bottomDoor.addAction(Actions.sequence(
                Actions.moveTo(0f, -bottomDoor.getHeight(), DOOR_DURATION, Interpolation.bounceOut),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Core.getGameScreen().switchStageEnd();
                    }
                }))
        );
    }

    @Override
    public void dispose()
    {
        // The display is disposed before the stage's own disposal.
        display.dispose();

        super.dispose();
    }

    /**
     * Five hints per language at matching indexes; the constructor passes one set to fillHints.
     */
    private static final String[] RU_HINTS = {
            "ВКЛЮЧИТЕ ВСЕ ПАРНЫЕ КНОПКИ",
            "ВВЕДИТЕ ВСЕ КОМБИНАЦИИ СИМВОЛОВ ЗА ОГРАНИЧЕННОЕ ВРЕМЯ",
            "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ",
            "КАК РОЖДАЕТСЯ АЛМАЗ? ЭТО УГЛЕРОД + ДАВЛЕНИЕ + ТЕМПЕРАТУРА И ВРЕМЯ",
            "УПС! ПОДСКАЗОК СЕЙЧАС НЕТ, ПОПРОБУЙТЕ ЗАЙТИ ПОЗЖЕ"
    };

    private static final String[] EN_HINTS = {
            "TURN ON ALL TWIN BUTTONS",
            "INSERT ALL THE SYMBOL COMBINATIONS WITHIN LIMITED TIME",
            "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER",
            "HOW A DIAMOND IS BORN? IT TAKES CARBON + PRESSURE + TEMPERATURE AND TIME",
            "OOPS! THERE ARE NO TIPS FOR NOW! :( TRY AGAIN LATER"
    };
}
