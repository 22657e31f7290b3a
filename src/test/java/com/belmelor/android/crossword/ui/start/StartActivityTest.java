/*
 * Robolectric tests that drive StartActivity through each of its jobs: level pages, locking, the
 * resume sheet, the daily reward, language switching, drawer and menu targets, the rate prompt and
 * ad consent. setUp makes io Rx work run inline and computation work run on a TestScheduler whose
 * virtual time moves only when a test advances it. It also makes arch-component executors run
 * inline, so all background and posted work happens on the test thread. start() then pushes the
 * activity through looper and clock time before returning it. Tests arrange state through the
 * shared AppPreferences repository before a start and read it back after clicks.
 */
package com.belmelor.android.crossword.ui.start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.animation.FlyingStarAnimator;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.fragments.DailyRewardDialog;
import com.belmelor.android.crossword.fragments.LevelInfoDialog;
import com.belmelor.android.crossword.main.FeedbackActivity;
import com.belmelor.android.crossword.manage.ManageWordsActivity;
import com.belmelor.android.crossword.manage.WordListActivity;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.DateUtils;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.orium.english.crosswords.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Used as the computation scheduler: timers and delays there fire only when advanceTimeBy
     * moves this clock, letting tests stop mid-animation, as the badge checks do.
     */
    private final TestScheduler clock = new TestScheduler();
    private AppPreferences prefs;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Disk-io and main-thread posts run at once and every thread counts as main, so LiveData
        // updates and arch-component background work finish before the next line of the test.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable r) { r.run(); }
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        AdRequest.setFillAvailable(true);
        // Reads and writes the same stored values the activity uses, which is what lets assertions
        // see the effect of clicks such as hide-solved or paying for a level.
        prefs = ((App) RuntimeEnvironment.getApplication()).getAppComponent().getRepository();
        // Russian is set for every test because the expected tabs, counts and texts are those of
        // "ru": four categories and three easy0 levels.
        LocaleManager.setLocale("ru");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // A null delegate returns ArchTaskExecutor to its default executor, so the inline one does
        // not carry into other test classes.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private void idle() {
        // Runs only messages already due; delayed posts need idleFor or the clock advance in
        // start().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so creation work is posted, then advances the computation clock one second so
     * delayed Rx steps fire, then idles again to run the main-thread work those steps posted.
     */
    private StartActivity start(Intent intent) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        idle();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        return activity;
    }

    /**
     * Moves back whole calendar days while keeping the current time of day, so daysAgo(0) is now
     * and daysAgo(1) is the same clock time yesterday.
     */
    private static long daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day.getTimeInMillis();
    }

    /**
     * Marks the player as returning, then sets the streak counter and last-open time that the
     * start's daily check reads; the pair decides between the reward dialog, the resume sheet or
     * neither.
     */
    private StartActivity startOnNewDay(int counter, long lastOpen) {
        AppPreferences.markNotFirstPlay();
        prefs.setDailyRewardCounter(counter);
        prefs.setLastOpenTime(lastOpen);
        return start(null);
    }

    /** The next screen opened, past the Play Games sign-in offered on the first start. */
    private static Intent next(Activity activity) {
        // Skips any Play Games sign-in intents queued ahead of the screen under test; returns null
        // once the queue is empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Looks the page up by the pager's fragment tag, so the page must already have been created by
     * the pager.
     */
    private static RecyclerView page(StartActivity activity, int index) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        return page.getView().findViewById(android.R.id.list);
    }

    private static View card(StartActivity activity, int page, int position) {
        // Only works for positions the RecyclerView has bound after an idle; an unbound position
        // yields null and a NullPointerException here.
        return page(activity, page).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the type, or null; the null case is what the "not
     * offered" assertions check.
     */
    private static <T extends Fragment> T shown(StartActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Builds the level from its asset, types the first crossing word's answer one character at a
     * time and saves it, so one of that level's five words is solved: easy0 level 2 then shows "2
     * (20%)" and "Progress: 1/5".
     */
    private void saveOneWordSolved(String category, String file) {
        Level level = Level.buildLevel(LevelStorage.loadAssetLevel(file, category), category);
        Word word = level.wordsCross.get(0);
        word.select(null);
        for (int i = 0; i < word.getAnswer().length(); i++) word.setLetter(word.getAnswer().substring(i, i + 1));
        LevelStorage.saveLevel(level, category);
    }

    /**
     * Acts on whichever dialog opened last, so calls must follow the order in which the dialogs
     * appear; the idle runs work the click posted.
     */
    private void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    // Job 1: categories in tabs and drawer; each page shows its levels with progress, lock and the hide-solved toggle.
    @Test
    public void categoriesShowLevelsWithProgressLockAndHideSolved() {
        // Saved before the activity starts so its first load already sees the partial progress.
        saveOneWordSolved("easy0", "2");
        StartActivity activity = start(null);
        // Scoring easy0 level 3 after startup makes it solved; the idle lets the list pick that
        // up, and hide-solved later drops it, taking three cards to two.
        activity.database.saveScore(Level.getFullName("easy0", "3"), 120, 0, 60);
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        String[] names = {"Easy", "3000 words", "5000 words", "Thematic"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            // Drawer item ids equal category positions 0 to 3, which findItem(i) and
            // performIdentifierAction(2, 0) depend on.
            assertEquals(names[i], drawer.findItem(i).getTitle().toString());
        }
        assertEquals(3, page(activity, 0).getAdapter().getItemCount());
        assertEquals("1", text(card(activity, 0, 0), R.id.levelName));
        assertEquals("2 (20%)", text(card(activity, 0, 1), R.id.levelName));
        assertEquals(View.VISIBLE, card(activity, 0, 1).findViewById(R.id.tv_progress).getVisibility());
        // Level 1 has no saved progress, so its progress view is gone while level 2's is visible.
        assertEquals(View.GONE, card(activity, 0, 0).findViewById(R.id.tv_progress).getVisibility());
        assertTrue(((ImageView) card(activity, 0, 0).findViewById(R.id.levelImage)).getDrawable() != null);

        shadowOf(activity).clickMenuItem(R.id.menu_id_hide_solved);
        idle();
        assertTrue(prefs.isHideSolved());
        assertEquals(2, page(activity, 0).getAdapter().getItemCount());

        // Item id 2 is the third category, so the pager moves to page 2.
        drawer.performIdentifierAction(2, 0);
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(7, page(activity, 2).getAdapter().getItemCount());
        // On this seven-level page, positions 0 to 5 are unlocked in a fresh state and only
        // position 6, level 7, shows the lock.
        assertEquals(View.GONE, card(activity, 2, 5).findViewById(R.id.iv_locked).getVisibility());
        assertEquals(View.VISIBLE, card(activity, 2, 6).findViewById(R.id.iv_locked).getVisibility());
    }

    // Job 2: a tap on an unlocked level opens PlayActivity on it.
    @Test
    public void tapOnUnlockedLevelOpensPlayActivity() {
        StartActivity activity = start(null);
        card(activity, 0, 1).performClick();
        Intent play = next(activity);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // Bundle has no value equality, so the extras are compared via toString against an intent
        // built for easy0 level "2" with false, which also proves card position 1 is level 2.
        assertEquals(PlayActivity.newIntent(activity, "easy0", "2", false).getExtras().toString(),
                play.getExtras().toString());
    }

    // Job 3: a locked level is unlocked for the price in hints; with too few hints the code says so.
    @Test
    public void lockedLevelUnlocksForItsPriceOrSaysNotEnoughHints() {
        StartActivity activity = start(null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // A locked card opens a confirmation whose text carries the price of 20 hints.
        card(activity, 2, 6).performClick();
        assertEquals("Unlock this level for 20 hints?\nOr solve the levels before it.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Not enough hints", ShadowToast.getTextOfLatestToast());
        // The default stock of 15 is below the price of 20, so nothing is charged and the card
        // stays activated, its locked state.
        assertEquals(15, prefs.getHintsCount());
        assertTrue(card(activity, 2, 6).isActivated());

        // 15 plus 5 is exactly 20: paying leaves 0 hints and clears the lock, and the next tap
        // opens level "7".
        prefs.addHints(5);
        card(activity, 2, 6).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, prefs.getHintsCount());
        assertFalse(card(activity, 2, 6).isActivated());
        card(activity, 2, 6).performClick();
        assertEquals("7", next(activity).getStringExtra("extras_selected_level"));
    }

    // Job 4: the last unfinished level is offered on a day with no reward; its button opens it; a solved one is not offered.
    @Test
    public void resumeOffersLastUnfinishedLevelAndOpensIt() {
        saveOneWordSolved("easy0", "2");
        prefs.saveLastLevel("easy0", "2");
        // Counter 1 with the last open at this moment is the same day, so no reward is due and the
        // resume sheet for the saved level shows instead.
        StartActivity activity = startOnNewDay(1, daysAgo(0));
        View sheet = shown(activity, LevelInfoDialog.class).getView();
        assertEquals("Continue Easy 2?", text(sheet, R.id.tv_title));
        assertEquals("Progress: 1/5", text(sheet, R.id.tv_progress));
        sheet.findViewById(R.id.btn_resume).performClick();
        Intent play = next(activity);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", play.getStringExtra("extras_selected_level"));

        // Scoring that level makes it solved, and a fresh start no longer offers it.
        activity.database.saveScore(Level.getFullName("easy0", "2"), 100, 0, 60);
        assertNull(shown(start(null), LevelInfoDialog.class));
    }

    // Job 5: on a new day the reward dialog credits the streak's hints, stars fly to the badge, a video doubles it.
    @Test
    public void dailyRewardCreditsStreakFliesStarsAndDoublesAfterVideo() {
        // Counter 5 and a last open yesterday continue the streak: day 5 pays 25, so hints go from
        // 15 to 40 and the counter moves to 6.
        StartActivity activity = startOnNewDay(5, daysAgo(1));
        View dialog = shown(activity, DailyRewardDialog.class).getView();
        assertEquals("Your daily reward: 25 hints", text(dialog, R.id.tv_today_reward));
        assertTrue(dialog.findViewById(R.id.tv_reward_5).isActivated());
        assertEquals(40, prefs.getHintsCount());
        assertEquals(6, prefs.getDailyRewardCounter());
        // Part of the virtual and looper time leaves the badge at 20; only after more of both does
        // it reach the credited 40, so the badge counts up as the stars land.
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("20", text(activity.getWindow().getDecorView(), R.id.tv_badge));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("40", text(activity.getWindow().getDecorView(), R.id.tv_badge));

        dialog.findViewById(R.id.btn_double).performClick();
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(activity);
        assertTrue(video.isShowing());
        // Finishing the video credits the reward again: 40 plus 25 is 65, and getDdrdValue then
        // holds today's DAY_OF_YEAR.
        video.watchToEnd("hints", 1);
        video.closeAd();
        assertEquals(65, prefs.getHintsCount());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs.getDdrdValue());
    }

    // Rule: a star started again before its first flight ends lands both times
    @Test
    public void starStartedTwiceLandsTwice() {
        // A new-day start is used only to get a laid-out dialog whose views the star can fly
        // between.
        View dialog = shown(startOnNewDay(1, daysAgo(1)), DailyRewardDialog.class).getView();
        int[] landed = new int[1];
        FlyingStarAnimator star = new FlyingStarAnimator(dialog.getContext(), 1).setContainer(dialog.findViewById(R.id.root))
                .setSourceView(dialog.findViewById(R.id.tv_reward_1)).setTargetView(dialog.findViewById(R.id.title))
                .setAnimationListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) { landed[0]++; }
                });
        // The second start comes before any looper time passes, so it hits the first flight still
        // running; both must still call onAnimationEnd.
        star.start();
        star.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, landed[0]);
    }

    // Rule: the streak day (DateUtils, StartActivity's daily check): a missed day restarts it, the same day gives nothing
    // (the badge shows the days and the share bonus, paid once), 5 caps it.
    @Test
    public void streakDaysAndShareBonusOnce() {
        Date jan1 = new GregorianCalendar(2024, Calendar.JANUARY, 1, 9, 0).getTime();
        // Eleven o'clock at night before a nine o'clock morning is only ten hours apart yet yields
        // 1, so the comparison counts calendar days: same instant 0, two days back -1.
        assertEquals(1, DateUtils.compareWithPreviousDay(new GregorianCalendar(2023, 11, 31, 23, 0).getTimeInMillis(), jan1));
        assertEquals(0, DateUtils.compareWithPreviousDay(jan1.getTime(), jan1));
        assertEquals(-1, DateUtils.compareWithPreviousDay(new GregorianCalendar(2023, 11, 30, 9, 0).getTimeInMillis(), jan1));

        // Counter 4 with a two-day gap restarts the streak: day 1 pays 5 and the counter becomes
        // 2.
        StartActivity missed = startOnNewDay(4, daysAgo(2));
        assertEquals("Your daily reward: 5 hints",
                text(shown(missed, DailyRewardDialog.class).getView(), R.id.tv_today_reward));
        assertEquals(2, prefs.getDailyRewardCounter());
        StartActivity sameDay = start(null);
        assertNull(shown(sameDay, DailyRewardDialog.class));
        assertEquals(2, prefs.getDailyRewardCounter());
        // 15 plus the 5 from the restarted streak; the same-day start added nothing.
        assertEquals(20, prefs.getHintsCount());
        // The click goes to the badge text's parent, which opens the rewards summary.
        View badge = (View) sameDay.findViewById(R.id.tv_badge).getParent();
        badge.performClick();
        idle();
        View summary = shown(sameDay, DailyRewardDialog.class).getView();
        assertEquals("Daily rewards", text(summary, R.id.title));
        assertTrue(summary.findViewById(R.id.tv_reward_1).isActivated());
        summary.findViewById(R.id.btn_share).performClick();
        // Sharing pays 25 once: 20 becomes 45, and the reopened summary hides the share button.
        assertEquals(45, prefs.getHintsCount());
        summary.findViewById(R.id.btn_close).performClick();
        badge.performClick();
        idle();
        assertEquals(View.GONE, shown(sameDay, DailyRewardDialog.class).getView().findViewById(R.id.btn_share).getVisibility());
        // Counter 7 still pays the day-5 amount of 25, and the counter is set to 6, not 8, so the
        // streak day is capped at 5.
        StartActivity capped = startOnNewDay(7, daysAgo(1));
        assertEquals("Your daily reward: 25 hints",
                text(shown(capped, DailyRewardDialog.class).getView(), R.id.tv_today_reward));
        assertEquals(6, prefs.getDailyRewardCounter());
    }

    // Job 6: LanguageDialog from the menu stores the locale and restarts StartActivity in it, with its levels and clues.
    @Test
    public void languageDialogRestartsInSpanishWithItsLevelsAndClues() {
        StartActivity activity = start(null);
        shadowOf(activity).clickMenuItem(R.id.menu_id_lang);
        idle();
        // Picking Spanish stores "es" and finishes the activity; the restart intent it queued is
        // fed to start() below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_esp).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("es", prefs.getLocale());
        StartActivity spanish = start(next(activity));
        assertEquals("es", spanish.getResources().getConfiguration().locale.getLanguage());
        // Under "es" the easy category drops out, leaving three tabs, and easy0 lists only two
        // levels, matching the locale filter.
        assertEquals(3, ((TabLayout) spanish.findViewById(R.id.tabs)).getTabCount());
        assertEquals(2, page(spanish, 0).getAdapter().getItemCount());
        Level level = Level.buildLevel(LevelStorage.loadAssetLevel("1", "easy0"), "easy0");
        assertEquals("Edificio en el que vive la gente", level.wordsCross.get(0).getClue());
    }

    // Job 7: the drawer and menu entries open what the code opens; sharing pays 25 hints once; Play Games after sign-in.
    @Test
    public void drawerAndMenuOpenTheirScreens() {
        StartActivity activity = start(null);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each pair is a drawer item id and the activity class its click must start.
        Object[][] opens = {{R.id.nav_letter, FeedbackActivity.class}, {R.id.nav_settings, SettingsActivity.class},
                {R.id.nav_store, StoreActivity.class}, {R.id.nav_manage_words, ManageWordsActivity.class}};
        for (Object[] entry : opens) {
            drawer.performIdentifierAction((Integer) entry[0], 0);
            assertEquals(((Class<?>) entry[1]).getName(), next(activity).getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.menu_id_manage_words);
        Intent words = next(activity);
        assertEquals(WordListActivity.class.getName(), words.getComponent().getClassName());
        // The menu's word list opens for the current page's category, here easy0.
        assertEquals("easy0", words.getStringExtra("category"));
        drawer.performIdentifierAction(R.id.nav_feedback, 0);
        assertEquals("market://details?id=" + activity.getPackageName(), next(activity).getDataString());
        drawer.performIdentifierAction(R.id.nav_share, 0);
        // Sharing twice pays only once: 15 plus 25 gives 40.
        drawer.performIdentifierAction(R.id.nav_share, 0);
        assertEquals(40, prefs.getHintsCount());

        drawer.performIdentifierAction(R.id.nav_sign_in, 0);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // A signed-in account is returned as the sign-in result, which swaps the sign-in item for
        // the leaderboard entry.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                GoogleSignIn.createSignInResultIntent(activity, new GoogleSignInAccount("p1", "ann@example.com", "Ann")));
        idle();
        assertTrue(drawer.findItem(R.id.nav_leader_board).isVisible());
        assertFalse(drawer.findItem(R.id.nav_sign_in).isVisible());
        drawer.performIdentifierAction(R.id.nav_leader_board, 0);
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", next(activity).getAction());
        drawer.performIdentifierAction(R.id.nav_achivements, 0);
        idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", next(activity).getAction());
    }

    // Job 7, rate prompt: after 10 solves, "no" leads to feedback, "yes" then "rate" opens the store for 25 hints; asked once.
    @Test
    public void ratePromptBranches() {
        // Ten solves plus a solve just now are what make the start open the rate prompt.
        for (int i = 0; i < 10; i++) prefs.incrementSolvedCount();
        prefs.setLastSolveTime(System.currentTimeMillis());
        StartActivity activity = start(null);
        // Answering no to the first question, then yes to the next, leads to the feedback screen.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FeedbackActivity.class.getName(), next(activity).getComponent().getClassName());

        // Removing this flag from the default shared preferences lets the prompt show again on the
        // next start.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("ask_rate_was_was_shown").apply();
        activity = start(null);
        // Yes, then rate, opens the store page and pays 25 hints: 15 becomes 40.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), next(activity).getDataString());
        assertEquals(40, prefs.getHintsCount());
        Dialog last = ShadowDialog.getLatestDialog();
        start(null);
        // The third start opens no new dialog, so the latest one is still the same instance: the
        // prompt is asked once.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    // Job 8: in the EEA the consent dialog is asked for; the answer is stored where the ads code reads it.
    @Test
    public void consentDialogAnswerIsStoredForAds() {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        // The debug geography makes the consent SDK treat the device as inside the EEA, which is
        // what brings up the dialog.
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        StartActivity activity = start(null);
        assertTrue(GDPR.getInstance().isDialogShown());
        // The dialog must use the very object adManager holds, compared by identity.
        assertTrue(GDPR.getInstance().getDialogSetup() == activity.adManager.getAdsConfig());
        GDPR.getInstance().answerDialog(GDPRConsent.PERSONAL_CONSENT);
        // The personal-consent answer shows up both in getIapAcknowledged(null) and as
        // PERSONALIZED in ConsentInformation.
        assertEquals(Boolean.TRUE, prefs.getIapAcknowledged(null));
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
    }
}
