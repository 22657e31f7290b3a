/*
 * Drives the About and legal buttons of the settings screen: each tap's started intent is read
 * back, and for About a second activity is built from that intent. One SettingsActivity serves all
 * three taps, because each read removes the intent it returns.
 */
package com.belmelor.android.crossword.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    // Job: About opened from Settings shows its text and version; OK closes it; privacy and terms open their pages.
    @Test
    public void aboutFromSettingsAndLegalPages() {
        // The locale is set before the activity is built, so it applies from creation.
        LocaleManager.setLocale("es");
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent next = tap(s, R.id.btn_about);
        // Built from the intent Settings started, so any extras it carries reach AboutActivity.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(text(about, R.id.text).startsWith("Crosswords\nLearn English words"));
        assertEquals("Version 2.1.2", text(about, R.id.version));
        about.findViewById(R.id.ok).performClick();
        assertTrue(about.isFinishing());

        next = tap(s, R.id.btn_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("http://docs.example/privacy_policy_learn_eng.html"), next.getData());
        assertEquals(Uri.parse("http://docs.example/terms_and_conditions_learn_eng.html"),
                tap(s, R.id.btn_terms_of_use).getData());
    }

    private static Intent tap(SettingsActivity s, int id) {
        s.findViewById(id).performClick();
        // Idling runs the work the click posted before the started intent is read; if nothing was
        // started, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(s).getNextStartedActivity();
    }

    private static String text(AboutActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
