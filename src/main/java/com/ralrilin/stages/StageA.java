/*
 * Builds a puzzle level on a door group that holds a display, an unlock button under a guard
 * cover, a number pad and a toggles panel that starts hidden off the left edge. The first click on
 * the unlock button slides the panel in and moves the hints forward. Later clicks check the toggle
 * pattern, and a match calls nextStage. nextStage starts the switch to StageC, slides the panel
 * back out and then runs openDoor, which drops the door and finishes the switch. The nextHint flag
 * links showHint and openTogglesPanel, so a hint asked for before the panel opens is still applied
 * when it opens.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.ButtonGuard;
import com.ralrilin.actors.Display;
import com.ralrilin.actors.NumberPad;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.actors.TogglesArray;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;

public class StageA extends SimpleStage {
    // Игровые координаты
    private static final float DISPLAY_X =          200f;
    private static final float DISPLAY_Y =          560f;
    private static final float NUMBER_PAD_X =       235f;
    private static final float NUMBER_PAD_Y =       320f;
    private static final float BUTTON_X =           675f;
    private static final float BUTTON_Y =           469f;
    private static final float BUTTON_GUARD_X =     592f;
    private static final float BUTTON_GUARD_Y =     397f;
    private static final float PANEL_Y =            910f;
    private static final float TOGGLES_X =          120f;

    // Длительность анимации
    private static final float PANEL_OPEN_DURATION =    1.2f;
    private static final float DOOR_DURATION =          1.6f;
    private static final float PANEL_CLOSE_DURATION =   1.2f;

    // Тексты подсказок
    private static final String[] RU_HINTS = new String[] {
            "ГРУБАЯ СИЛА МОЖЕТ СЛОМАТЬ КРЫШКУ КНОПКИ РАЗБЛОКИРОВКИ",
            "ЧТОБЫ ПОЛУЧИТЬ ПАРОЛЬ, ВКЛЮЧИТЕ ВСЕ КНОПКИ НА ЦИФРОВОЙ КЛАВИАТУРЕ ОДНУ ЗА ДРУГОЙ",
            "1 - ВКЛЮЧЕНО, 0 - ВЫКЛЮЧЕНО"
    };
    private static final String[] EN_HINTS = new String[] {
            "A BRUTE FORCE CAN BREAK THE UNLOCK BUTTON COVER",
            "TO GET THE PASSWORD, TURN ON ALL BUTTONS ON THE DIGITAL KEYPAD ONE BY ONE",
            "ONE IS ON, ZERO IS OFF"
    };

    // Идентификатор уровня
    public static final String STAGE_ID = "42ce26c5";

    // Анимированные части уровня
    private Display display;
    private Group door;
    private Group togglesPanel;
    private TogglesArray toggles;

    // Переключатели уровня
    private boolean panelIsOpen;
    private boolean nextHint;

    public StageA(Viewport viewport, AssetManager assetManager) {
        super(viewport);
        setStageId(STAGE_ID);

        // Атласы и шрифты
        TextureAtlas atlasOne = assetManager.get("data/atlas_1.txt");
        TextureAtlas atlasTwo = assetManager.get("data/atlas_2.txt");
        BitmapFont fontNumberPad = assetManager.get("number_pad_font.ttf");
        BitmapFont fontDisplay = assetManager.get("display_font.ttf");
        BitmapFont fontHint = assetManager.get("display_hint_font.ttf");

        // Заполняем корневую группу
        addDoor(atlasTwo);
        addDisplay(atlasTwo, fontDisplay, fontHint);
        addUnlockButton(atlasTwo);
        addNumberPad(atlasOne, fontNumberPad);
        addTriggers(atlasOne, atlasTwo);
        addHomeButton(atlasTwo);

        // Добавляем подсказки согласно текущему языку
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    // Выдвижная панель тумблеров
    private void addTriggers(TextureAtlas atlasOne, TextureAtlas atlasTwo) {
        // Фон
        Actor panel = new SimpleActor(atlasTwo.findRegion("l03_triggers_bgr"));

        // Создаем и размещаем общую группу
        togglesPanel = new Group();
        togglesPanel.setSize(panel.getWidth(), panel.getHeight());
        // An x of VIEWPORT_LEFT minus the panel width puts the panel's right edge on the
        // viewport's left edge, so the panel starts fully hidden. The door sits at (0, 0), so
        // door-local and stage coordinates match.
        togglesPanel.setPosition(Core.VIEWPORT_LEFT - togglesPanel.getWidth(), PANEL_Y);
        // Тумблеры
        toggles = new TogglesArray(
                atlasOne.findRegion("door_button_default"),
                atlasOne.findRegion("door_button_pressed")
        );
        // Centres the toggles vertically in the panel. For example, a panel height of 200 and
        // toggles height of 80 give y = 100 - 40 = 60.
        toggles.setPosition(TOGGLES_X,  togglesPanel.getHeight() / 2 - toggles.getHeight() / 2);
        // Правильный паттерн для открытия двери
        toggles.setPattern(new boolean[] {true, true, false, false, true});
        // Добавляем в группу
        togglesPanel.addActor(panel);
        togglesPanel.addActor(toggles);

        // Добавляем на дверь
        door.addActor(togglesPanel);
    }

    // Цифровая клавиатура
    private void addNumberPad(TextureAtlas atlas, BitmapFont font) {
        NumberPad numberPad = new NumberPad(atlas, font);
        numberPad.setPosition(NUMBER_PAD_X, NUMBER_PAD_Y);
        door.addActor(numberPad);
    }

    // Кнопка разблокировки
    private void addUnlockButton(TextureAtlas atlas) {
        Button button = new Button(
                new Image(atlas.findRegion("l03_btn_lock_off")).getDrawable(),
                new Image(atlas.findRegion("l03_btn_lock_on")).getDrawable()
        );
        button.setPosition(BUTTON_X, BUTTON_Y);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Core.getGameScreen().playSound("sfx/click.ogg");
                openTogglesPanel();
            }
        });

        // Declared final so the anonymous listener below can call push() on it.
        final ButtonGuard buttonGuard = new ButtonGuard(atlas);
        buttonGuard.setPosition(BUTTON_GUARD_X, BUTTON_GUARD_Y);
        buttonGuard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonGuard.push();
            }
        });

        // The guard is added after the button, so it draws above it and is hit-tested before the
        // button where the two overlap.
        door.addActor(button);
        door.addActor(buttonGuard);
    }

    // Дисплей
    private void addDisplay(TextureAtlas atlas, BitmapFont font, BitmapFont hintFont) {
        display = new Display(atlas.findRegion("l03_stray"), font, hintFont);
        display.setPosition(DISPLAY_X, DISPLAY_Y);
        door.addActor(display);
    }

    // Группа дверь
    private void addDoor(TextureAtlas atlas) {
        // Фон
        Actor doorBack = new SimpleActor(atlas.findRegion("l03_bgr"));
        // Создаем группу и добавляем фон
        door = new Group();
        door.setPosition(0, 0);
        // The door takes the background's size, and openDoor uses door.getHeight() as the distance
        // to slide it down.
        door.setSize(doorBack.getWidth(), doorBack.getHeight());
        door.addActor(doorBack);

        addActor(door);
    }

    // Показать подсказку
    public void showHint() {
        display.showHint();
        // Records that a hint was asked for, so that openTogglesPanel calls nextHint() one extra
        // time if the panel is still closed.
        nextHint = true;

        // Если панель тумблеров уже открыта
        if (panelIsOpen) {
            // The panel is already out, so the extra hint is applied at once and is not deferred.
            nextHint();
        }
    }

    // Открыть панель тумблеров
    private void openTogglesPanel() {
        // Only the first click opens the panel. panelIsOpen is never reset here, so every later
        // click only checks the pattern.
        if (panelIsOpen) {
            // Если паттерн правильный, переходим на следующий уровень
            if (toggles.isCorrectPattern()) {
                nextStage();
            }
        } else {
            panelIsOpen = true;
            // Slides the panel horizontally to x = 0 and keeps its current y, taking 1.2 s.
            togglesPanel.addAction(Actions.moveTo(0, togglesPanel.getY(), PANEL_OPEN_DURATION));
            nextHint();
            // Opening always moves the hints forward once. If showHint was used earlier, they move
            // forward a second time.
            if (nextHint) nextHint();

            // Воспроизводим звук
            Core.getGameScreen().playSound("sfx/servo.ogg");
        }
    }

    @Override
    public void nextStage() {
        // From here the level is treated as solved: the achievement is unlocked and StageC is
        // built before any animation runs.
        Core.unlockAchievement(STAGE_ID);

        // Воспроизводим звук
        Core.getGameScreen().playSound("sfx/servo.ogg");

        // Переключаемся на следующий уровень
        Core.getGameScreen().switchStageStart(new StageC(getViewport(), Core.getGameScreen().getAssetManager()));

        // Анимируем панель
        togglesPanel.addAction(Actions.sequence(
                // Закрываем панель
                Actions.moveTo(Core.VIEWPORT_LEFT - togglesPanel.getWidth(), togglesPanel.getY(), PANEL_CLOSE_DURATION),
                // Открываем дверь
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        openDoor();
                    }
                })
        ));
    }

    // Открыть дверь
    private void openDoor() {
        // Воспроизводим звук
        Core.getGameScreen().playSound("sfx/gates_alt.ogg");

        // Анимируем дверь
        door.addAction(Actions.sequence(
                Actions.moveTo(0, -door.getHeight(), DOOR_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Core.getGameScreen().switchStageEnd();
                    }
                })
        ));
    }

    @Override
    public void dispose() {
        // Освобождаем ресурсы дисплея
        display.dispose();

        // The display's resources are released first, then the base stage cleans up the rest.
        super.dispose();
    }
}
