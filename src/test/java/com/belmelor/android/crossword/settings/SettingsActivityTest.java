/*
 * Checks the settings screen through Robolectric by opening it from the drawer or from direct
 * intents, tapping its rows and reading back both the views and the stored `AppPreferences`. Each
 * test builds real activities, so the screen reads and writes the same preference storage that
 * `prefs` reads. Every interaction is followed by draining the main looper, because clicks,
 * dialogs and activity results post their work there. The helpers at the bottom keep that order:
 * act, then `idle()`, then assert.
 */
package com.belmelor.android.crossword.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LocaleManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.orium.english.crosswords.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Robolectric gives each test a fresh application, so the stored preferences start from their
     * defaults in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;

    @Before
    public void setUp() {
        LocaleManager.setLocale("es");
        // This reads the same storage the activities write, so a value a screen stores is visible
        // here without reopening anything.
        prefs = new AppPreferences(app);
    }

    // Job: Settings from the drawer; each row stores its switch where the rest of the code reads it.
    @Test
    public void drawerSettingsStoreEveryToggle() {
        // The drawer item only starts an intent; `getNextStartedActivity()` takes that intent off
        // the shadow's queue so it can be fed to a real `SettingsActivity`.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity s = open(shadowOf(start).getNextStartedActivity());
        // The full form, unlike the mini form, keeps the games panel visible.
        assertEquals(VISIBLE, s.findViewById(R.id.panel_google_games).getVisibility());
        // Each row is tapped exactly once, in this order; the sound row comes after the cell-sound
        // row, so cell sound is changed while it is still enabled.
        for (int row : new int[]{R.id.btn_keyboard, R.id.btn_fullscreen, R.id.btn_sound_cell, R.id.btn_sound,
                R.id.btn_clear_word, R.id.btn_option_black_cell, R.id.btn_grid_zoom, R.id.btn_select_first_cell}) {
            tap(s, row);
        }
        // After one tap each, these six settings read off and the two below read on, so a single
        // tap flips each stored value.
        assertFalse(prefs.isKeyboardEnabled() || prefs.isFullscreen() || prefs.isSoundCellsOption()
                || prefs.isSoundEnabled() || prefs.isBlackCellsOption() || prefs.isZoomOption());
        assertTrue(prefs.isClearIndicatedWords() && prefs.isSelectFirstEmptyCell());
        // The cell-sound row is disabled here because sound was switched off by its own row in the
        // loop above.
        assertFalse(box(s, R.id.cbx_keyboard) || box(s, R.id.cbx_grid_zoom) || s.findViewById(R.id.btn_sound_cell).isEnabled());
        assertTrue(box(s, R.id.sch_select_first_cell) && box(s, R.id.cbx_clear_word));

        // A second, fresh instance has no view state from the first, so its boxes can only reflect
        // what was stored.
        SettingsActivity again = open(new Intent(app, SettingsActivity.class));
        assertFalse(box(again, R.id.cbx_fullscreen) || box(again, R.id.cbx_sound) || box(again, R.id.cbx_option_black_cell));
        assertTrue(box(again, R.id.sch_select_first_cell));
    }

    // Job: the short form from the play screen's options hides the legal, ad and games rows.
    @Test
    public void miniFormHidesLegalAdAndGamesRows() {
        // The mini intent is the one the play screen's options start; it keeps the settings rows
        // but drops the other four.
        SettingsActivity s = open(SettingsActivity.createMiniIntent(app));
        for (int id : new int[]{R.id.btn_terms_of_use, R.id.btn_privacy_policy, R.id.btn_reset_add_settings, R.id.panel_google_games}) {
            assertEquals(GONE, s.findViewById(id).getVisibility());
        }
        assertEquals(VISIBLE, s.findViewById(R.id.btn_keyboard).getVisibility());
    }

    // Job: orientation chosen in its dialog is stored, applied to the screen and shown.
    @Test
    public void orientationChoiceIsStoredAndApplied() {
        SettingsActivity s = open(new Intent(app, SettingsActivity.class));
        tap(s, R.id.btn_orientation);
        // Index 1 in the orientation list dialog is the choice that stores "1" and locks the
        // screen to portrait.
        choose(1);
        // The "0" argument is only the default used when nothing is stored.
        assertEquals("1", prefs.getOrientation("0"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.getRequestedOrientation());
        assertEquals("Portrait", ((TextView) s.findViewById(R.id.tv_current_orientation)).getText().toString());
    }

    // Job: reset ad consent shows the consent dialog again and stores the new answer for the ads.
    @Test
    public void resetAdConsentAsksAgainAndStoresAnswer() {
        // The flag is forced false first, so the true read after answering can only come from the
        // consent answer.
        prefs.setIapAcknowledged(false);
        SettingsActivity s = open(new Intent(app, SettingsActivity.class));
        tap(s, R.id.btn_reset_add_settings);
        // Tapping reset shows the consent dialog again with the consent state put back to
        // `UNKNOWN`.
        assertTrue(GDPR.getInstance().isDialogShown());
        assertEquals(GDPRConsent.UNKNOWN, GDPR.getInstance().getConsentState().getConsent());
        GDPR.getInstance().answerDialog(GDPRConsent.PERSONAL_CONSENT);
        assertTrue(prefs.getIapAcknowledged(null));
    }

    // Job: Play Games sign-in and sign-out from the games row (stand-in).
    @Test
    public void gamesIconSignsInAndOut() {
        SettingsActivity s = open(new Intent(app, SettingsActivity.class));
        assertEquals(app.getString(R.string.disconnected), text(s, R.id.tv_games_state));
        s.findViewById(R.id.iv_games_icon).performClick();
        // The games icon starts the sign-in flow for a result instead of signing in directly; the
        // shadow records that request so a result can be delivered to it.
        ShadowActivity.IntentForResult signIn = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // The result carries a sign-in account built for the test. The later `idle()` lets the
        // activity process it before the state and login texts are read.
        shadowOf(s).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignIn.createSignInResultIntent(s, new GoogleSignInAccount("p1", "p1@mail.example", "Ann")));
        idle();
        assertEquals(app.getString(R.string.connected), text(s, R.id.tv_games_state));
        assertEquals("Ann", text(s, R.id.tv_games_login));
        // A click while connected signs out, which resets the state text and empties the login
        // name.
        s.findViewById(R.id.iv_games_icon).performClick();
        idle();
        assertEquals(app.getString(R.string.disconnected), text(s, R.id.tv_games_state));
        assertEquals("", text(s, R.id.tv_games_login));
    }

    // Rule: the cell-sound row follows sound; turning sound back on shows the stored cell-sound choice.
    @Test
    public void cellSoundRowFollowsSound() {
        SettingsActivity s = open(new Intent(app, SettingsActivity.class));
        // With sound off, the cell-sound box is shown unchecked and disabled, but the stored
        // cell-sound choice stays true. Switching sound back on re-checks the box from that stored
        // value.
        tap(s, R.id.btn_sound);
        assertFalse(box(s, R.id.cbx_sound_cell) || s.findViewById(R.id.cbx_sound_cell).isEnabled());
        assertTrue(prefs.isSoundCellsOption());
        tap(s, R.id.btn_sound);
        assertTrue(box(s, R.id.cbx_sound_cell) && s.findViewById(R.id.btn_sound_cell).isEnabled());
    }

    /**
     * `setup()` drives the activity through create, start and resume. `idle()` then runs anything
     * those steps posted, so views are in their final state on return.
     */
    private static SettingsActivity open(Intent intent) {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return s;
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * This takes the most recently shown dialog, which must be an `AlertDialog` with a list. The
     * click passes a null view and uses the position as the item id.
     */
    private static void choose(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        idle();
    }

    /**
     * This throws a `ClassCastException` if the id is not a checkbox or switch, which fails the
     * test loudly.
     */
    private static boolean box(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper right now, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
