/*
 * Robolectric tests for the feedback screen: sending typed text, the one-time hint bonus, and the
 * e-mail menu item. send() types the text, checks that the send button is enabled, clicks it and
 * drains the main looper, and lastFeedback() reads the text back from the last reported analytics
 * event. prefs reads the same stored hint count that the screen credits, so a count taken before
 * sending can be compared with the count afterwards.
 */
package com.belmelor.android.crossword.main;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;
import com.yandex.metrica.YandexMetrica;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;

    @Before
    public void setUp() {
        LocaleManager.setLocale("es");
        prefs = new AppPreferences(app);
    }

    // Job: feedback from the drawer; blank text is refused, typed text is sent and the bonus credited.
    @Test
    public void drawerFeedbackSendsTextAndCreditsBonus() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_letter, 0);
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        int hints = prefs.getHintsCount();
        // Send stays disabled while the text is empty or only spaces.
        assertFalse(f.findViewById(R.id.btn_send).isEnabled());
        type(f, "   ");
        assertFalse(f.findViewById(R.id.btn_send).isEnabled());
        send(f, "Nice game");
        // The reported value is the typed text followed directly by "(version: ", so version
        // details are appended to it.
        assertTrue(lastFeedback().startsWith("Nice game(version: "));
        assertEquals(hints + 15, prefs.getHintsCount());
        assertEquals(app.getString(R.string.toast_hints_earned), ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }

    // Rule: the bonus is given once; a later feedback is still sent but earns nothing.
    @Test
    public void bonusGivenOnlyForFirstFeedback() {
        int hints = prefs.getHintsCount();
        send(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), "first");
        // Both screens share the stored hint count, so the total rising by 15 rather than 30 shows
        // that the second send earned nothing.
        send(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), "second");
        assertTrue(lastFeedback().startsWith("second("));
        assertEquals(hints + 15, prefs.getHintsCount());
    }

    // Job: the e-mail menu item starts the mail intent.
    @Test
    public void emailMenuStartsMailIntent() {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(f).clickMenuItem(R.id.menu_id_email);
        Intent chooser = shadowOf(f).getNextStartedActivity();
        // The mail intent is wrapped in the chooser's EXTRA_INTENT, so it is unpacked before its
        // action and data are checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "feedback@mail.example", null), mail.getData());
    }

    private static void type(FeedbackActivity f, String text) {
        ((EditText) f.findViewById(R.id.et_feedback)).setText(text);
    }

    private static void send(FeedbackActivity f, String text) {
        type(f, text);
        // Checking the button first means a click on a disabled button cannot pass unnoticed.
        assertTrue(f.findViewById(R.id.btn_send).isEnabled());
        f.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static String lastFeedback() {
        List<Object[]> events = YandexMetrica.getReportedEvents();
        // Each reported event holds its name at index 0 and an attribute map at index 1; an empty
        // list makes get() throw.
        Object[] last = events.get(events.size() - 1);
        assertEquals("Feedback", last[0]);
        return (String) ((Map<String, Object>) last[1]).get("value");
    }
}
