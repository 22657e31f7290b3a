/*
 * Sends app events to Yandex Metrica, activating the library in the constructor with a fixed
 * configuration and automatic activity tracking. A static enabled switch guards every method: when
 * it is false, the constructor skips activation and each report returns without sending. Level
 * solve, content selection, hint and clue-edit events pack their details into nested JSON, keyed
 * by category and then by level or file. That JSON is sent either as a map attribute or as a
 * string payload. Content selection, clue edits and feedback push the library's event buffer right
 * after reporting, so these events go out without waiting.
 */
package com.belmelor.android.crossword.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.belmelor.android.crossword.util.ThemeUtils;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.core.Level;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class YandexMetricaTracker implements EventTracker {

    /**
     * Static and set to true, so the switch applies to every instance at once.
     */
    private static boolean enabled = true;

    /**
     * Formats the feedback date stamp as year-month-day with an English locale.
     */
    private final SimpleDateFormat dateFormat;
    private AppPreferences settings;

    YandexMetricaTracker(Application application, AppPreferences settings) {
        this.settings = settings;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        if (enabled) {
            // Creating an extended library configuration.
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                    .withInstalledAppCollecting(false)
                    .withLocationTracking(false)
                    .withSessionTimeout(5 * 60)
                    .withNativeCrashReporting(false)
                    .build();

            YandexMetrica.activate(application, config);
            YandexMetrica.enableActivityAutoTracking(application);
        }
    }

    @Override
    public void reportLevelSolved(Level level, String category) {
        if (!enabled) return;

        // Example: category "easy", level "7", 2 hints and 95 seconds give "level" =
        // {"easy":{"7":{"hints":2,"time_seconds":95}}}, alongside "locale".
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonLevelCategory = new JSONObject();
            JSONObject jsonLevels = new JSONObject();
            JSONObject jsonLevel = new JSONObject();

            jsonLevel.put("hints", level.getHintUsed());
            jsonLevel.put("time_seconds", level.seconds);

            String lang = LocaleManager.getLocale();
            // A null locale is recorded as the text "null", so the attribute is always present.
            map.put("locale", lang != null ? lang : "null");
            jsonLevels.put(level.name, jsonLevel);
            jsonLevelCategory.put(category, jsonLevels);

            map.put("level", jsonLevelCategory);
        } catch (JSONException e) {
            // On a JSON failure the event is still sent, possibly without the "level" entry.
            Timber.d(e);
        }
        YandexMetrica.reportEvent("on level solve", map);
    }

    @Override
    public void reportAdLeftApplication() {
        if (!enabled) return;

        YandexMetrica.reportEvent("onAdLeftApplication");
    }

    @Override
    public void reportContentSelected(Context context, String category, String name) {
        if (!enabled) return;

        Map<String, Object> map = new HashMap<>();

        // Here the theme is read through a static call on AppPreferences, not through the stored
        // settings instance.
        map.put("theme", ThemeUtils.getThemeName(context, AppPreferences.getTheme()));

        String lang = LocaleManager.getLocale();
        map.put("locale", lang != null ? lang : "null");

        try {
            JSONObject jsonLevelCategory = new JSONObject();
            JSONObject jsonLevels = new JSONObject();
            JSONObject jsonLevel = new JSONObject();

            // Carries the player's total hints used and hints currently held, nested under
            // category and then level name.
            jsonLevel.put("hints_total_used", settings.getHintUsedCount());
            jsonLevel.put("hints_current", settings.getHintsCount());
            jsonLevels.put(name, jsonLevel);
            jsonLevelCategory.put(category, jsonLevels);
            map.put("LEVEL", jsonLevelCategory);
        } catch (JSONException e) {
            Timber.d(e);
        }

        YandexMetrica.reportEvent("on START PLAY", map);
        // Flushes straight after reporting, so the start-of-play event is sent at once.
        YandexMetrica.sendEventsBuffer();
    }

    @Override
    public void reportHintUsed(int count, Level level, String answer) {
        if (!enabled) return;

        // Stays null when no level is given or JSON building fails, and the event is then sent
        // with a null payload.
        String message = null;
        if (level != null) {
            try {
                JSONObject jsonLevelCategory = new JSONObject();
                JSONObject jsonLevels = new JSONObject();
                JSONObject jsonLevel = new JSONObject();
                jsonLevel.put("word", answer);
                jsonLevel.put("count", count);
                jsonLevels.put(level.name, jsonLevel);
                // Unlike level solve, the category comes from the level itself, giving e.g.
                // {"easy":{"7":{"word":"CAT","count":1}}} as a string.
                jsonLevelCategory.put(level.getCategory(), jsonLevels);

                message = jsonLevelCategory.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        YandexMetrica.reportEvent("On Hint", message);
    }

    @Override
    public void reportWordsListClick(String direction) {
        if (!enabled) return;

        Map<String, Object> map = new HashMap<>();
        map.put("direction", direction);
        YandexMetrica.reportEvent("ShowWordsListClick", map);
    }

    @Override
    public void reportEvent(String eventName) {
        if (!enabled) return;

        YandexMetrica.reportEvent(eventName);
    }

    @Override
    public void reportEvent(String eventName, String value) {
        if (!enabled) return;

        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        YandexMetrica.reportEvent(eventName, map);
    }

    @Override
    public void reportThemeChanged(String name) {
        if (!enabled) return;

        // The theme name is passed directly as the event's string payload rather than in a map.
        YandexMetrica.reportEvent("OnUIThemeChanged", name);
    }

    @Override
    public void reportTryGetHint() {
        if (!enabled) return;

        Map<String, Object> map = new HashMap<>();
        // Records the preference value, read with a default of true, under the attribute
        // "personal_ads".
        map.put("personal_ads", settings.getIapAcknowledged(true).booleanValue());
        YandexMetrica.reportEvent("OnTryGetHint", map);
    }

    @Override
    public void reportAdReward() {
        if (!enabled) return;

        YandexMetrica.reportEvent("OnAdReward");
    }

    @Override
    public void reportClueEdited(String category, String file, String word) {
        if (!enabled) return;

        String message = null;
        // Without a category no JSON is built and the event carries a null payload; category
        // "easy", file "f1" and word "CAT" give {"easy":{"f1":"CAT"}}.
        if (category != null) {
            try {
                JSONObject jsonWordCategory = new JSONObject();
                JSONObject jsonWords = new JSONObject();
                jsonWords.put(file, word);
                jsonWordCategory.put(category, jsonWords);

                message = jsonWordCategory.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        YandexMetrica.reportEvent("EditClue", message);
        // Forces the buffered edit event out at once.
        flush();
    }

    @Override
    public void flush() {
        if (!enabled) return;

        YandexMetrica.sendEventsBuffer();
    }


    @Override
    public void reportFeedback(String message) {
        // A null message or a disabled tracker sends nothing.
        if (enabled && message != null) {
            StringBuilder text = new StringBuilder(message);

            try {
                // Appends with no space before the bracket, e.g. "Hi" becomes "Hi(version: 15,
                // time: <yyyy-MM-dd>, os: <Android release>)".
                text.append("(");
                text.append("version: ");
                text.append(15);
                text.append(", time: ");
                text.append(dateFormat.format(new Date()));
                text.append(", os: ");
                text.append(Build.VERSION.RELEASE);
                text.append(")");
            } catch (Exception ignored) { }

            Map<String, Object> map = new HashMap<>();
            map.put("value", text.toString());
            // Sent as a map with the key "value", the same shape the two-argument reportEvent
            // uses, and then flushed.
            YandexMetrica.reportEvent("Feedback", map);
            flush();
        }
    }
}
