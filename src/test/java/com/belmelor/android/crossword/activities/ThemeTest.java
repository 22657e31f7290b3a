/*
 * Robolectric tests that drive SettingsActivity's theme button and check, on the screen that
 * follows, the resolved colorPrimary and the theme name shown. chooseTheme clicks the button,
 * idles the main looper so the dialog shows, picks a list row and idles again so the finish and
 * restart run. primary reads the theme attribute the activity actually resolved. PRIMARY and NAMES
 * share one index per theme, the same index the dialog's list rows use.
 */
package com.belmelor.android.crossword.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index i here and in NAMES stands for theme i, and the test relies on the dialog list rows
     * being in this same order.
     */
    private static final int[] PRIMARY = {R.color.colorPrimary, R.color.colorPrimary_Dark,
            R.color.colorPrimary_Blue, R.color.colorPrimary_Green, R.color.colorPrimary_Cyan};
    private static final int[] NAMES = {R.string.theme_light, R.string.theme_dark, R.string.theme_blue,
            R.string.theme_green, R.string.theme_cyan};

    // Job: each of the five themes picked in Settings (short form) is applied by the restarted screen.
    @Test
    public void eachThemeChosenIsAppliedOnTheNextScreen() {
        LocaleManager.setLocale("es");
        Intent intent = SettingsActivity.createMiniIntent(app);
        int theme = 0;
        // Walks 0 to 1 to 4 and back to 0, so every theme is checked once as the current one, and
        // the loop ends on the theme it started with.
        for (int next : new int[]{1, 2, 3, 4, 0}) {
            // Each pass builds a fresh activity from the intent the previous pass started, so the
            // checks see what the restarted screen loads.
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            assertEquals(app.getColor(PRIMARY[theme]), primary(s));
            assertEquals(app.getString(NAMES[theme]), ((TextView) s.findViewById(R.id.tv_theme)).getText().toString());
            chooseTheme(s, next);
            assertTrue(s.isFinishing());
            // The restart intent must keep the mini flag, or the next pass would open the full
            // Settings form instead of the short one.
            intent = shadowOf(s).getNextStartedActivity();
            assertTrue(intent.getBooleanExtra("mini", false));
            theme = next;
        }
    }

    // Rule: a screen left in the background recreates itself in the theme chosen meanwhile.
    @Test
    public void screenBehindRecreatesInNewTheme() {
        LocaleManager.setLocale("es");
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity before = home.get();
        // Pausing first puts the home screen in the background before the theme changes, so resume
        // has to notice the change on its own.
        home.pause();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        chooseTheme(s, 2);
        home.resume();
        idle();
        // assertNotSame proves the controller now holds a recreated instance rather than the same
        // activity restyled in place.
        assertNotSame(before, home.get());
        assertEquals(app.getColor(R.color.colorPrimary_Blue), primary(home.get()));
    }

    /**
     * Opens the theme dialog and picks row theme, passing the position as the item id too. The
     * first idle lets the dialog show so getLatestDialog finds it, and the second runs the finish
     * and the start that the pick triggers.
     */
    private static void chooseTheme(SettingsActivity s, int theme) {
        s.findViewById(R.id.btn_theme).performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, theme, theme);
        idle();
    }

    private static int primary(Activity a) {
        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute is followed to its final colour, so data holds the
        // same ARGB int that getColor returns.
        a.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work that clicks and lifecycle calls
        // posted is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
