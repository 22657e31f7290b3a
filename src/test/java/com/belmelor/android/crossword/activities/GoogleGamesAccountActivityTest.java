/*
 * Opens GoogleGamesAccountActivity under Robolectric and checks what it shows signed out and
 * signed in, how Save and Load end, and that its checkbox survives a reopening. Each test builds
 * its own database object and closes it afterwards. The shared player account is the one passed in
 * openSignedIn and the one cloud and writeCloud use, so a save lands where the test reads it.
 * Waits go through waitFor, since the screen's work finishes after a click returns. tap adds the
 * rule that every Save or Load ends with a toast, enabled buttons and no progress.
 */
package com.belmelor.android.crossword.activities;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.util.GameSaveCodec;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.orium.english.crosswords.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import static com.belmelor.android.crossword.util.GamesManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Play Games account screen, opened by its explicit intent as StartApp -Dactivity opens it, on the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleGamesAccountActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GoogleSignInAccount player = new GoogleSignInAccount("p1", "p1@mail", "Player One");
    /**
     * Main-thread queries are allowed so the test can seed and read scores directly on its own
     * thread.
     */
    private final CrossDatabase database = Room.databaseBuilder(app, CrossDatabase.class, "app_data.db").allowMainThreadQueries().build();

    @After public void tearDown() {
        database.close();
    }

    // Job: signed out, the sign-in card shows and the sign-in screen is started; the player picked there is shown with the avatar.
    @Test public void signedOutShowsSignInCardAndSignsIn() {
        GoogleGamesAccountActivity screen = open().get();
        // Signed out, the screen starts sign-in by itself; peek leaves that intent for the get
        // below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertTrue(shown(screen, R.id.cv_sign_in));
        assertFalse(shown(screen, R.id.cv_user) || shown(screen, R.id.cv_saved_games) || shown(screen, R.id.btn_logout));
        IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // An android.resource URI to an app drawable gives the avatar an image that loads locally.
        Uri image = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.ic_games_signed_in);
        GoogleSignInAccount withImage = new GoogleSignInAccount("p2", "p2@mail", "Player Two", image);
        // Returns the picked account to the screen, as the sign-in screen's result would.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignIn.createSignInResultIntent(app, withImage));
        waitFor(() -> shown(screen, R.id.cv_user));
        assertEquals("Player Two", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        assertFalse(shown(screen, R.id.cv_sign_in));
        assertTrue(shown(screen, R.id.iv_avatar));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_avatar)).getDrawable());
    }

    // Job: signed in, the name shows (no avatar without an image); achievements, leaderboards and saved games open their screens.
    @Test public void signedInOpensAchievementsLeaderboardsAndSavedGames() {
        GoogleGamesAccountActivity screen = openSignedIn();
        assertEquals("Player One", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        // player was made without an image URI, so the avatar view stays hidden.
        assertFalse(shown(screen, R.id.iv_avatar));
        screen.findViewById(R.id.cv_achievements).performClick();
        // started waits for each intent and removes it, so each click is checked against its own
        // screen.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started(screen));
        screen.findViewById(R.id.cv_leaderboards).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(screen));
        screen.findViewById(R.id.btn_saved_games).performClick();
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", started(screen));
    }

    // Job: Save writes the solved levels with their scores; Load reads the cloud save back and merges it into the database.
    @Test public void saveWritesProgressAndLoadMergesIt() throws IOException {
        database.saveScore("easy0_1", 500L, 0, 20);
        GoogleGamesAccountActivity screen = openSignedIn();
        tap(screen, R.id.btn_save, R.string.gpg_saved_games_save_success);
        // easy0_1 is stored under category easy0 with id "1", grouped by the part before the
        // underscore.
        GameSaveCodec.SolvedLevel saved = GameSaveCodec.INSTANCE.deserialize(cloud().getSnapshotContents().readFully())
                .getSolvedLevels().get("easy0").get(0);
        assertEquals("1", saved.getId());
        assertEquals(500, saved.getScore());
        // The cloud now holds easy0_1 at 900 and easy0_2 at 700, against 500 for easy0_1 locally.
        writeCloud(GameSaveCodec.INSTANCE.serialize(GameSaveCodec.INSTANCE.fromLocalScores(Arrays.asList(
                new DbLevel("easy0_1", 900L, 0, 20), new DbLevel("easy0_2", 700L, 1, 30)))));
        tap(screen, R.id.btn_load, R.string.gpg_saved_games_load_success);
        // After Load, the local 500 has become 900, and easy0_2, missing before, has 700. The
        // values are boxed so that assertEquals compares objects and a missing score fails rather
        // than throws.
        assertEquals(Integer.valueOf(900), database.getLevelInfo("easy0_1").getRealScore());
        assertEquals(Integer.valueOf(700), database.getLevelInfo("easy0_2").getRealScore());
    }

    // Outcomes: Load with nothing saved is "not found", a save that doesn't read back is a load error (the database is kept),
    // and Save without a connection is a save error; each one ends the progress.
    @Test public void loadNotFoundLoadErrorAndSaveError() {
        database.saveScore("easy0_1", 500L, 0, 20);
        GoogleGamesAccountActivity screen = openSignedIn();
        // Nothing has been written to the cloud yet in this test.
        tap(screen, R.id.btn_load, R.string.error_gpgm_load_not_found);
        writeCloud("not a save".getBytes());
        // Bytes the codec cannot read.
        tap(screen, R.id.btn_load, R.string.error_gpgm_load);
        // The failed load leaves the local score as it was.
        assertEquals(Integer.valueOf(500), database.getLevelInfo("easy0_1").getRealScore());
        screen.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> shown(screen, R.id.cv_sign_in));
        // Save after sign-out must end in the save error toast.
        tap(screen, R.id.btn_save, R.string.error_gpgm_save);
    }

    // Job: the checkbox is stored when the screen leaves and shown again on the next opening.
    @Test public void optionIsStoredAndShownOnNextOpening() {
        ActivityController<GoogleGamesAccountActivity> first = open();
        CheckBox option = first.get().findViewById(R.id.cb_option);
        assertFalse(option.isChecked());
        option.setChecked(true);
        // The first screen runs its full shutdown. The second is a new activity, so its tick can
        // only come from what was stored.
        first.pause().stop().destroy();
        assertTrue(((CheckBox) open().get().findViewById(R.id.cb_option)).isChecked());
    }

    // Job: sign-out brings the sign-in card back.
    @Test public void signOutBringsSignInCardBack() {
        GoogleGamesAccountActivity screen = openSignedIn();
        screen.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> shown(screen, R.id.cv_sign_in));
        assertFalse(shown(screen, R.id.cv_user) || shown(screen, R.id.cv_achievements) || shown(screen, R.id.btn_logout));
        // Sign-out also clears the account GoogleSignIn reports as last signed in.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    private ActivityController<GoogleGamesAccountActivity> open() {
        return Robolectric.buildActivity(GoogleGamesAccountActivity.class, new Intent(app, GoogleGamesAccountActivity.class)).setup();
    }

    private GoogleGamesAccountActivity openSignedIn() {
        GoogleSignIn.createSignInResultIntent(app, player);
        GoogleGamesAccountActivity screen = open().get();
        // Returns only once the user card shows, so callers start from the signed-in layout.
        waitFor(() -> shown(screen, R.id.cv_user));
        return screen;
    }

    /** Taps Save or Load and waits for the outcome: its toast, the buttons enabled again and the progress hidden. */
    private void tap(GoogleGamesAccountActivity screen, int button, int toast) {
        // Clears earlier toasts; otherwise a previous tap's toast would end the wait below at
        // once.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        // Checked right after the toast, so the screen must restore both buttons and hide the
        // progress no later than it shows the toast.
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled() && screen.findViewById(R.id.btn_load).isEnabled());
        assertFalse(shown(screen, R.id.pb_save_load));
    }

    private static boolean shown(Activity screen, int id) {
        // isShown is true only when the view and all its ancestors are visible and attached; a
        // missing id throws.
        return screen.findViewById(id).isShown();
    }

    private static String started(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult().intent.getAction();
    }

    private Snapshot cloud() {
        // Opens the snapshot named single, creating it if missing. Save is checked through this
        // snapshot, so the screen must write under the same name.
        return Games.getSnapshotsClient(app, player).open("single", true, 3).getResult().getData();
    }

    private void writeCloud(byte[] bytes) {
        Snapshot snapshot = cloud();
        snapshot.getSnapshotContents().writeBytes(bytes);
        // Commits the bytes with no metadata change.
        Games.getSnapshotsClient(app, player).commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
    }
}
