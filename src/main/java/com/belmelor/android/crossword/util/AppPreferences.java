/*
 * Wraps the app's default SharedPreferences in typed getters and setters for settings, progress
 * counters, purchase flags, the locale and generator choices, and every write goes through
 * apply(). One SharedPreferences object is kept in a static field. Either init() or the first
 * constructor fills it, and the static methods read it directly, so one of those two must run
 * before any static call. Each instance also keeps two BehaviorSubjects. The constructor seeds
 * them with the stored hints count and the hide-solved flag, and they re-emit whenever addHints or
 * setHideSolved is called on that same instance.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orium.english.crosswords.R;

import java.util.Locale;

public final class AppPreferences {

    /**
     * Points to the same object as the static sharedPrefs; instance methods read through this
     * field and static methods through the static one.
     */
    private final SharedPreferences prefs;
    private final Context context;

    /**
     * Replays the latest hints count to each new subscriber; only addHints on this instance pushes
     * values, so a change made through another AppPreferences instance is not seen here.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> hintsCountSubject = io.reactivex.subjects.BehaviorSubject.create();
    private final io.reactivex.subjects.BehaviorSubject<Boolean> hideSolvedSubject = io.reactivex.subjects.BehaviorSubject.create();

    public AppPreferences(Context context) {

        // Reuses the static instance when init() or an earlier constructor already set it,
        // otherwise creates it and publishes it, so static calls made later also work.
        if (sharedPrefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPrefs = prefs;
        } else {
            prefs = sharedPrefs;
        }

        this.context = context;
        // Seeding here makes hintsCountObservable() and hideSolvedObservable() emit the stored
        // values as soon as someone subscribes, before any change.
        hintsCountSubject.onNext(getHintsCount());
        hideSolvedSubject.onNext(isHideSolved());
    }

    /**
     * Stays null until init() or a constructor runs; the static getters and setters cannot work
     * before that.
     */
    private static SharedPreferences sharedPrefs;

    public void setMenuOpened() {
        prefs
                .edit()
                .putBoolean("KEY_menu_was_opened", true)
                .apply();
    }
    public void setPromptHintShown() {
        prefs
                .edit()
                .putBoolean("KEY_prompt_hint_was_shown", true)
                .apply();
    }

    public boolean isMenuOpened() {
        return prefs.getBoolean("KEY_menu_was_opened", false);
    }

    public boolean isPromptHintShown() {
        return prefs.getBoolean("KEY_prompt_hint_was_shown", false);
    }

    public void setRateAsked() {
        // The key must stay exactly as written, with "was" repeated, or flags saved earlier stop
        // being read.
        prefs.edit().putBoolean("ask_rate_was_was_shown", true).apply();
    }

    public boolean isRateAsked() {
        return prefs.getBoolean("ask_rate_was_was_shown", false);
    }

    public void setFeedbackSent() {
        prefs.edit().putBoolean("feedback_was_sent", true).apply();
    }

    public boolean isFeedbackSent() {
        return prefs.getBoolean("feedback_was_sent", false);
    }

    /**
     * Sets the static instance without building an AppPreferences, so static methods such as
     * getStoredVersion can run early; a later constructor then reuses this object.
     */
    public static void init(Context context) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getTheme() {
        // Returns 0 when no theme has been saved.
        return sharedPrefs.getInt("KEY_THEME", 0);
    }

    /**
     * The key comes from a string resource, so the getter and the setter must resolve it through
     * the same context; def is returned when nothing is stored.
     */
    public String getOrientation(String def) {
        return prefs.getString(context.getString(R.string.pref_key_orientation), def);
    }

    public void setOrientation(String orientation) {
        prefs
                .edit()
                .putString(context.getString(R.string.pref_key_orientation), orientation)
                .apply();
    }

    public void setTheme(int theme) {
        prefs
                .edit()
                .putInt("KEY_THEME", theme)
                .apply();
    }

    public boolean isKeyboardEnabled() {
        // Reads through the static field, which is the same object as prefs, so it matches what
        // setKeyboardEnabled writes; defaults to enabled.
        return sharedPrefs.getBoolean("pref_key_keyboard", true);
    }

    public void setKeyboardEnabled(boolean isEnabled) {
        prefs
                .edit()
                .putBoolean("pref_key_keyboard", isEnabled)
                .apply();
    }

    public void setFullscreen(boolean fullscreen) {
        prefs
                .edit()
                .putBoolean("pref_key_fullscreen", fullscreen)
                .apply();
    }

    public boolean isFullscreen() {
        return prefs.getBoolean("pref_key_fullscreen", true);
    }

    /**
     * Reads the same key as getVersion, but statically; MigrationRunner uses the static pair to
     * track which data migrations have already run.
     */
    public static int getStoredVersion(int defaultVersion) {
        return sharedPrefs.getInt("prefs_key_version", defaultVersion);
    }

    public int getVersion(int defaultVersion) {
        return prefs.getInt("prefs_key_version", defaultVersion);
    }

    public static void setStoredVersion(int versionCode) {
        sharedPrefs
                .edit()
                .putInt("prefs_key_version", versionCode)
                .apply();
    }

    public int getHintsCount() {
        // Defaults to 15 hints until addHints first writes a value.
        return sharedPrefs.getInt("KEY_HINTS_COUNT", 15);
    }

    /**
     * Adds count, which may be negative, to the stored total, writes the sum and emits it. For
     * example, with 15 stored, addHints(5) stores and emits 20, and a following addHints(-20)
     * brings it to 0. The result is not clamped.
     */
    public int addHints(int count) {
        count += getHintsCount();
        prefs
                .edit()
                .putInt("KEY_HINTS_COUNT", count)
                .apply();
        hintsCountSubject.onNext(count);
        return count;
    }

    public io.reactivex.Observable<Integer> hintsCountObservable() {
        // hide() returns a view that cannot be cast back to the subject, so subscribers can only
        // read values.
        return hintsCountSubject.hide();
    }


    public void setLastSolveTime(long solveTime) {
        prefs
                .edit()
                .putLong("SOLVE_LAST_TIME", solveTime)
                .apply();
    }

    public long getLastSolveTime() {
        return prefs.getLong("SOLVE_LAST_TIME", 0);
    }

    public boolean isFirstPlay() {
        return prefs.getBoolean("KEY_FIRST_PLAY", true);
    }

    /**
     * Static so MigrationRunner can call it without an instance; afterwards isFirstPlay returns
     * false.
     */
    public static void markNotFirstPlay() {
        sharedPrefs
                .edit()
                .putBoolean("KEY_FIRST_PLAY", false)
                .apply();
    }

    /**
     * The argument is the default returned when no index is stored, not a lookup key.
     */
    public int getCategoryIndex(int index) {
        return prefs.getInt("pref_key_category_index", index);
    }

    public void setCategoryIndex(int index) {
        prefs
                .edit()
                .putInt("pref_key_category_index", index)
                .apply();
    }

    public boolean isZoomOption() {
        return prefs.getBoolean("KEY_OPTION_ZOOM", true);
    }

    public void setZoomOption(boolean isZoom) {
        prefs
                .edit()
                .putBoolean("KEY_OPTION_ZOOM", isZoom)
                .apply();
    }

    public void setSoundEnabled(boolean enabled) {
        prefs
                .edit()
                .putBoolean("KEY_SOUND", enabled)
                .apply();
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("KEY_SOUND", true);
    }

    public void setSelectFirstEmptyCell(boolean enabled) {
        prefs
                .edit()
                .putBoolean("SEL_FIR_EMP_CELL", enabled)
                .apply();
    }

    public boolean isSelectFirstEmptyCell() {
        return prefs.getBoolean("SEL_FIR_EMP_CELL", false);
    }

    public void setClearIndicatedWords(boolean enabled) {
        prefs
                .edit()
                .putBoolean("CLR_IND_WD", enabled)
                .apply();
    }

    public boolean isClearIndicatedWords() {
        return prefs.getBoolean("CLR_IND_WD", false);
    }

    public void incrementSolvedCount() {
        // Starts from 0 when no count is stored, so the first call stores 1.
        final int solvedCount = prefs.getInt("KEY_SOLVED_COUNT", 0);
        prefs
                .edit()
                .putInt("KEY_SOLVED_COUNT", solvedCount + 1)
                .apply();
    }

    public int getSolvedCount() {
        return prefs.getInt("KEY_SOLVED_COUNT", 0);
    }

    public long getLastOpenTime() {
        return prefs.getLong("LAST_OPEN_TIME", 0);
    }

    public void setLastOpenTime(long time) {
        prefs
                .edit()
                .putLong("LAST_OPEN_TIME", time)
                .apply();
    }

    public int getDailyRewardCounter() {
        // Starts at 1 rather than 0 when nothing is stored.
        return prefs.getInt("DAILY_REWARD_COUNTER", 1);
    }

    public void setDailyRewardCounter(int counter) {
        prefs
                .edit()
                .putInt("DAILY_REWARD_COUNTER", counter)
                .apply();
    }

    public boolean isAppShared() {
        return prefs.getBoolean("APP_SHARE", false);
    }

    public void markAppShared() {
        prefs
                .edit()
                .putBoolean("APP_SHARE", true)
                .apply();
    }

    /**
     * Has three outcomes: the stored true or false when the key exists, or defValue (which may be
     * null) when the key was never set or setIapAcknowledged(null) removed it.
     */
    public Boolean getIapAcknowledged(Boolean defValue) {
        if (prefs.contains("KEY_IUAPA")) {
            return prefs.getBoolean("KEY_IUAPA", false);
        } else {
            return defValue;
        }
    }

    public void setIapAcknowledged(Boolean isAcknowledged) {
        // A null argument removes the key, so getIapAcknowledged falls back to its default again.
        if (isAcknowledged != null) {
            prefs
                    .edit()
                    .putBoolean("KEY_IUAPA", isAcknowledged)
                    .apply();
        } else {
            prefs
                    .edit()
                    .remove("KEY_IUAPA")
                    .apply();
        }
    }

    public void setHideSolved(boolean enabled) {
        prefs
                .edit()
                .putBoolean("KEY_HIDE_SOLVED", enabled)
                .apply();
        // Emitted after the write, so a subscriber that reads isHideSolved() on this value gets
        // the same answer.
        hideSolvedSubject.onNext(enabled);

    }

    public boolean isHideSolved() {
        return prefs.getBoolean("KEY_HIDE_SOLVED", false);
    }

    public io.reactivex.Observable<Boolean> hideSolvedObservable() {
        return hideSolvedSubject.hide();
    }

    public void incrementHintUsed() {
        prefs
                .edit()
                .putInt("HINT_USED_COUNT", prefs.getInt("HINT_USED_COUNT", 0) + 1)
                .apply();
    }

    public int getHintUsedCount() {
        return prefs.getInt("HINT_USED_COUNT", 0);
    }

    /**
     * Stores both parts as one string joined by ';', so category easy0 and file 5 become easy0;5;
     * an empty or missing part clears the entry instead.
     */
    public void saveLastLevel(String category, String file) {
        if (!AppUtils.hasText(category) || !AppUtils.hasText(file)) {
            prefs.edit().remove("LAST_LEVEL").apply();
        } else {
            prefs
                    .edit()
                    .putString("LAST_LEVEL", String.format(Locale.ENGLISH, "%s;%s", category, file))
                    .apply();
        }
    }

    /**
     * Splits the stored text at ';' into category and file, so the example above comes back as the
     * pair (easy0, 5); returns null when nothing is stored.
     */
    public android.support.v4.util.Pair<String, String> getLastLevel() {
        String categoryLevel = prefs.getString("LAST_LEVEL", null);
        if (AppUtils.hasText(categoryLevel)) {
            String[] tokens = categoryLevel.split(";");

            return new android.support.v4.util.Pair<>(tokens[0], tokens[1]);
        } else {
            return null;
        }
    }

    public void setDdrdValue(int value) {
        prefs.edit().putInt("DDRD", value).apply();
    }

    public int getDdrdValue() {
        // Returns -1 until a value has been set.
        return prefs.getInt("DDRD", -1);
    }

    public void setBuyer(boolean buyer) {
        prefs.edit().putBoolean("K_BUYER", buyer).apply();
    }

    public boolean isBuyer() {
        return prefs.getBoolean("K_BUYER", false);
    }
    public void setLocalePref(String locale) {
        prefs.edit().putString("K_LOCALE", locale).apply();
    }

    public String getLocale() {
        // Returns null until a locale is chosen; LocaleManager caches this value.
        return prefs.getString("K_LOCALE", null);
    }
    public boolean isBlackCellsOption() {
        return prefs.getBoolean("K_OPT_BLACK_C", true);
    }

    public void setBlackCellsOption(boolean enabled) {
        prefs.edit().putBoolean("K_OPT_BLACK_C", enabled).apply();
    }

    public boolean isSoundCellsOption() {
        return prefs.getBoolean("K_OPT_SOUND_C", true);
    }

    public void setSoundCellsOption(boolean enabled) {
        prefs.edit().putBoolean("K_OPT_SOUND_C", enabled).apply();
    }

    /**
     * The generator's clue set (a category name or "All"); null when never chosen.
     */
    public String getClueSet() {
        return prefs.getString("K_GEN_CLUE_SET", null);
    }

    public void setClueSet(String clueSet) {
        prefs.edit().putString("K_GEN_CLUE_SET", clueSet).apply();
    }

    /**
     * Position in the generator's size list; 2 (11x11) until chosen.
     */
    public int getSizePosition() {
        return prefs.getInt("K_GEN_SIZE_POS", 2);
    }

    public void setSizePosition(int position) {
        prefs.edit().putInt("K_GEN_SIZE_POS", position).apply();
    }

    /**
     * Position in the generator's difficulty list; 3 (the last, no letters given) until chosen.
     */
    public int getDifficultyPosition() {
        return prefs.getInt("K_GEN_DIFFICULTY_POS", 3);
    }

    public void setDifficultyPosition(int position) {
        prefs.edit().putInt("K_GEN_DIFFICULTY_POS", position).apply();
    }

    /**
     * The remote list of bad generator clues last applied to the database.
     */
    public String getExcludedBadClues() {
        return prefs.getString("K_GEN_BAD_CLUES", "");
    }

    public void setExcludedBadClues(String value) {
        prefs.edit().putString("K_GEN_BAD_CLUES", value).apply();
    }

    /**
     * File of the last generated level (category "generator"); null before the first.
     */
    public static String getLastGeneratedLevel() {
        // Static, so it works without an instance once sharedPrefs has been set.
        return sharedPrefs.getString("K_GEN_LAST_LEVEL", null);
    }

    public static void setLastGeneratedLevel(String file) {
        sharedPrefs.edit().putString("K_GEN_LAST_LEVEL", file).apply();
    }
}
