/*
 * Builds a level whose door is two mirrored armor halves, with a centred toggles panel and a
 * button pit on it. A secret panel, a screwdriver and a lamp element sit on the stage root instead
 * of the door. The secret panel starts mostly hidden to the left, and a PanelSlideListener moves
 * it between two x positions. Drag-and-drop listeners link the screwdriver to the secret panel,
 * toggles panel and button pit, and link the lamp to the secret panel. nextStage does nothing
 * unless the toggles are correct. When they are, it starts the switch to StageE, raises the door
 * off screen and finishes the switch.
 */
package com.ralrilin.stages;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ralrilin.actors.ButtonPit;
import com.ralrilin.actors.SecretPanel;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.actors.TogglesPanelWithSecret;
import com.ralrilin.box.Core;
import com.ralrilin.box.Prefs;
import com.ralrilin.listeners.LampDragAndDrop;
import com.ralrilin.listeners.PanelSlideListener;
import com.ralrilin.listeners.ScrewdriverDragAndDrop;

public class StageB extends SimpleStage {
    // Игровые координаты
    private static final float PIT_X =                      306f;
    private static final float PIT_Y =                      28f;
    public static final float ELEMENT_X =                   700f;
    public static final float ELEMENT_Y =                   470f;
    private static final float TIP_X =                      747f;
    private static final float TIP_Y =                      907f;
    private static final float SECRET_PANEL_Y =             890f;
    private static final float PANEL_Y =                    265f;
    /**
     * The fraction of the secret panel's width kept left of the viewport in its resting position.
     * At 0.87, about 13% shows.
     */
    private static final float SECRET_PANEL_VISIBLE_PART =  0.87f;
    /**
     * The fraction hidden in the panel's other slide position. For example, with a width of 300, x
     * is VIEWPORT_LEFT - 24, so 276 units show, against 39 at rest.
     */
    private static final float SECRET_PANEL_INVISIBLE_PART =0.08f;

    // Длительность анимации
    private static final float OPEN_DURATION =      2.2f;

    // Тексты подсказок
    private static final String[] RU_HINTS = new String[] {
            "СТРЕЛКА УКАЗЫВАЕТ НА НЕБОЛЬШОЙ СЕКРЕТ ВВЕРХУ СЛЕВА",
            "ОТВЕРТКА ПРИГОДИТСЯ ДВАЖДЫ",
            "ПОМЕСТИТЕ ПРЕДОХРАНИТЕЛЬ НА МЕСТО И ЗАКРОЙТЕ ПАНЕЛЬ",
            "ПОДСКАЗКА НА ОБРАТНОЙ СТОРОНЕ КРЫШКИ"
    };
    private static final String[] EN_HINTS = new String[] {
            "ARROW POINTS TO A LITTLE SECRET AT THE TOP LEFT",
            "YOU'LL NEED THIS SCREWDRIVER TWICE",
            "PUT THE FUSE ON IT'S PLACE AND CLOSE THE PANEL",
            "THERE'S A TIP ON THE OTHER SIDE OF THE COVER"
    };

    // Идентификатор уровня
    public static final String STAGE_ID = "78f6eb4a";

    // Анимированные части уровня
    private Group door;
    private TogglesPanelWithSecret togglesPanel;
    private SecretPanel secretPanel;

    // Публичные части уровня
    public ButtonPit buttonPit;

    public StageB(Viewport viewport, AssetManager assetManager) {
        super(viewport);
        setStageId(STAGE_ID);

        // Текстуры из атласа
        TextureAtlas atlas_1 = assetManager.get("data/atlas_1.txt");
        TextureAtlas atlas_2 = assetManager.get("data/atlas_2.txt");
        TextureAtlas atlas_4 = assetManager.get("data/atlas_4.txt");

        // Заполняем корневую группу
        addDoor(atlas_4);
        // The order matters: addToggles and addButtonPit must run before addSecretPanel, whose
        // screwdriver listener receives togglesPanel and buttonPit. addSecretPanel must run before
        // addLamp, which passes secretPanel on. Reordering would hand those listeners null fields.
        addToggles(atlas_4, atlas_1);
        addButtonPit(atlas_1);
        addSecretPanel(atlas_1);
        addLamp(atlas_1);
        addHomeButton(atlas_2);

        // Добавляем подсказки согласно текущему языку
        fillHints(Prefs.getLanguage().equals("RU") ? RU_HINTS : EN_HINTS);
    }

    // Углубление с кнопкой
    private void addButtonPit(TextureAtlas atlas) {
        buttonPit = new ButtonPit(atlas);
        buttonPit.setPosition(PIT_X, PIT_Y);
        door.addActor(buttonPit);
    }

    // Секретная панель
    private void addSecretPanel(TextureAtlas atlas) {
        // Панель
        secretPanel = new SecretPanel(atlas.findRegion("secret_panel"));
        // The resting x is also passed to the listener as the first of its two slide positions.
        float x = Core.VIEWPORT_LEFT - secretPanel.getWidth() * SECRET_PANEL_VISIBLE_PART;
        secretPanel.setPosition(x, SECRET_PANEL_Y);
        secretPanel.addListener(new PanelSlideListener(x,
                Core.VIEWPORT_LEFT - secretPanel.getWidth() * SECRET_PANEL_INVISIBLE_PART));

        // Отвертка
        TextureRegion sRegion = atlas.findRegion("screwdriver");
        // The atlas region is shared, so flipping only when it is flipped keeps its final state
        // the same each time the stage is built. An unconditional flip would toggle it on every
        // build.
        if (sRegion.isFlipY()) {
            sRegion.flip(false, true);
        }
        Actor screwdriver = new SimpleActor(sRegion);
        // The screwdriver is added to the root and not to the panel, so it does not inherit the
        // panel's position. It is placed at the panel's offsets here, and the panel gets a
        // reference to it through setConnectedItem.
        screwdriver.setPosition(secretPanel.getX() + SecretPanel.SCREWDRIVER_OFFSET_X, secretPanel.getY() + SecretPanel.SCREWDRIVER_OFFSET_Y);
        // A centred origin makes any rotation or scaling of the screwdriver pivot around its
        // middle.
        screwdriver.setOrigin(screwdriver.getWidth() / 2, screwdriver.getHeight() / 2);
        screwdriver.addListener(new ScrewdriverDragAndDrop(secretPanel, togglesPanel, buttonPit));
        secretPanel.setConnectedItem(screwdriver);

        // Стрелка
        Actor sTip = new SimpleActor(atlas.findRegion("l02_tip"));
        sTip.setPosition(TIP_X, TIP_Y);
        door.addActor(sTip);

        // Помещаем панель и отвертку на сцену
        addActor(secretPanel);
        addActor(screwdriver);
    }

    // Группа дверь
    private void addDoor(TextureAtlas atlas) {
        // Две зеркальные половинки брони
        TextureRegion rightPartTexture = atlas.findRegion("armor");
        // A copy is made so that flipping the left half does not mirror the shared right-half
        // region. The isFlipX check keeps a copy that is already flipped from being flipped back.
        TextureRegion leftPartTexture = new TextureRegion(rightPartTexture);
        if (!leftPartTexture.isFlipX()) {
            leftPartTexture.flip(true, false);
        }
        Actor leftPart = new SimpleActor(leftPartTexture);
        Actor rightPart = new SimpleActor(rightPartTexture);
        leftPart.setPosition(0, 0);
        // x = 480 is the seam between the halves, and the toggles panel is centred on the same
        // value.
        rightPart.setPosition(480, 0);

        // Создаем группу и добавляем половинки
        door = new Group();
        door.setSize(door.getWidth(), door.getHeight());
        door.addActor(leftPart);
        door.addActor(rightPart);

        addActor(door);
    }

    // Лампочка
    private void addLamp(TextureAtlas atlas) {
        Actor element = new SimpleActor(atlas.findRegion("element"));
        element.setOrigin(element.getWidth() / 2, element.getHeight() / 2);
        // The lamp is added to the root rather than the door, so it is not moved by the door
        // animation in nextStage. togglesPanel gets a reference to it as its secret.
        element.addListener(new LampDragAndDrop(secretPanel));
        togglesPanel.setSecret(element);
        addActor(element);
    }

    // Панель тумблеров
    private void addToggles(TextureAtlas atlasOne, TextureAtlas atlasTwo) {
        // Панель
        togglesPanel = new TogglesPanelWithSecret(
                atlasOne.findRegion("l02_triggers_bgr"),
                atlasTwo.findRegion("door_button_default"),
                atlasTwo.findRegion("door_button_pressed")
        );
        // Правильный паттерн для открытия двери
        togglesPanel.setPattern(new boolean[] {true, true, false, true, false});
        // Помещаем на дверь
        togglesPanel.setPosition(480 - togglesPanel.getWidth() / 2, PANEL_Y);
        // Centred on the seam at x = 480, with its left edge at 480 minus half its width.
        door.addActor(togglesPanel);
    }

    @Override
    public void nextStage() {
        // Проверяем тумблеры
        if (togglesPanel.togglesIsCorrect()) {
            // Everything below runs only when togglesIsCorrect() holds. Otherwise the call has no
            // effect.
            Core.unlockAchievement(STAGE_ID);

            // Воспроизводим звук
            Core.getGameScreen().playSound("sfx/gates_alt.ogg");

            // Переходим на следующий уровень
            Core.getGameScreen().switchStageStart(new StageE(getViewport(), Core.getGameScreen().getAssetManager()));

            // Анимируем дверь
            door.addAction(Actions.sequence(
                    Actions.moveTo(0, Core.SCREEN_HEIGHT, OPEN_DURATION),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Core.getGameScreen().switchStageEnd();
                        }
                    })
            ));
        }
    }
}
