/*
 * Exercises LevelStorage on the easy0 and tema assets and the app's files directory. It covers
 * loading an asset level, saving progress under levelseasy0, listing a category with that
 * progress, the locale filter, the encoded save with its plain-JSON fallback, and the
 * MigrationRunner step from stored version 5. load, saved and solve are shared helpers. load goes
 * through loadLevel, so it returns a saved game when one exists.
 */
package com.belmelor.android.crossword.util;

import android.app.Application;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelStorageTest {

    private static Level load(String file) throws Exception {
        return Level.buildLevel(LevelStorage.loadLevel(file, "easy0"), "easy0");
    }

    /**
     * The file saveLevel writes for an easy0 level, relative to the app's files directory.
     */
    private static File saved(String file) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "levelseasy0/" + file + ".json");
    }

    /**
     * select(null) makes the word active before any letter is set; the answer is then entered one
     * character at a time.
     */
    private static void solve(Word word) {
        word.select(null);
        for (int i = 0; i < word.getAnswer().length(); i++) word.setLetter(word.getAnswer().substring(i, i + 1));
    }

    // Job: a category's asset levels listed, with the saved progress of a played level applied.
    @Test
    public void listsCategoryWithSavedProgress() throws Exception {
        LocaleManager.setLocale("ru");
        Level level = load("1");
        solve(level.wordsCross.get(0));
        LevelStorage.saveLevel(level, "easy0");
        Map<String, LevelInfo> infos = LevelStorage.getLevelInfos("easy0");
        assertEquals(new TreeSet<>(Arrays.asList("1", "2", "3")), new TreeSet<>(infos.keySet()));
        LevelInfo played = infos.get("1");
        assertEquals(1, played.solvedWords);
        assertEquals(5, played.totalWords);
        // One of five words solved gives 20 percent.
        assertEquals(20, played.percentage);
        assertEquals("file:///android_asset/icons_easy0/1.png", played.url);
        assertEquals(0, infos.get("2").percentage);
        assertEquals("2", infos.get("2").name);
    }

    // Job: parseLevelBuilder's locale filter: "ru" lists every level, another locale only levels whose "lang" has it.
    @Test
    public void localeFiltersLevels() {
        LocaleManager.setLocale("es");
        // Under "es", easy0 lists only levels 1 and 2, while all three tema levels are kept.
        assertEquals(new TreeSet<>(Arrays.asList("1", "2")), new TreeSet<>(LevelStorage.listLevelBuilders("easy0").keySet()));
        assertEquals(3, LevelStorage.listLevelBuilders("tema").size());
        LocaleManager.setLocale("ru");
        assertEquals(3, LevelStorage.listLevelBuilders("easy0").size());
    }

    // Rule: an asset level that is missing loads as null
    @Test
    public void missingAssetLevelIsNull() {
        assertNull(LevelStorage.loadAssetLevel("404", "easy0"));
    }

    // Rule: with the blank key a save is encoded, not plain JSON, and reads back with letters and hinted cells;
    // a plain-JSON save file is read as it is.
    @Test
    public void encodedSaveAndPlainJsonFallback() throws Exception {
        Level level = load("1");
        level.wordsCross.get(0).select(null);
        level.wordsCross.get(0).setLetter("h");
        assertTrue(level.wordsCross.get(1).onHint());
        LevelStorage.saveLevel(level, "easy0");
        String stored = new String(Files.readAllBytes(saved("1").toPath()), StandardCharsets.UTF_8);
        // A saved file that does not open with "{" is not plain JSON.
        assertFalse(stored.trim().startsWith("{"));
        Level back = load("1");
        assertEquals("h", back.getGrid()[0][0].getLetter());
        // Cell [2][0] was filled by the hint on the second word: it reads back with letter A and
        // cannot be cleared.
        assertTrue(back.getGrid()[2][0].isUnclearable());
        assertEquals("A", back.getGrid()[2][0].getLetter());

        back.wordsCross.get(2).select(null);
        back.wordsCross.get(2).setLetter("t");
        try (FileOutputStream out = new FileOutputStream(saved("1"))) {
            // Overwrites the save with plain Gson JSON of the level data, the fallback format that
            // load must still read.
            out.write(new Gson().toJson(back.toLevelData()).getBytes(StandardCharsets.UTF_8));
        }
        Level plain = load("1");
        assertEquals("t", plain.getGrid()[4][0].getLetter());
        assertTrue(plain.getGrid()[2][0].isUnclearable());
        // The listing reads the plain file too and still counts five words.
        assertEquals(5, LevelStorage.getLevelInfos("easy0").get("1").totalWords);
    }

    // Job: the data migration BaseSplashActivity runs: from stored version 5 hints are multiplied by 5 and
    // the saved level easy0/5 is cleared, then the current version is stored.
    @Test
    public void migrationRunFromVersion5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = new AppPreferences(app);
        AppPreferences.setStoredVersion(5);
        // Adds the difference to set the count to exactly 20, whatever it was; the migration
        // multiplies it by 5, giving 100.
        prefs.addHints(20 - prefs.getHintsCount());
        AppUtils.writeJsonFile("5", "easy0", "{}");
        assertTrue(saved("5").exists());
        new MigrationRunner(app).runMigrations();
        assertEquals(100, prefs.getHintsCount());
        assertFalse(saved("5").exists());
        // The stored version is 15 afterwards; -1 is only the default for a missing value.
        assertEquals(15, AppPreferences.getStoredVersion(-1));
        assertFalse(prefs.isFirstPlay());
        // A second run from version 15 changes nothing, so the hints stay at 100.
        new MigrationRunner(app).runMigrations();
        assertEquals(100, prefs.getHintsCount());
    }
}
