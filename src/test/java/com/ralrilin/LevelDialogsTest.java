/*
 * Drives the in-level dialogs through GameTest's touch helpers: the exit dialog opened from the
 * home panel, the help button's ad note and hint, the no-hints text, and the back key. After each
 * tap, a test steps past the dialogs' sliding before it reads private flags such as dialogActive
 * and hintActive by reflection.
 */
package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ralrilin.actors.HintDialog;
import com.ralrilin.box.Prefs;
import com.ralrilin.stages.DummyStage;
import com.ralrilin.stages.MenuStage;
import com.ralrilin.stages.SimpleStage;
import com.ralrilin.stages.StageA;

public class LevelDialogsTest extends GameTest {

    /**
     * Reads the text of the hint dialog's label, which the tests compare with the level's hint or
     * with the no-hints text.
     */
    private static String hintText(SimpleStage stage) {
        HintDialog dialog = get(stage, "hintDialog");
        return ((Label) get(dialog, "hintText")).getText().toString();
    }

    @Test
    public void exitDialogNoStaysAndYesGoesBackToTheMenuThroughTheDoors() {
        StageA stage = play(StageA.class);
        answerExit(stage, "NO");
        assertFalse(get(stage, "dialogActive"));
        assertSame(stage, activeStage());

        answerExit(stage, "YES");
        // YES leaves no input processor set until the menu takes input, so the doors' transition
        // can't be touched.
        assertNull(input());
        MenuStage menu = waitFor(MenuStage.class);
        // Once the menu is back, the level has no actors left and the screen keeps no back stage.
        assertEquals(0, stage.getActors().size);
        assertNull(get(screen(), "backStage"));
        assertTrue(((Actor) get(menu, "likeButton")).isVisible());
    }

    @Test
    public void helpShowsTheAdNoteWhoseYesEndsInTheHintAndNoCloses() {
        StageA stage = play(StageA.class);
        HintDialog dialog = get(stage, "hintDialog");
        tap(panelButton(stage, 1));
        step(0.6f);
        assertTrue(((Actor) get(dialog, "noteText1")).isVisible());
        tap(button(dialog, "NO"));
        step(0.6f);
        assertFalse(get(stage, "hintActive"));

        // The second opening answers YES, and the longer 1.2 s wait covers the note closing and
        // the hint opening after it.
        tap(panelButton(stage, 1));
        step(0.6f);
        tap(button(dialog, "YES"));
        step(1.2f);
        assertTrue(get(stage, "hintActive"));
        assertTrue(((Actor) get(dialog, "hintText")).isVisible());
        assertEquals("A BRUTE FORCE CAN BREAK THE UNLOCK BUTTON COVER", hintText(stage));
    }

    @Test
    public void withAdsOffTheHintOpensAtOnce() {
        // The game is started once so that the setting can be saved, then disposed; play builds a
        // new Core, and with ads off there the help button shows the hint with no note.
        startGame();
        Prefs.disableAds();
        core.dispose();
        StageA stage = play(StageA.class);
        tap(panelButton(stage, 1));
        step(0.6f);
        assertTrue(get(stage, "hintActive"));
        assertEquals("A BRUTE FORCE CAN BREAK THE UNLOCK BUTTON COVER", hintText(stage));
    }

    @Test
    public void aStageWithoutHintsSaysThereAreNoTips() {
        // The saved continue point decides which level Play opens, here the one that has no hints.
        Prefs.putContinuePoint(DummyStage.STAGE_ID);
        DummyStage stage = play(DummyStage.class);
        tap(panelButton(stage, 1));
        step(0.6f);
        assertEquals(SimpleStage.EN_NO_HINTS, hintText(stage));
    }

    @Test
    public void backKeyOpensAndClosesTheExitDialogAndClosesTheHint() {
        StageA stage = play(StageA.class);
        pressBack();
        assertTrue(get(stage, "dialogActive"));
        // still sliding in: ignored
        pressBack();
        assertTrue(get(stage, "dialogActive"));
        step(0.6f);
        pressBack();
        step(0.6f);
        assertFalse(get(stage, "dialogActive"));

        // Ads are turned off mid-level so that the help button opens the hint at once.
        Prefs.disableAds();
        tap(panelButton(stage, 1));
        step(0.6f);
        // With the hint open, the back key closes the hint and doesn't open the exit dialog, and
        // the level stays active.
        pressBack();
        step(0.6f);
        assertFalse(get(stage, "hintActive"));
        assertFalse(get(stage, "dialogActive"));
        assertSame(stage, activeStage());
    }
}
