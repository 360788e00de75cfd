/*
 * Each test saves a level id with start, plays into that level from the menu, solves its puzzle
 * with GameTest's taps and drags, and ends in waitFor of the level that comes next, so a test
 * fails when that step of the chain breaks. The chain runs A, C, D, F, B, E, G, H, I, J, then the
 * level select. Private fields read by reflection give the actors to touch and the answers a level
 * shows, such as the display's HINT string. enter and setCode turn digit strings into taps on
 * number keys and lock wheels.
 */
package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.BaseCodePanel;
import com.ralrilin.actors.ButtonGuard;
import com.ralrilin.actors.ButtonPit;
import com.ralrilin.actors.CodePanel;
import com.ralrilin.actors.Lamp;
import com.ralrilin.actors.LetterCodePanel;
import com.ralrilin.actors.Lever;
import com.ralrilin.actors.PowerCodeLock;
import com.ralrilin.actors.SecretPanel;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.actors.SymbolButton;
import com.ralrilin.actors.SymbolDisplay;
import com.ralrilin.actors.TimerButton;
import com.ralrilin.actors.TogglesPanelWithSecret;
import com.ralrilin.actors.CodeLock;
import com.ralrilin.actors.Display;
import com.ralrilin.actors.DisplayWithKeyboard;
import com.ralrilin.actors.ExitDialog;
import com.ralrilin.actors.Glass;
import com.ralrilin.actors.Indicator;
import com.ralrilin.actors.LockNumber;
import com.ralrilin.actors.NumberButton;
import com.ralrilin.actors.TogglesArray;
import com.ralrilin.box.Prefs;
import com.ralrilin.stages.LevelSelectStage;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageA;
import com.ralrilin.stages.StageB;
import com.ralrilin.stages.StageC;
import com.ralrilin.stages.StageD;
import com.ralrilin.stages.StageE;
import com.ralrilin.stages.StageF;
import com.ralrilin.stages.StageG;
import com.ralrilin.stages.StageH;
import com.ralrilin.stages.StageI;
import com.ralrilin.stages.StageJ;

/** Each level solved by play, started as the program starts it: its id saved, then Play. */
public class LevelsTest extends GameTest {

    /**
     * The id is saved before play, so the menu's Play button opens this level.
     */
    private <T extends SimpleStage> T start(Class<T> stageClass, String id) {
        Prefs.putContinuePoint(id);
        return play(stageClass);
    }

    @Test
    public void stageAGuardPadTogglesAndDoor() {
        StageA stage = start(StageA.class, StageA.STAGE_ID);
        ButtonGuard guard = all(stage, ButtonGuard.class).first();
        // Thirty-two taps break the guard over the unlock button, as the level's hint says brute
        // force does; the 1.2 s wait lets that finish before the door's first plain button is
        // tapped.
        for (int i = 0; i < 32; i++) tap(guard);
        step(1.2f);
        Button unlock = plainButtons(get(stage, "door")).first();
        tap(unlock);
        step(1.3f);

        Array<NumberButton> pad = all(stage, NumberButton.class);
        // number - 1 picks the key, so the pad's NumberButtons, found in tree order, must hold key
        // n at index n - 1; for example 2 taps index 1.
        for (int number : new int[] {2, 4, 5, 9, 1, 3, 6, 8, 7}) tap(pad.get(number - 1));
        Display display = get(stage, "display");
        // Six seconds let the display reach the state that showHint reports, before HINT is read.
        step(6);
        assertTrue(get(display, "showHint"));
        String code = get(display, "HINT");
        Button[] toggles = get(all(stage, TogglesArray.class).first(), "toggles");
        // Each '1' in the HINT string taps the toggle at the same index; a string beginning "10"
        // would tap toggle 0 and skip toggle 1.
        for (int i = 0; i < code.length(); i++) if (code.charAt(i) == '1') tap(toggles[i]);
        tap(unlock);
        waitFor(StageC.class);
    }

    @Test
    public void stageCLockBatteryLensAndCode() {
        StageC stage = start(StageC.class, StageC.STAGE_ID);
        CodeLock lock = get(stage, "codeLock");
        LockNumber[] wheels = get(lock, "numbers");
        // The wheels are first set to the power-box code, and the lock's last child is tapped
        // after each code.
        setCode(wheels, CodeLock.POWER_BOX_CODE);
        tap(lock.getChildren().peek());
        step(0.5f);
        Glass glass = get(stage, "glass");
        Actor battery = get(stage, "battery");
        // The battery is dropped on the centre of the glass, after which the glass's light must be
        // on.
        drag(battery, glass.getX() + glass.getWidth() / 2, glass.getY() + glass.getHeight() / 2);
        step(0.5f);
        assertTrue(glass.lightIsOn());

        // The same wheels are then set to OPEN_CODE, which leads on to StageD.
        setCode(wheels, CodeLock.OPEN_CODE);
        tap(lock.getChildren().peek());
        waitFor(StageD.class);
    }

    @Test
    public void stageDLeverTimerLeverPartSwitchAndCode() {
        StageD stage = start(StageD.class, StageD.STAGE_ID);
        Lever lever = get(stage, "lever");
        // The lever is dragged 250 up and 250 down in turn, at most 16 times, until isBroken; the
        // assert fails if 16 drags were not enough.
        for (int i = 0; i < 16 && !lever.isBroken(); i++) {
            Vector2 grip = lever.localToStageCoordinates(new Vector2(lever.getWidth() / 2, lever.getHeight() / 2));
            drag(lever, grip.x, grip.y + (i % 2 == 0 ? 250 : -250));
        }
        assertTrue(lever.isBroken());

        TimerButton timer = get(stage, "button");
        Lamp[] lamps = get(timer, "lamps");
        Actor button = get(timer, "button");
        // The timer button is held for at most 600 frames, which is 10 s at FRAME, until the fifth
        // lamp is on, then released.
        touchDown(button);
        for (int i = 0; i < 600 && !lamps[4].isOn(); i++) step();
        touchUp(button);
        step(1.5f);
        CodePanel panel = get(stage, "codePanel");
        assertTrue(panel.isOpened());

        Actor part = get(stage, "leverPart");
        Actor place = get(panel, "decoration");
        Vector2 target = place.localToStageCoordinates(new Vector2(place.getWidth() / 2, place.getHeight() / 2));
        drag(part, target.x, target.y);
        step(0.5f);
        // Dropped on the panel's decoration, the part must have the panel as its parent; it is
        // then dragged 150 up from where it sits.
        assertSame(panel, part.getParent());
        Vector2 grip = part.localToStageCoordinates(new Vector2(part.getWidth() / 2, part.getHeight() / 2));
        drag(part, grip.x, grip.y + 150);
        step(0.5f);

        enter(panel, "3381");
        waitFor(StageF.class);
    }

    @Test
    public void stageFClawCommandsElementAndButton() {
        StageF stage = start(StageF.class, StageF.STAGE_ID);
        LetterCodePanel panel = all(stage, LetterCodePanel.class).first();
        // Each command is spelt on the letter panel one key at a time, and five seconds pass
        // before the next command.
        for (String command : new String[] {"DOWN", "LEFT", "DOWN", "TAKE", "BACK", "DROP", "OPEN"}) {
            for (char letter : command.toCharArray()) tap(button(panel, String.valueOf(letter)));
            step(5);
        }
        Actor element = get(stage, "lampInBox");
        Rectangle place = get(stage, "lampPlace");
        // The centre of the lampPlace rectangle is the stage point the element is dropped on.
        drag(element, place.x + place.width / 2, place.y + place.height / 2);
        step(0.5f);
        assertTrue(get(stage, "powerOn"));
        tap(plainButtons(get(stage, "door")).first());
        waitFor(StageB.class);
    }

    @Test
    public void stageBPanelScrewdriverElementTogglesAndButton() {
        StageB stage = start(StageB.class, StageB.STAGE_ID);
        SecretPanel panel = get(stage, "secretPanel");
        // The panel is gripped 20 px inside its right edge and 80 above its bottom, then dragged
        // to x = 500 at the same height.
        drag(panel, new Vector2(panel.getRight() - 20, panel.getY() + 80), 500, panel.getY() + 80);
        // The panel's connected item is the screwdriver used on the toggles and the pit.
        Actor screwdriver = panel.getConnectedItem();
        TogglesPanelWithSecret toggles = get(stage, "togglesPanel");
        // The screwdriver is dropped 20 above the centre of each target.
        drag(screwdriver, toggles.getX() + toggles.getWidth() / 2, toggles.getY() + toggles.getHeight() / 2 + 20);
        step(1);
        assertTrue(toggles.secretIsOpen());
        ButtonPit pit = stage.buttonPit;
        drag(screwdriver, pit.getX() + pit.getWidth() / 2, pit.getY() + pit.getHeight() / 2 + 20);
        step(1);
        assertTrue(pit.isOpen());

        Actor element = get(toggles, "secret");
        drag(element, panel.getX() + 200, panel.getY() + 100);
        step(0.5f);
        assertTrue(panel.isLampConnected());
        // After the element is in place, the panel is dragged to x = -500 before the switches are
        // set.
        drag(panel, new Vector2(panel.getX() + 100, panel.getY() + 80), -500, panel.getY() + 80);
        Button[] switches = get(toggles, "toggles");
        // Switches 0, 1 and 3 are tapped, then the pit's button.
        for (int i : new int[] {0, 1, 3}) tap(switches[i]);
        tap(get(pit, "buttonOn"));
        waitFor(StageE.class);
    }

    @Test
    public void stageESecretCodeScrewdriverBatteryButtonsAndCode() {
        StageE stage = start(StageE.class, StageE.STAGE_ID);
        Group home = get(stage, "homeButton");
        // The home panel is dragged by the point 140, 180 inside it to 700, 185; the assert checks
        // that the right edge of the panel's last child then sits at x = 960 or less.
        drag(home, home.localToStageCoordinates(new Vector2(140, 180)), 700, 185);
        Actor secret = home.getChildren().peek();
        assertTrue(secret.localToStageCoordinates(new Vector2(secret.getWidth(), 0)).x <= 960);

        BaseCodePanel panel = get(stage, "codePanel");
        enter(panel, "2714");
        // After 2714 is entered, the code panel is dragged by a point near its left side to 185,
        // 100.
        drag(panel, panel.localToStageCoordinates(new Vector2(20, 400)), 185, 100);
        step(1);
        SimpleActor screwdriver = get(stage, "screwdriver");
        Actor cap = get(stage, "energyCap");
        drag(screwdriver, cap.getX() + cap.getWidth() / 2, cap.getY() + cap.getHeight() / 2);
        step(1);
        assertTrue(stage.isCellOpen());
        Actor battery = get(stage, "battery");
        Rectangle cell = get(stage, "cell");
        drag(battery, cell.x + cell.width / 2, cell.y + cell.height / 2);
        step(0.5f);
        assertTrue(get(stage, "power"));

        // button_1 is tapped while the battery is in its cell, and the battery is then moved out
        // to 850, 600 before button_2 and button_3 are tapped.
        tap(get(stage, "button_1"));
        drag(battery, 850, 600);
        step(0.5f);
        tap(get(stage, "button_2"));
        tap(get(stage, "button_3"));
        step(1.5f);
        enter(panel, "9251");
        waitFor(StageG.class);
    }

    @Test
    public void stageGWireFromTheExitDialogIndicatorsAndCode() {
        StageG stage = start(StageG.class, StageG.STAGE_ID);
        // The piece that fixes the wire is a field of the exit dialog, so the dialog is opened and
        // left open while the piece is dragged onto the wire.
        tap(panelButton(stage, 2));
        step(0.7f);
        ExitDialog dialog = get(stage, "exitDialog");
        SimpleActor fix = get(dialog, "secret");
        Actor broken = get(stage, "brokenWire");
        drag(fix, broken.getX() + broken.getWidth() / 2, broken.getY() + broken.getHeight() / 2);
        step(0.7f);
        assertTrue(get(stage, "wireFixed"));

        Button power = get(stage, "powerButton");
        Indicator[] indicators = get(stage, "indicators");
        // For each indicator in turn, the power button is held for at most 600 frames until that
        // indicator connects, then released, with half a second before the next.
        for (Indicator indicator : indicators) {
            touchDown(power);
            for (int i = 0; i < 600 && !indicator.isConnected(); i++) step();
            touchUp(power);
            step(0.5f);
        }
        PowerCodeLock lock = get(stage, "codeLock");
        setCode(get(lock, "numbers"), PowerCodeLock.OPEN_CODE);
        tap(get(lock, "unlockButton"));
        waitFor(StageH.class);
    }

    @Test
    public void stageHWheelPowerZeroCodeZeroButtonAndCode() {
        StageH stage = start(StageH.class, StageH.STAGE_ID);
        Actor wheel = get(stage, "wheel");
        // The wheel is dropped at the stage point 749, 985.
        drag(wheel, 749, 985);
        step(2);
        Group door = get(stage, "door");
        tap(plainButtons(door).first());
        step(6);
        DisplayWithKeyboard display = get(stage, "display");
        // Two codes are entered one after the other on the display's keys, then the first
        // NumberButton in zeroButton is tapped.
        enter(display, "8915");
        enter(display, "281");
        tap(all((Group) get(stage, "zeroButton"), NumberButton.class).first());
        waitFor(StageI.class);
    }

    @Test
    public void stageIChainCapLiftedByTheHomePanelPowerAndCode() {
        StageI stage = start(StageI.class, StageI.STAGE_ID);
        Button[] chain = get(stage, "buttons");
        // Five of the chain's buttons are tapped by index before the home panel is pulled.
        for (int i : new int[] {0, 1, 3, 6, 8}) tap(chain[i]);
        Group home = get(stage, "homeButton");
        Vector2 grip = home.localToStageCoordinates(new Vector2(140, 180));
        // The home panel is gripped at 140, 180, as in StageE, and dragged straight up by 700.
        drag(home, grip, grip.x, grip.y + 700);
        Button power = get(stage, "powerButton");
        tap(power);
        // The power button is a checkable Button, and one tap must leave it checked.
        assertTrue(power.isChecked());
        enter(get(stage, "codePanel"), "8355");
        waitFor(StageJ.class);
    }

    @Test
    public void stageJPairsTimedRoundsAndTheNewPasswordOpenTheLevelSelect() {
        StageJ stage = start(StageJ.class, StageJ.STAGE_ID);
        SymbolButton[] buttons = get(stage, "buttons");
        // twins finds both buttons with the symbol of buttons[0]; tapping the two makes one pair,
        // so pairCounter reads 1.
        tap(twins(buttons, buttons[0])[0]);
        tap(twins(buttons, buttons[0])[1]);
        assertEquals(1, (int) get(stage, "pairCounter"));
        // a takes the first button whose symbol differs from that of buttons[0]; b ends as the
        // last button whose symbol differs from both.
        SymbolButton a = null, b = null;
        for (SymbolButton button : buttons) {
            if (a == null && !button.symbol.equals(buttons[0].symbol)) a = button;
            else if (a != null && !button.symbol.equals(buttons[0].symbol) && !button.symbol.equals(a.symbol)) b = button;
        }
        tap(a);
        tap(b);
        // The wrong pair a, b also unchecks the pair made before, and pairCounter falls back to 0.
        assertFalse(buttons[0].isChecked());
        assertEquals(0, (int) get(stage, "pairCounter"));
        tap(b);

        // Taps buttons in the order of MATCH_SYMBOLS, so the two buttons of each pair come one
        // after the other.
        for (String symbol : StageJ.MATCH_SYMBOLS)
            for (SymbolButton button : buttons)
                if (button.symbol.equals(symbol)) tap(button);
        step(0.6f);
        SymbolDisplay display = get(stage, "display");
        // With every pair made, the display is in state 1.
        assertEquals(1, (int) get(display, "state"));

        // Two keys tapped this way put the display in state 4, and after 1.5 s it is back in state
        // 1.
        tap(key(stage, "\uf219"));
        tap(key(stage, StageJ.MATCH_SYMBOLS[0]));
        assertEquals(4, (int) get(display, "state"));
        step(1.5f);
        assertEquals(1, (int) get(display, "state"));
        tap(key(stage, "\uf219"));
        // Each of the six rounds types the space-separated symbols of stringPass as it reads at
        // that moment, then waits 1.5 s.
        for (int round = 0; round < 6; round++) {
            for (String symbol : ((String) get(display, "stringPass")).split(" ")) tap(key(stage, symbol));
            step(1.5f);
        }
        assertEquals(5, (int) get(display, "state"));
        // Tapping buttons[0] and three symbols of the current pass moves the display from state 5
        // to state 7.
        tap(buttons[0]);
        for (int i = 0; i < 3; i++) tap(key(stage, ((String) get(display, "stringPass")).split(" ")[i]));
        assertEquals(7, (int) get(display, "state"));
        tap(buttons[0]);

        // The four symbols tapped as indices 3, 2, 1, 1 leave panelClosed false, in reverse order
        // they close the panel, and in their own order they finish the level.
        String[] diamond = {"\uf2e1", "\uf066", "\uf2c7", "\uf017"};
        for (int i : new int[] {3, 2, 1, 1}) tap(key(stage, diamond[i]));
        step(0.6f);
        assertFalse(get(display, "panelClosed"));
        for (int i = 3; i >= 0; i--) tap(key(stage, diamond[i]));
        step(0.6f);
        assertTrue(get(display, "panelClosed"));
        for (String symbol : diamond) tap(key(stage, symbol));
        waitFor(LevelSelectStage.class);
    }

    /** The level's button that now shows the given symbol. */
    private static SymbolButton key(StageJ stage, String symbol) {
        // Returns null when no button shows the symbol, and the tap that follows then throws.
        for (SymbolButton button : all(stage, SymbolButton.class)) if (button.symbol.equals(symbol)) return button;
        return null;
    }

    /** The two buttons that hide the symbol of the given one. */
    private static SymbolButton[] twins(SymbolButton[] buttons, SymbolButton of) {
        // Each symbol sits on two buttons, which the two-slot array relies on; when of is among
        // the buttons, it is one of the two returned.
        SymbolButton[] twins = new SymbolButton[2];
        int found = 0;
        for (SymbolButton button : buttons) if (button.symbol.equals(of.symbol)) twins[found++] = button;
        return twins;
    }

    private void enter(Group panel, String code) {
        // Each digit is turned into a number by digit - '0', so '3' becomes 3, and every key with
        // that number is tapped; one second passes after the last digit.
        Array<NumberButton> keys = all(panel, NumberButton.class);
        for (char digit : code.toCharArray())
            for (NumberButton key : keys)
                if (key.getNumber() == digit - '0') tap(key);
        step(1);
    }

    private void setCode(LockNumber[] wheels, String code) {
        // Each wheel is tapped until its value equals its digit, so a tap must move the value
        // round through the digits; code needs at least as many characters as there are wheels.
        for (int i = 0; i < wheels.length; i++) {
            while (wheels[i].getValue() != code.charAt(i) - '0') tap(wheels[i]);
        }
        step(0.4f);
    }
}
