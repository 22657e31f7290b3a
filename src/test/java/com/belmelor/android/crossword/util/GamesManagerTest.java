/*
 * Runs StartActivity, PlayActivity and SettingsActivity under Robolectric and checks what
 * GamesManager's callers leave in the Play Games and sign-in classes and in the app. That means
 * sign-in requests, drawer items, the leaderboard score, achievements, the "single" snapshot and
 * rows merged into the database. Sign-in happens either through a result intent delivered to the
 * activity (signInFromDrawer, Settings) or, for the silent sign-in at start, by calling
 * GoogleSignIn.createSignInResultIntent before the activity starts. The static helpers are shared
 * with AdManagerTest. waitFor polls because parts of this work complete off the main thread and
 * post back to it.
 */
package com.belmelor.android.crossword.util;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.fragments.DailyRewardDialog;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.view.GridWordView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.orium.english.crosswords.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play Games through the screens that call GamesManager, on the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One player account reused by every test; its display name is what Settings is expected to
     * show.
     */
    private final GoogleSignInAccount player = new GoogleSignInAccount("p1", "p1@mail", "Player One");

    @Before public void setUp() {
        // The "ru" locale lists every level, so openLevel finds easy0 level 1.
        LocaleManager.setLocale("ru");
    }

    @After public void tearDown() {
        RxJavaPlugins.reset();
    }

    // Job: sign-in offered at start and from the drawer, then leaderboard and achievements.
    @Test public void drawerSignsInAndOpensLeaderboardAndAchievements() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        // The first activity started for a result is the sign-in offer at start, recognised by its
        // request code.
        assertEquals(9001, shadowOf(start).getNextStartedActivityForResult().requestCode);
        assertTrue(menu(start).findItem(R.id.nav_sign_in).isVisible());
        signInFromDrawer(start, player);
        assertFalse(menu(start).findItem(R.id.nav_sign_in).isVisible());
        menu(start).performIdentifierAction(R.id.nav_leader_board, 0);
        idle();
        // Leaderboards and achievements open through the Play Games view actions, checked on the
        // next started activity.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(start).getNextStartedActivityForResult().intent.getAction());
        menu(start).performIdentifierAction(R.id.nav_achivements, 0);
        idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(start).getNextStartedActivityForResult().intent.getAction());
    }

    // Job: silent sign-in at start, then a solve submits the score, reports the level achievements, writes the cloud save, then the interstitial.
    @Test public void solveSubmitsScoreAchievementsAndCloudSave() {
        // Seven solves stored beforehand make this level's solve the eighth, which the
        // interstitial rule tested in AdManagerTest shows an ad for.
        for (int i = 0; i < 7; i++) new AppPreferences(app).incrementSolvedCount();
        // The return value is ignored and the call is kept for its effect, since StartActivity
        // must then reach the signed-in drawer with no sign-in screen.
        GoogleSignIn.createSignInResultIntent(app, player);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> menu(start).findItem(R.id.nav_leader_board).isVisible());
        PlayActivity play = solveLevel("easy0", "1");
        InterstitialAd shownBefore = InterstitialAd.getShowingAd();
        ShadowDialog.getLatestDialog().dismiss();
        String leaderboard = app.getString(R.string.leaderboard_id);
        // Comparing 0 with the stored score gives a negative result once a positive score has been
        // submitted.
        waitFor(() -> Long.valueOf(0).compareTo(Games.getLeaderboardsClient(app, player).getScore(leaderboard)) < 0);
        long score = Games.getLeaderboardsClient(app, player).getScore(leaderboard);
        AchievementsClient achievements = Games.getAchievementsClient(app, player);
        // One solved level is one step on the levels_10 achievement, and solving without hints
        // unlocks no_hints.
        assertEquals(1, achievements.getSteps(app.getString(R.string.achievement_levels_10)));
        assertTrue(achievements.isUnlocked(app.getString(R.string.achievement_no_hints)));
        waitFor(() -> cloudSave(player) != null);
        GameSaveCodec.SolvedLevel saved = cloudSave(player).getSolvedLevels().get("easy0").get(0);
        assertEquals("1", saved.getId());
        // The cloud save must carry the same score the leaderboard received for easy0 level 1.
        assertEquals(score, saved.getScore());
        assertNotSame(shownBefore, InterstitialAd.getShowingAd());
        InterstitialAd.getShowingAd().closeAd();
        assertTrue(play.isFinishing());
    }

    // Job: the cloud save is read back and merged into the database on the next sign-in.
    @Test public void nextSignInMergesTheCloudSave() {
        SnapshotsClient snapshots = Games.getSnapshotsClient(app, player);
        // Writes a save for easy0_2 into the player's "single" snapshot before any screen starts,
        // so there is no local row for it and the next sign-in can only take it from the cloud.
        Snapshot snapshot = snapshots.open("single", true, 3).getResult().getData();
        DbLevel cloudLevel = new DbLevel("easy0_2", 700L, 1, 30);
        snapshot.getSnapshotContents().writeBytes(GameSaveCodec.INSTANCE.serialize(
                GameSaveCodec.INSTANCE.fromLocalScores(Arrays.asList(cloudLevel))));
        snapshots.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        signInFromDrawer(start, player);
        // A second Room handle on app_data.db, with main-thread queries allowed because waitFor
        // polls it from the test thread; it is closed at the end.
        CrossDatabase database = Room.databaseBuilder(app, CrossDatabase.class, "app_data.db").allowMainThreadQueries().build();
        waitFor(() -> database.getLevelInfo("easy0_2") != null);
        // 700 is the cloud score; with no local row, the merge adds it as it is.
        assertEquals(Integer.valueOf(700), database.getLevelInfo("easy0_2").getRealScore());
        // The merge is also expected to clear the first-play flag.
        assertFalse(new AppPreferences(app).isFirstPlay());
        database.close();
    }

    // Job: Settings signs in, shows the player's name, and signs out.
    @Test public void settingsSignsInShowsNameAndSignsOut() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView state = settings.findViewById(R.id.tv_games_state);
        TextView name = settings.findViewById(R.id.tv_games_login);
        settings.findViewById(R.id.iv_games_icon).performClick();
        IntentForResult signIn = shadowOf(settings).getNextStartedActivityForResult();
        // Delivers the sign-in result to the activity as if the sign-in screen had returned
        // RESULT_OK.
        shadowOf(settings).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignIn.createSignInResultIntent(app, player));
        waitFor(() -> "Player One".contentEquals(name.getText()));
        assertEquals(app.getString(R.string.connected), state.getText().toString());
        // A second click on the same icon, now while signed in, signs out.
        settings.findViewById(R.id.iv_games_icon).performClick();
        waitFor(() -> name.getText().length() == 0);
        assertEquals(app.getString(R.string.disconnected), state.getText().toString());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    // Job: the fifth day's reward unlocks the streak and hints achievements, and a video doubles it.
    @Test public void dailyRewardUnlocksAchievementsAndVideoDoublesIt() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppPreferences prefs = new AppPreferences(app);
        AppPreferences.markNotFirstPlay();
        // Last open set one day back, the reward counter at 5 and 15 hints added give this start a
        // daily reward to hand out.
        prefs.setLastOpenTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        prefs.setDailyRewardCounter(5);
        prefs.addHints(15);
        GoogleSignIn.createSignInResultIntent(app, player);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> menu(start).findItem(R.id.nav_leader_board).isVisible());
        // The reward comes from delayed work on the computation scheduler, so it runs only when
        // the test clock moves.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        assertEquals(55, prefs.getHintsCount());
        AchievementsClient achievements = Games.getAchievementsClient(app, player);
        assertTrue(achievements.isUnlocked(app.getString(R.string.achievement_5_days_strike)));
        assertTrue(achievements.isUnlocked(app.getString(R.string.achievement_50_hints)));
        DailyRewardDialog dialog = fragment(start.getSupportFragmentManager().getFragments(), DailyRewardDialog.class);
        dialog.getView().findViewById(R.id.btn_double).performClick();
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(app);
        video.watchToEnd("hints", 1);
        video.closeAd();
        idle();
        // The doubling video adds 25 more hints, 55 before and 80 after, and the start screen's
        // badge shows the new count.
        assertEquals(80, prefs.getHintsCount());
        assertEquals("80", ((TextView) start.findViewById(R.id.tv_badge)).getText().toString());
    }

    /**
     * Signs in through the drawer item: checks the sign-in intent, returns the account as its
     * result and waits until the leaderboard item appears, which marks the signed-in drawer.
     */
    private void signInFromDrawer(StartActivity start, GoogleSignInAccount account) {
        menu(start).performIdentifierAction(R.id.nav_sign_in, 0);
        IntentForResult signIn = shadowOf(start).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        shadowOf(start).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignIn.createSignInResultIntent(app, account));
        waitFor(() -> menu(start).findItem(R.id.nav_leader_board).isVisible());
    }

    /**
     * Types the whole answer into the grid, then waits for the solve dialog. It relies on the grid
     * moving the current word to the next unsolved one after each finished word, and it stops when
     * there is no current word or that word is solved.
     */
    static PlayActivity solveLevel(String category, String file) {
        PlayActivity play = openLevel(category, file).get();
        GridWordView grid = play.findViewById(R.id.grid);
        Word word;
        while ((word = grid.getCurrentWord()) != null && !word.isSolved()) {
            // The letter is the answer's character at the active cell's index in the word's cells.
            char letter = word.getAnswer().charAt(Arrays.asList(word.getCells()).indexOf(word.getActiveCell()));
            // Key codes start at 101 for A, so C gives 101 + 2 = 103, and a space in the answer
            // maps to 127.
            grid.onKey(grid, 101 + (letter == ' ' ? 26 : Character.toUpperCase(letter) - 'A'), null);
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return play;
    }

    /**
     * Builds and starts PlayActivity for one level and waits until the grid has a current word,
     * which shows the level has loaded.
     */
    public static ActivityController<PlayActivity> openLevel(String category, String file) {
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.newIntent(RuntimeEnvironment.getApplication(), category, file, false)).setup();
        GridWordView grid = controller.get().findViewById(R.id.grid);
        waitFor(() -> grid.getCurrentWord() != null);
        return controller;
    }

    /**
     * Idles before and after the click so the hint button is ready, and the fragment transaction
     * has run before the fragment list is searched.
     */
    public static HintsFragment openHints(PlayActivity play) {
        idle();
        play.findViewById(R.id.btnHint).performClick();
        idle();
        return fragment(play.getSupportFragmentManager().getFragments(), HintsFragment.class);
    }

    /**
     * Reads the player's "single" snapshot; empty content means nothing is saved yet and gives
     * null, and a read failure fails the test.
     */
    private GameSaveCodec.Snapshot cloudSave(GoogleSignInAccount account) {
        try {
            byte[] bytes = Games.getSnapshotsClient(app, account).open("single", true, 3).getResult().getData()
                    .getSnapshotContents().readFully();
            return bytes.length == 0 ? null : GameSaveCodec.INSTANCE.deserialize(bytes);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Menu menu(StartActivity start) {
        return ((NavigationView) start.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Returns the first fragment of the given type, failing the test when none is attached.
     */
    public static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Advances the main looper's clock by 100 ms and runs every task due by then.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Up to 500 rounds of idle plus a real 10 ms sleep, about 5 seconds of wall time and 50
     * seconds of looper time. The sleep gives work on other threads time to post its results
     * before the next check.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
