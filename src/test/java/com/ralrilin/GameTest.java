package com.ralrilin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import org.junit.After;
import org.junit.Before;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.ralrilin.box.Ads;
import com.ralrilin.box.Core;
import com.ralrilin.box.desktop.DesktopAds;
import com.ralrilin.screens.GameScreen;
import com.ralrilin.actors.Instruction;
import com.ralrilin.actors.OptionsDialog;
import com.ralrilin.stages.MenuStage;
import com.ralrilin.stages.SimpleStage;

/**
 * Runs the real Core in libGDX's headless backend on a mocked GL20, one fixed frame at a time,
 * and plays it through the input processor that the game has set, as a player's touches would.
 */
public abstract class GameTest {

    /**
     * Each frame advances the game by exactly 1/60 s, so step(0.6f) renders about 36 frames
     * whatever the wall clock does.
     */
    protected static final float FRAME = 1 / 60f;

    protected HeadlessApplication app;
    protected Core core;

    /** Keeps the input processor that the game sets, as a device does. */
    static class TestInput extends MockInput {
        InputProcessor processor;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }
    }

    /** A 960 x 1280 screen whose frames last FRAME each. */
    static class TestGraphics extends MockGraphics {
        @Override
        public float getDeltaTime() {
            return FRAME;
        }

        @Override
        public int getWidth() {
            // Width, height and back buffer all match the resize in startGame, so stage-to-screen
            // mapping is the same on every run.
            return 960;
        }

        @Override
        public int getHeight() {
            return 1280;
        }

        @Override
        public int getBackBufferWidth() {
            return 960;
        }

        @Override
        public int getBackBufferHeight() {
            return 1280;
        }
    }

    @Before
    public void startApp() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No loop of its own: the test renders the frames.
        config.updatesPerSecond = -1;
        // The empty adapter only brings up the backend and Gdx.files. Each test builds the real
        // Core in startGame.
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        // These are set after the app is built, replacing what the backend installed, so Core
        // meets the mock GL and the test input. Gdx.gl and Gdx.gl20 share one mock.
        Gdx.gl = Gdx.gl20 = mockGL();
        Gdx.graphics = new TestGraphics();
        Gdx.input = new TestInput();
        // Deletes the saved preferences so that each test starts from a fresh save.
        Gdx.files.external(".prefs").deleteDirectory();
    }

    private static GL20 mockGL() {
        // Only shader, program and framebuffer calls get answers: ids of 1 and success statuses.
        // Every other GL call returns Mockito's defaults.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        // Writes 1 into the status buffer, the third argument, as a successful compile. Program
        // links below are treated the same way.
        doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, 1))
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, 1))
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        return gl;
    }

    /** Starts the game with the desktop's services and plays until the menu is shown. */
    protected MenuStage startGame() {
        return startGame(new DesktopAds());
    }

    protected MenuStage startGame(Ads ads) {
        core = new Core(ads);
        // create and resize are called by hand, because the headless app only runs the empty
        // adapter.
        core.create();
        core.resize(960, 1280);
        return waitFor(MenuStage.class);
    }

    /** The menu, with its instruction plate dragged off the menu box as a player does. */
    protected MenuStage menu() {
        return menu(new DesktopAds());
    }

    protected MenuStage menu(Ads ads) {
        MenuStage menu = startGame(ads);
        // The plate is dragged by its centre to stage point (150, 1000), clear of the menu box,
        // before any menu button is tapped.
        Instruction plate = get(menu, "instruction");
        drag(plate, 150, 1000);
        return menu;
    }

    protected static Button menuButton(MenuStage menu, int index) {
        Group box = get(menu, "menuBox");
        // Buttons are found by child order in the menu box. Callers use 1 for play and 2 for
        // options.
        return (Button) box.getChildren().get(index);
    }

    protected OptionsDialog openOptions(MenuStage menu) {
        tap(menuButton(menu, 2));
        step(0.6f);
        OptionsDialog dialog = get(menu, "optionsDialog");
        assertTrue(get(menu, "dialogActive"));
        return dialog;
    }

    protected <T extends SimpleStage> T play(Class<T> stageClass) {
        return play(stageClass, new DesktopAds());
    }

    /** Plays from the menu, with the given services, until the stage takes input. */
    protected <T extends SimpleStage> T play(Class<T> stageClass, Ads ads) {
        tap(menuButton(menu(ads), 1));
        T stage = waitFor(stageClass);
        // After the stage takes input, 0.3 s more of frames pass before the test touches it.
        step(0.3f);
        return stage;
    }

    /** Opens the level's exit dialog from its home panel and answers it. */
    protected void answerExit(SimpleStage stage, String answer) {
        // Child 2 of the home panel opens the exit dialog, and child 1 opens the help. Each wait
        // of 0.6 s covers a dialog's slide.
        tap(panelButton(stage, 2));
        step(0.6f);
        tap(button(get(stage, "exitDialog"), answer));
        step(0.6f);
    }

    protected static Actor panelButton(SimpleStage stage, int index) {
        Group panel = get(stage, "homeButton");
        return panel.getChildren().get(index);
    }

    protected static TextButton button(Group dialog, String text) {
        // Searches the whole stage, keeps the dialog's descendants, and matches the text exactly.
        for (TextButton button : all(dialog.getStage(), TextButton.class))
            if (button.isDescendantOf(dialog) && button.getText().toString().equals(text)) return button;
        throw new AssertionError("no button " + text);
    }

    @After
    public void stopApp() {
        // core is null when a test fails before startGame.
        if (core != null) core.dispose();
        app.exit();
    }

    /** Renders one frame, after the runnables posted to the render thread. */
    protected void step() {
        // Posted runnables run first, as the backend's own loop would run them before a render.
        app.executeRunnables();
        core.render();
    }

    protected void step(float seconds) {
        // Because of float addition, the frame count can be one over. For example, step(0.6f)
        // gives 36 or 37 frames.
        for (float t = 0; t < seconds; t += FRAME) step();
    }

    protected GameScreen screen() {
        return Core.getGameScreen();
    }

    protected SimpleStage activeStage() {
        return (SimpleStage) get(screen(), "activeStage");
    }

    /** Plays until the given stage is active and takes input. */
    protected <T extends SimpleStage> T waitFor(Class<T> stageClass) {
        // 1200 frames is 20 s of game time. A stage that is still not ready by then fails the
        // test.
        for (int i = 0; i < 1200; i++) {
            step();
            SimpleStage stage = activeStage();
            // Being active is not enough. The input processor must also be this stage, since it
            // can be null or another processor while stages change.
            if (stageClass.isInstance(stage) && input() == stage) return stageClass.cast(stage);
        }
        fail("no " + stageClass.getSimpleName() + " but " + activeStage());
        return null;
    }

    protected InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    private Vector2 screenPoint(Actor actor, float x, float y) {
        Stage stage = actor.getStage();
        assertNotNull("actor is on no stage", stage);
        // Goes from actor-local to stage coordinates, then to screen coordinates with y down,
        // which is what the input processor takes.
        return stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    protected void touchDown(Actor actor) {
        Vector2 p = screenPoint(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        // Pointer 0 with the left button acts as one finger. The coordinates are cut to whole
        // pixels.
        input().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    protected void touchUp(Actor actor) {
        Vector2 p = screenPoint(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        input().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** Taps the actor's centre, then lets a frame pass. */
    protected void tap(Actor actor) {
        assertNotNull("no input processor", input());
        touchDown(actor);
        touchUp(actor);
        // Down and up reach the game before this frame renders.
        step();
    }

    /** Drags the actor by its centre to the stage point (x, y), in steps. */
    protected void drag(Actor actor, float x, float y) {
        drag(actor, actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)), x, y);
    }

    /**
     * Drags the actor by the stage point grip to the stage point (x, y), in steps. The drag starts
     * with a move past the tap square, which the listeners count from, so the path is shifted by it.
     */
    protected void drag(Actor actor, Vector2 grip, float x, float y) {
        Stage stage = actor.getStage();
        // With grip (100, 100) and target (400, 500), start is grip + 16 * (0.6, 0.8) = (109.6,
        // 112.8) and end is (409.6, 512.8). The move counted from start is then exactly (300,
        // 400). If target equals grip, nor() gives zero and start stays at grip.
        Vector2 start = new Vector2(x, y).sub(grip).nor().scl(16).add(grip);
        Vector2 end = new Vector2(x, y).add(start).sub(grip);
        Vector2 p = stage.stageToScreenCoordinates(grip.cpy());
        input().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        step();
        // 11 moves from start to end inclusive, one frame each.
        for (int i = 0; i <= 10; i++) {
            p = stage.stageToScreenCoordinates(start.cpy().lerp(end, i / 10f));
            input().touchDragged((int) p.x, (int) p.y, 0);
            step();
        }
        // Released at the last dragged point, which is end.
        input().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        step();
    }

    protected void pressBack() {
        input().keyDown(Input.Keys.BACK);
        input().keyUp(Input.Keys.BACK);
        step();
    }

    /** Reads a private field, for finding the actors to touch. */
    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) {
        try {
            // Walks up the superclasses so fields of base stages are found. The first match from
            // the subclass upward wins when names repeat.
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : ClassReflection.getDeclaredFields(c)) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        // The cast is unchecked, so a wrong T fails only where the caller uses the
                        // value.
                        return (T) field.get(owner);
                    }
                }
            }
        } catch (ReflectionException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no field " + name);
    }

    /** The image buttons among the group's children, in their order. */
    protected static Array<Button> plainButtons(Group group) {
        Array<Button> buttons = new Array<>();
        // Compares the exact class, so TextButton and other Button subclasses are left out.
        for (Actor actor : group.getChildren()) if (actor.getClass() == Button.class) buttons.add((Button) actor);
        return buttons;
    }

    protected static <T extends Actor> Array<T> all(Stage stage, Class<T> type) {
        return all(stage.getRoot(), type);
    }

    protected static <T extends Actor> Array<T> all(Actor root, Class<T> type) {
        Array<T> found = new Array<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
        // Depth-first, parent before children, in child order. The root itself is included if it
        // matches.
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
    }
}
