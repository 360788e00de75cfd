/*
 * Drives the main menu through the shared game test harness: it taps its play button and options
 * dialog, presses back, and checks the stage that opens, the saved preferences and the dialog's
 * own members. Language, ad-removal and sign-in taps go through the desktop services class. Its
 * purchase only logs, and its sign-in takes effect a frame later through a posted runnable. That
 * is why some checks follow a step and why the billing callback is called by hand.
 */
package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ralrilin.actors.Instruction;
import com.ralrilin.actors.OptionsDialog;
import com.ralrilin.box.Prefs;
import com.ralrilin.stages.MenuStage;
import com.ralrilin.stages.StageA;
import com.ralrilin.stages.StageC;

public class MenuTest extends GameTest {

    /**
     * Casts through the generic member lookup, so a wrong name or type fails only when the test
     * runs.
     */
    private static TextButton text(OptionsDialog dialog, String name) {
        return get(dialog, name);
    }

    /**
     * Returns the atlas region name the plate draws, so a test can see which image a language
     * choice selected.
     */
    private String atlasRegion(Instruction plate) {
        return ((TextureAtlas.AtlasRegion) get(plate, "region")).name;
    }

    @Test
    public void playStartsStageAOnFreshDataAndTheSavedStageLater() {
        // Menu button 1 is play; with no saved continue point it must open StageA.
        tap(menuButton(menu(), 1));
        waitFor(StageA.class);

        Prefs.putContinuePoint(StageC.STAGE_ID);
        core.dispose();
        // This second tap must read the continue point saved just before it, so play now resumes
        // StageC.
        tap(menuButton(menu(), 1));
        waitFor(StageC.class);
    }

    @Test
    public void anUnknownSavedStageGivesStageA() {
        // An id the test expects to match no stage, so play must fall back to StageA.
        Prefs.putContinuePoint("00000000");
        play(StageA.class);
    }

    @Test
    public void optionsCloseByTheirBackButtonAndByTheBackKeyWhichThenEndsTheProgram() {
        MenuStage menu = menu();
        OptionsDialog dialog = openOptions(menu);
        tap(text(dialog, "closeButton"));
        // The 0.6 seconds of frames let the dialog finish closing before dialogActive is read.
        step(0.6f);
        assertFalse(get(menu, "dialogActive"));

        openOptions(menu);
        // The first back press only closes the dialog; the menu stays active and the program keeps
        // running.
        pressBack();
        step(0.6f);
        assertFalse(get(menu, "dialogActive"));
        assertSame(menu, activeStage());
        assertTrue(get(app, "running"));
        // With no dialog open, back now ends the program.
        pressBack();
        assertFalse(get(app, "running"));
    }

    @Test
    public void languageSwitchesTheLabelsAtOnceAndThePlatesOnClosing() {
        MenuStage menu = menu();
        OptionsDialog dialog = openOptions(menu);
        // Labels switch to Russian at once, while the plate keeps its English region until the
        // dialog closes.
        tap(get(dialog, "ruButton"));
        assertEquals(Prefs.RU, Prefs.getLanguage());
        assertEquals("НАЗАД", text(dialog, "closeButton").getText().toString());
        assertEquals("ВЫБОР ЯЗЫКА:", ((Label) get(dialog, "langHint")).getText().toString());
        assertEquals("m_plate_en", atlasRegion(get(menu, "instruction")));

        tap(text(dialog, "closeButton"));
        step(0.6f);
        assertEquals("instruction", atlasRegion(get(menu, "instruction")));
        assertEquals("balloon_ru", atlasRegion(get(menu, "balloon")));

        dialog = openOptions(menu);
        // Tapping the already chosen language keeps RU and leaves its button checked instead of
        // toggling it off.
        tap(get(dialog, "ruButton"));
        assertEquals(Prefs.RU, Prefs.getLanguage());
        assertTrue(((Button) get(dialog, "ruButton")).isChecked());

        tap(get(dialog, "enButton"));
        assertEquals(Prefs.EN, Prefs.getLanguage());
        assertEquals("BACK", text(dialog, "closeButton").getText().toString());
        assertFalse(((Button) get(dialog, "ruButton")).isChecked());
    }

    @Test
    public void cleanDataSendsPlayBackToStageA() {
        Prefs.putContinuePoint(StageC.STAGE_ID);
        MenuStage menu = menu();
        // Clean data is tapped while StageC is saved; back closes the dialog, and play must then
        // start from StageA.
        tap(text(openOptions(menu), "cleanButton"));
        pressBack();
        step(0.6f);
        tap(menuButton(menu, 1));
        waitFor(StageA.class);
    }

    @Test
    public void removeAdsIsUnpaidUntilTheBillingCallback() {
        MenuStage menu = menu();
        OptionsDialog dialog = openOptions(menu);
        tap(text(dialog, "removeButton"));
        // The desktop purchase only logs and never pays, so ads stay enabled and the remove button
        // stays visible.
        step();
        assertFalse(Prefs.adsIsDisabled());
        assertTrue(text(dialog, "removeButton").isVisible());

        // Calls the billing callback by hand; the dialog updates with no frame stepped, hiding the
        // button and showing the hint.
        Prefs.disableAds();
        assertFalse(text(dialog, "removeButton").isVisible());
        assertTrue(((Label) get(dialog, "adsHint")).isVisible());
        assertEquals("ADS REMOVED", ((Label) get(dialog, "adsHint")).getText().toString());
    }

    @Test
    public void signInAndOutSwapTheButtonImages() {
        MenuStage menu = menu();
        OptionsDialog dialog = openOptions(menu);
        Button sign = get(dialog, "playButton");
        Drawable signIn = sign.getStyle().up;
        tap(sign);
        // Sign-in sets the logged flag in a runnable posted by the services, so a frame must pass
        // before the check.
        step();
        assertTrue(Prefs.isPlayServicesLogged());
        assertSame(get(dialog, "enSignOutUp"), sign.getStyle().up);

        tap(sign);
        step();
        assertFalse(Prefs.isPlayServicesLogged());
        // Signing out restores the very drawable the button started with, not a copy.
        assertSame(signIn, sign.getStyle().up);
    }

    @Test
    public void systemLanguageRuMakesAFreshMenuRussianUntilAChoiceIsSaved() {
        // The system language is set before the game starts, so a fresh menu with no saved choice
        // comes up Russian.
        Prefs.setDefaultLanguage("ru");
        MenuStage menu = startGame();
        assertEquals(Prefs.RU, Prefs.getLanguage());
        assertEquals("instruction", atlasRegion(get(menu, "instruction")));

        Prefs.setLanguage(Prefs.EN);
        // Once a language is saved, a later system default no longer overrides it.
        Prefs.setDefaultLanguage("ru");
        assertEquals(Prefs.EN, Prefs.getLanguage());
    }
}
