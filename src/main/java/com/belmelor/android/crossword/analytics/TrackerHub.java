/*
 * Fans each app event out to every registered analytics back end in turn: Yandex Metrica, then
 * Firebase, then the Answers-based tracker. The tracker list is static, so all TrackerHub
 * instances share it, and building a new hub clears and refills it with freshly constructed back
 * ends. Each method either forwards to the matching tracker method or turns an app action into a
 * named generic event with an optional string value. For example, a share becomes "App_Share" and
 * a background change becomes "change_bg" with "color" or "image". Calls run synchronously in list
 * order, so an exception from one tracker stops the later ones for that event.
 */
package com.belmelor.android.crossword.analytics;

import android.app.Application;
import android.content.Context;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackerHub {
    /**
     * Shared across instances; it holds exactly the three trackers added by the latest constructor
     * call.
     */
    private static final List<EventTracker> trackers = new ArrayList<>();

    public TrackerHub(Application application, AppPreferences settings) {
        // Clearing first stops a second construction from adding a second set of trackers, which
        // would report each event twice.
        trackers.clear();
        trackers.add(new YandexMetricaTracker(application, settings));
        trackers.add(new FirebaseTracker(application, settings));
        trackers.add(new AppMetricaTracker());
    }

    public void reportLevelSolved(Level level, String category) {
        for (EventTracker tracker : trackers) {
            tracker.reportLevelSolved(level, category);
        }
    }

    public void reportAdLeftApplication() {
        for (EventTracker tracker : trackers) {
            tracker.reportAdLeftApplication();
        }
    }

    public void reportContentSelected(Context context, String category, String name) {
        for (EventTracker tracker : trackers) {
            tracker.reportContentSelected(context, category, name);
        }
    }

    public void reportHintUsed(int count, Word word, Level level) {
        // The word is reduced to its answer text here; a null word gives a null answer to every
        // tracker.
        String answer = word != null ? word.getAnswer() : null;
        for (EventTracker tracker : trackers) {
            tracker.reportHintUsed(count, level, answer);
        }
    }

    public void reportWordsListClick(String direction) {
        for (EventTracker tracker : trackers) {
            tracker.reportWordsListClick(direction);
        }
    }

    public void reportThemeChanged(String name) {
        for (EventTracker tracker : trackers) {
            tracker.reportThemeChanged(name);
        }
    }

    public void reportTryGetHint() {
        for (EventTracker tracker : trackers) {
            tracker.reportTryGetHint();
        }
    }

    public void reportAdReward() {
        for (EventTracker tracker : trackers) {
            tracker.reportAdReward();
        }
    }

    public void flush() {
        for (EventTracker tracker : trackers) {
            tracker.flush();
        }
    }

    public void reportFeedback(String message) {
        for (EventTracker tracker : trackers) {
            tracker.reportFeedback(message);
        }
    }

    public void sendFeedback(String contact, String message) {
        // Example: message "Nice game" with contact "none" is sent as "Nice game (none)" under the
        // event "Feedback".
        String val = String.format("%s (%s)", message, contact);
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("Feedback", val);
        }
    }

    public void onBtnHelp() {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("Btn Help");
        }
    }

    public void reportPromo(String name) {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("Promo", name);
        }
    }

    public void reportAskFriend() {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("Ask_Friend");
        }
    }

    public void reportAppShare() {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("App_Share");
        }
    }

    public void reportBackgroundChange(boolean solidColor) {
        for (EventTracker tracker : trackers) {
            // true maps to "color" and false maps to "image".
            tracker.reportEvent("change_bg", solidColor ? "color" : "image");
        }
    }

    public void reportLevelDataClear(Level level) {
        // A null level sends nothing, because its full name is needed as the value.
        if (level != null) {
            for (EventTracker tracker : trackers) {
                tracker.reportEvent("lvl_data_clear", level.getFullName());
            }
        }
    }

    public void reportLevelUnlock(String level) {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("lvl_unlock", level);
        }
    }

    public void reportBuyClick(String id) {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("click_buy", id);
        }
    }

    public void reportHintsBought(String id) {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent("hints_bought", id);
        }
    }

    public void reportDoubleReward(int amount) {
        for (EventTracker tracker : trackers) {
            // The amount is sent as decimal text, e.g. 50 becomes "50".
            tracker.reportEvent("reward_double", String.valueOf(amount));
        }
    }

    public void reportClueEdited(String category, String file, String word) {
        for (EventTracker tracker : trackers) {
            tracker.reportClueEdited(category, file, word);
        }
    }

    /**
     * Generic entry point that accepts any event name; the level-generation helpers below build on
     * it.
     */
    public void logEvent(String name, String value) {
        for (EventTracker tracker : trackers) {
            tracker.reportEvent(name, value);
        }
    }

    /**
     * A generated level: for example size 11, "2" seconds, categories "easy0, tema" and
     * difficulty 3 send "11x11 2s easy0, tema 3".
     */
    public void levelGenerated(int size, String seconds, String categories, int difficulty) {
        logEvent("level_generated", String.format(Locale.ENGLISH, "%dx%d %ss %s %d", size, size, seconds, categories, difficulty));
    }

    /**
     * A generation that gave no level: "failed 2s".
     */
    public void levelGenerated(String result, String seconds) {
        logEvent("level_generated", result + " " + seconds + "s");
    }
}
