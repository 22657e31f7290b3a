/*
 * Drives StartActivity, PlayActivity and its HintsFragment under Robolectric and checks the ad and
 * consent effects they leave. These are the GDPR dialog and stored consent, hints credited by a
 * rewarded video, the video following the activity lifecycle, when an interstitial replaces the
 * showing one, and the 60-second video cooldown. setUp points RxJava's computation scheduler at
 * one TestScheduler, so countdowns move only when a test calls advanceTimeBy. tearDown undoes that
 * and the GDPR request location, both global state that would otherwise reach the next test. The
 * helpers idle, openLevel and openHints come from GamesManagerTest.
 */
package com.belmelor.android.crossword.util;

import android.app.Application;
import android.widget.TextView;

import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRLocation;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.belmelor.android.crossword.util.GamesManagerTest.idle;
import static com.belmelor.android.crossword.util.GamesManagerTest.openHints;
import static com.belmelor.android.crossword.util.GamesManagerTest.openLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Ads through the screens that call AdManager, on the ads and consent stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock shared by all tests; because setUp hands it out for every computation
     * scheduler, the cooldown countdown in rewardedVideoCooldown advances only through
     * advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before public void setUp() {
        // The "ru" locale lists every level of a category (see
        // LevelStorageTest.localeFiltersLevels), so openLevel can find easy0 level 1.
        LocaleManager.setLocale("ru");
        AdRequest.setFillAvailable(true);
        // The handler ignores the scheduler it is given and always returns the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After public void tearDown() {
        // Removes the scheduler handler so later test classes get RxJava's real schedulers again.
        RxJavaPlugins.reset();
        GDPR.getInstance().setRequestLocation(GDPRLocation.UNDEFINED);
    }

    // Job: the consent state is asked at start and stored where the ads code reads it.
    @Test public void startAsksConsentOnceAndStoresIt() {
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        // Both the consent debug geography and the dialog's request location are set to the EEA
        // case, so StartActivity is expected to show the dialog.
        GDPR.getInstance().setRequestLocation(GDPRLocation.IN_EAA_OR_UNKNOWN);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        assertTrue(GDPR.getInstance().isDialogShown());
        assertEquals(GDPRLocation.IN_EAA_OR_UNKNOWN, GDPR.getInstance().getDialogLocation());
        GDPR.getInstance().answerDialog(GDPRConsent.PERSONAL_CONSENT);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        // Answering the dialog is also expected to set the IAP acknowledged flag; passing null as
        // the default means an unset flag reads back as null and fails the check.
        assertEquals(Boolean.TRUE, new AppPreferences(app).getIapAcknowledged(null));
        start.pause().stop().destroy();
        // A second StartActivity, started after the first is destroyed, must not ask again because
        // the answer is already stored.
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        assertFalse(GDPR.getInstance().isDialogShown());
    }

    // Job: HintsFragment's rewarded video credits the hints.
    @Test public void hintsVideoCreditsHints() {
        HintsFragment hints = openHints(openLevel("easy0", "1").get());
        hints.getView().findViewById(R.id.btn_hint_see_video).performClick();
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(app);
        assertTrue(video.isShowing());
        video.watchToEnd("hints", 1);
        video.closeAd();
        assertEquals(30, new AppPreferences(app).getHintsCount());
        assertEquals(app.getString(R.string.toast_hints_earned), ShadowToast.getTextOfLatestToast());
    }

    // Job: the rewarded video pauses and resumes with the play screen, and a destroyed screen gets no callback.
    @Test public void videoFollowsPauseResumeAndDestroy() {
        ActivityController<PlayActivity> controller = openLevel("easy0", "1");
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(app);
        controller.pause();
        assertTrue(video.isPaused());
        controller.resume();
        assertFalse(video.isPaused());
        openHints(controller.get()).getView().findViewById(R.id.btn_hint_see_video).performClick();
        // The video is started, then the screen is destroyed before the reward arrives: the hints
        // are still credited, but no toast appears because the destroyed screen gets no callback.
        controller.pause().stop().destroy();
        video.watchToEnd("hints", 1);
        assertEquals(30, new AppPreferences(app).getHintsCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // Rule: PlayActivity.checkAdAfterSolve shows an interstitial on every second solve after the sixth, never for a buyer.
    @Test public void interstitialRule() {
        PlayActivity play = openLevel("easy0", "1").get();
        AppPreferences prefs = new AppPreferences(app);
        InterstitialAd before = InterstitialAd.getShowingAd();
        // Solved counts at the four checks are 6, 7, 8 as a buyer, and 8 not as a buyer; only the
        // last one changes the showing interstitial, so 6 and 7 show none and a buyer is skipped
        // even at 8.
        for (int i = 0; i < 6; i++) prefs.incrementSolvedCount();
        play.checkAdAfterSolve();
        assertSame(before, InterstitialAd.getShowingAd());
        // checkAdAfterSolve finishes the play screen even when it shows no ad; the later calls
        // still run on this finishing activity.
        assertTrue(play.isFinishing());
        prefs.incrementSolvedCount();
        play.checkAdAfterSolve();
        assertSame(before, InterstitialAd.getShowingAd());
        prefs.incrementSolvedCount();
        prefs.setBuyer(true);
        play.checkAdAfterSolve();
        assertSame(before, InterstitialAd.getShowingAd());
        prefs.setBuyer(false);
        play.checkAdAfterSolve();
        assertNotSame(before, InterstitialAd.getShowingAd());
    }

    // Rule: no second video within 60 seconds of the last one; the wait counts down, then a video shows again.
    @Test public void rewardedVideoCooldown() {
        PlayActivity play = openLevel("easy0", "1").get();
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(app);
        HintsFragment hints = openHints(play);
        hints.getView().findViewById(R.id.btn_hint_see_video).performClick();
        // Showing and closing one video starts the 60-second cooldown.
        video.closeAd();
        hints.dismiss();
        hints = openHints(play);
        TextView button = hints.getView().findViewById(R.id.btn_hint_see_video);
        // tv_wait_time holds the seconds left as plain digits; just after the video it must be
        // above 55, and the selected button marks the waiting state.
        int secondsLeft = Integer.parseInt(((TextView) hints.getView().findViewById(R.id.tv_wait_time)).getText().toString());
        assertTrue(button.isSelected() && secondsLeft > 55);
        button.performClick();
        idle();
        assertFalse(video.isShowing());
        assertEquals(app.getString(R.string.toast_no_video_ad_available), ShadowToast.getTextOfLatestToast());
        // For example, with 59 seconds left the clock moves 58 seconds and the button stays
        // selected; the last second ends the wait and clears it, after which a click shows a video
        // again.
        clock.advanceTimeBy(secondsLeft - 1, TimeUnit.SECONDS);
        idle();
        assertTrue(button.isSelected());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertFalse(button.isSelected());
        button.performClick();
        assertTrue(video.isShowing());
    }
}
