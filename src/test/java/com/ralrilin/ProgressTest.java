/*
 * Plays through the saved continue point, the level select keys and the secret level, and checks
 * what the preferences file holds after each move. A recording services class captures share and
 * achievement calls in the order they arrive. A level is left through its exit dialog and reopened
 * from the menu's play button, so each round trip passes through the menu. The saved stage decides
 * which stage that play button opens.
 */
package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.ralrilin.actors.NumberButton;
import com.ralrilin.box.Prefs;
import com.ralrilin.box.desktop.DesktopAds;
import com.ralrilin.stages.DummyStage;
import com.ralrilin.stages.LevelSelectStage;
import com.ralrilin.stages.MenuStage;
import com.ralrilin.stages.SecretStage;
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

public class ProgressTest extends GameTest {

    /** The services stand-in, with the calls that reach it recorded. */
    static class RecordingAds extends DesktopAds {
        /**
         * Holds the share and achievement calls in arrival order; shareScreen adds "share", and
         * unlockAchievement adds the achievement id.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void shareScreen() {
            calls.add("share");
        }

        @Override
        public void unlockAchievement(String achievementId) {
            calls.add(achievementId);
        }
    }

    /**
     * Reads the stored value straight from the preferences file, so the test sees what is
     * persisted rather than what Prefs returns.
     */
    private static String saved() {
        return Gdx.app.getPreferences("SAVED_DATA").getString("CONTINUE_POINT");
    }

    /** Leaves a level through its exit dialog, then plays again from the menu. */
    private <T extends SimpleStage> T exitAndPlay(SimpleStage level, Class<T> next) {
        // Answers YES in the level's exit dialog, waits for the menu, taps play, then steps 0.3
        // seconds so the new stage has settled.
        answerExit(level, "YES");
        MenuStage menu = waitFor(MenuStage.class);
        tap(menuButton(menu, 1));
        T stage = waitFor(next);
        step(0.3f);
        return stage;
    }

    private static NumberButton key(LevelSelectStage stage, int number) {
        // Scans every NumberButton on the stage; a missing number fails the test with that number.
        for (NumberButton key : all(stage, NumberButton.class)) if (key.getNumber() == number) return key;
        throw new AssertionError("no key " + number);
    }

    @Test
    public void stageSwitchesSaveTheIdUntilTheLevelSelectLocksItAndCleanDataUnlocks() {
        StageA stageA = play(StageA.class);
        assertEquals(StageA.STAGE_ID, saved());

        Prefs.putContinuePoint(LevelSelectStage.STAGE_ID);
        LevelSelectStage select = exitAndPlay(stageA, LevelSelectStage.class);
        // Key 2 opens StageC, yet the saved id stays the level select's: once saved, the level
        // select keeps its place.
        tap(key(select, 2));
        StageC stageC = waitFor(StageC.class);
        step(0.3f);
        assertEquals(LevelSelectStage.STAGE_ID, saved());
        exitAndPlay(stageC, LevelSelectStage.class);

        // Leaves the level select that exitAndPlay reopened, then clears data through the options
        // so play starts StageA again.
        answerExit(activeStage(), "YES");
        MenuStage menu = waitFor(MenuStage.class);
        tap((Actor) get(openOptions(menu), "cleanButton"));
        pressBack();
        step(0.6f);
        tap(menuButton(menu, 1));
        waitFor(StageA.class);
    }

    @Test
    public void eachKeyOpensItsLevel() {
        Prefs.putContinuePoint(LevelSelectStage.STAGE_ID);
        LevelSelectStage select = play(LevelSelectStage.class);
        // Keys map to levels out of letter order; for example, key 2 opens StageC, key 4 opens
        // StageF and key 5 opens StageB.
        List<Class<? extends SimpleStage>> levels = List.of(StageA.class, StageC.class, StageD.class, StageF.class,
                StageB.class, StageE.class, StageG.class, StageH.class, StageI.class, StageJ.class);
        for (int n = 1; n <= levels.size(); n++) {
            tap(key(select, n));
            SimpleStage level = waitFor(levels.get(n - 1));
            step(0.3f);
            // Each pass reopens the level select from the menu, so the next key is looked up on
            // that new stage.
            select = exitAndPlay(level, LevelSelectStage.class);
        }
    }

    @Test
    public void keyOneDraggedOntoTheEmptySlotBecomesTheSecretLevel() {
        Prefs.putContinuePoint(LevelSelectStage.STAGE_ID);
        LevelSelectStage select = play(LevelSelectStage.class);
        NumberButton one = key(select, 1);
        // The drop slot is read from the last listener on key one, and the drag ends at the slot's
        // centre.
        Actor slot = get(one.getListeners().peek(), "target");
        drag(one, slot.getX() + slot.getWidth() / 2, slot.getY() + slot.getHeight() / 2);
        step(1);
        // Dropped on the slot, key one becomes number 11 and the level select stays active;
        // tapping it then opens the secret level.
        assertEquals(11, one.getNumber());
        assertSame(select, activeStage());
        tap(one);
        waitFor(SecretStage.class);
    }

    @Test
    public void secretLevelCodesSliderBatteryAndUnlockLeadBackWithItsAchievement() {
        RecordingAds ads = new RecordingAds();
        Prefs.putContinuePoint(SecretStage.STAGE_ID);
        SecretStage stage = play(SecretStage.class, ads);
        Array<Button> buttons = plainButtons(get(stage, "door"));
        // O, P, W, R push 1, 3, 4, 5; the unlock button comes first
        Button unlock = buttons.get(0);
        // Indexed by digit character, so for example "13145" taps digit[1], digit[3], digit[1],
        // digit[4] and digit[5]; index 0 and 2 are null, so codes may use only 1, 3, 4 and 5.
        Button[] digit = {null, buttons.get(1), null, buttons.get(2), buttons.get(3), buttons.get(4)};

        Actor boxCap = get(stage, "boxCap");
        float capY = boxCap.getY();
        // This code entered before the box is open must leave the box cap where it was.
        push(digit, "33451");
        assertEquals(capY, boxCap.getY(), 0);

        push(digit, "13145");
        Actor slider = get(stage, "slider");
        // The slider is pulled 200 units left, level with its vertical centre.
        drag(slider, slider.getX() - 200, slider.getY() + slider.getHeight() / 2);
        step(1);
        assertTrue(get(stage, "boxOpen"));
        push(digit, "33451");
        Actor battery = get(stage, "battery");
        Rectangle target = get(stage, "target");
        drag(battery, target.x + target.width / 2, target.y + target.height / 2);
        step(2);
        assertTrue(get(stage, "powerOn"));
        push(digit, "31415");
        tap(unlock);
        waitFor(LevelSelectStage.class);
        // Finishing the secret level must report its achievement id to the services.
        assertTrue(ads.calls.contains("YOUR_ACHIEVEMENT_ID_11"));
    }

    private void push(Button[] digit, String code) {
        for (char c : code.toCharArray()) tap(digit[c - '0']);
        // After each code, 1.5 seconds of frames let the door react before the next step.
        step(1.5f);
    }

    @Test
    public void shareWritesTheScreenshotOnceThenSharesIt() {
        // The screenshot file is deleted first, so the first tap must write it.
        FileHandle file = new FileHandle(Gdx.files.getLocalStoragePath() + "images/" + LevelSelectStage.SCREEN_FILE);
        file.delete();
        RecordingAds ads = new RecordingAds();
        Prefs.putContinuePoint(LevelSelectStage.STAGE_ID);
        LevelSelectStage select = play(LevelSelectStage.class, ads);
        Button share = get(select, "shareButton");
        tap(share);
        assertTrue(share.isDisabled());
        // Steps up to 600 frames while the share button stays disabled, that is, until the
        // screenshot is written and sharing is done.
        for (int i = 0; i < 600 && share.isDisabled(); i++) step();
        assertTrue(file.exists());
        assertEquals(List.of("share"), ads.calls);

        // A second tap reuses the file: the button does not disable, share is called again, and
        // the file's modified time is unchanged.
        long written = file.lastModified();
        tap(share);
        assertFalse(share.isDisabled());
        assertEquals(List.of("share", "share"), ads.calls);
        assertEquals(written, file.lastModified());
    }

    @Test
    public void dummyStageOpensFromItsSavedIdAndLeadsBackToTheMenu() {
        Prefs.putContinuePoint(DummyStage.STAGE_ID);
        DummyStage stage = play(DummyStage.class);
        answerExit(stage, "YES");
        waitFor(MenuStage.class);
    }
}
