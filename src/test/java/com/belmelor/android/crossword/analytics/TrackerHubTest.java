/*
 * Checks that opening a level and using a letter hint on the play screen logs events in each
 * analytics library's recorder, and that the hints-for-video value from remote config drives both
 * the dialog's offer and the reward paid. openLevel, openHints and idle are shared helpers from
 * GamesManagerTest. setUp fixes the locale and makes ad requests fill, so the rewarded video in
 * the second test can load and play.
 */
package com.belmelor.android.crossword.analytics;

import android.app.Application;
import android.util.Pair;
import android.widget.TextView;

import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LocaleManager;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orium.english.crosswords.R;
import com.yandex.metrica.YandexMetrica;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belmelor.android.crossword.util.GamesManagerTest.idle;
import static com.belmelor.android.crossword.util.GamesManagerTest.openHints;
import static com.belmelor.android.crossword.util.GamesManagerTest.openLevel;

/** Analytics and remote config as the play screen uses them, on the Yandex, Firebase and Fabric stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackerHubTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void setUp() {
        LocaleManager.setLocale("ru");
        AdRequest.setFillAvailable(true);
    }

    // Job: the play screen's events (level opened, letter hint) reach each tracker.
    @Test public void playScreenEventsReachEveryTracker() {
        // The recorder list may already hold events, so only the sublist from this count onward is
        // examined below.
        int yandexBefore = YandexMetrica.getReportedEvents().size();
        PlayActivity play = openLevel("easy0", "1").get();
        openHints(play).getView().findViewById(R.id.btn_hint_open_letter).performClick();
        idle();
        List<String> yandex = new ArrayList<>();
        for (Object[] event : YandexMetrica.getReportedEvents().subList(yandexBefore, YandexMetrica.getReportedEvents().size())) {
            // The first element of each recorded entry is read as the event name.
            yandex.add((String) event[0]);
        }
        assertTrue(yandex.toString(), yandex.contains("on START PLAY") && yandex.contains("On Hint"));
        List<String> firebase = new ArrayList<>();
        // Each logged Firebase event is a pair, and only its name (first) is collected.
        for (Pair<String, ?> event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) firebase.add(event.first);
        assertTrue(firebase.toString(), firebase.contains("select_content") && firebase.contains("Hint"));
        List<String> answers = new ArrayList<>();
        for (AnswersEvent<?> event : Answers.getInstance().getLoggedEvents()) answers.add(event.getEventName() + event.getAttributes());
        // The name is joined with the printed attribute map, so "On Hint{count=5}" means a hint
        // event whose count attribute was 5.
        assertTrue(answers.toString(), answers.contains("levelStart{levelName=easy0_1}") && answers.contains("On Hint{count=5}"));
    }

    // Job: RemoteConfigManager's hints-for-video value, default then fetched, is what the hints dialog offers and the video pays.
    @Test public void remoteConfigDefaultThenFetchedValue() {
        TextView video = openHints(openLevel("easy0", "1").get()).getView().findViewById(R.id.btn_hint_see_video);
        // With no server value set, the offer shows the default of 15 hints.
        assertEquals(app.getString(R.string.dialog_hints_show_video, "15"), video.getText().toString());
        // A server value of 4 makes the offer read 20. The test pins only this pairing of input
        // and shown number, not how it is derived.
        FirebaseRemoteConfig.getInstance().putServerValue("hints_for_video", "4");
        video = openHints(openLevel("easy0", "1").get()).getView().findViewById(R.id.btn_hint_see_video);
        assertEquals(app.getString(R.string.dialog_hints_show_video, "20"), video.getText().toString());
        video.performClick();
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(app);
        // Watching to the end and then closing the ad triggers the reward. 35 is the hints count
        // the preferences hold after that reward.
        ad.watchToEnd("hints", 1);
        ad.closeAd();
        assertEquals(35, new AppPreferences(app).getHintsCount());
    }
}
