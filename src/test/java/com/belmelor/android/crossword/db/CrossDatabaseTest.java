/*
 * Room tests for CrossDatabase's scores, unlocks and edited clues, and for upgrading an old
 * database file. The first two tests use a fresh in-memory database built with
 * CategoryRepository's migrations. The locale set in setUp takes part in edited-clue lookups, so
 * switching it mid-test hides rows written under another locale. The migration test writes a raw
 * version-1 file and lets Room upgrade it when the file is opened.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.LocaleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrossDatabaseTest {

    private CrossDatabase db;

    /**
     * In-memory and file databases both go through here, so every test gets the same migration
     * list.
     */
    private static CrossDatabase build(RoomDatabase.Builder<CrossDatabase> builder) {
        CategoryRepository.addMigrations(builder);
        return builder.build();
    }

    @Before
    public void setUp() {
        LocaleManager.setLocale("ru");
        db = build(Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CrossDatabase.class));
    }

    @After
    public void tearDown() {
        // Closing the in-memory database discards it, so each test starts empty.
        db.close();
    }

    // Job: scores saved and totalled, a level unlocked, an edited clue stored, listed and deleted.
    @Test
    public void scoresUnlocksAndEditedClues() {
        db.saveScore("easy0_1", 120, 2, 30);
        db.saveScore("easy0_2", 80, 0, 10);
        db.makeUnlocked("easy0_3");
        // 200 is 120 plus 80. The level that was only unlocked adds nothing because it has no
        // score.
        assertEquals(200, db.getTotalScore());
        assertEquals(Integer.valueOf(120), db.getLevelInfo("easy0_1").getRealScore());
        assertEquals(2, db.getLevelInfo("easy0_1").hints);
        assertTrue(db.getLevelInfo("easy0_3").unlocked);
        // makeUnlocked creates a row without a score, so getRealScore returns null rather than 0.
        assertNull(db.getLevelInfo("easy0_3").getRealScore());
        assertEquals(3, db.getAllLevels().size());

        // Edited clues are keyed by this id together with the word, so the same word can hold
        // different clues in different levels.
        String id = CrossDatabase.buildWordId("easy0", "1");
        db.editClue(id, "HOUSE", "Home");
        List<DbWord> byLevel = db.getEditedCluesByLevel("easy0", "1");
        assertEquals(1, byLevel.size());
        assertEquals("HOUSE", byLevel.get(0).word);
        assertEquals("Home", byLevel.get(0).clue);
        assertEquals(1, db.getEditedCluesByCategory("easy0").size());
        db.deleteEditedClue(id, "HOUSE");
        assertTrue(db.getAllEditedClues().isEmpty());
    }

    // Rules: scores kept as base-36 text, an unlock keeps an existing score, a re-edit replaces the clue,
    // and the LIKE lookups keep levels, categories and locales apart.
    @Test
    public void base36ScoresAndLikeLookups() {
        // 1295 is 36 times 36 minus 1, the largest two-digit base-36 value, which is stored as
        // "zz".
        db.saveScore("easy0_1", 1295, 0, 0);
        db.saveScore("easy0_10", 5, 0, 0);
        // Unlocking a level that already has a score sets the flag and keeps the score.
        db.makeUnlocked("easy0_1");
        assertEquals("zz", db.getLevelInfo("easy0_1").score);
        assertEquals(Integer.valueOf(1295), db.getLevelInfo("easy0_1").getRealScore());
        assertTrue(db.getLevelInfo("easy0_1").unlocked);
        // "easy0_10" starts with "easy0_1", so a loose prefix match would have unlocked it too.
        assertFalse(db.getLevelInfo("easy0_10").unlocked);
        // An unknown level gives null, not an empty row.
        assertNull(db.getLevelInfo("easy2_1"));

        db.editClue(CrossDatabase.buildWordId("easy0", "1"), "HOUSE", "Home");
        // The second edit for the same id and word replaces "Home", leaving one row.
        db.editClue(CrossDatabase.buildWordId("easy0", "1"), "HOUSE", "Flat");
        db.editClue(CrossDatabase.buildWordId("easy0", "10"), "TABLE", "Desk");
        // Category "easy" level 1 is chosen to overlap with "easy0", to test whether lookups mix
        // up prefixes.
        db.editClue(CrossDatabase.buildWordId("easy", "1"), "HEART", "Core");
        List<DbWord> level1 = db.getEditedCluesByLevel("easy0", "1");
        assertEquals(1, level1.size());
        assertEquals("Flat", level1.get(0).clue);
        // easy0 holds levels 1 and 10, giving two rows. The "easy" lookup returns one row, so it
        // does not pick up easy0 rows.
        assertEquals(2, db.getEditedCluesByCategory("easy0").size());
        assertEquals(1, db.getEditedCluesByCategory("easy").size());
        db.deleteAllEditedForCategory("easy0");
        // After the category-wide delete, easy0 level 10 still returns a row but with an empty
        // clue, while category "easy" is untouched.
        assertEquals("", db.getEditedCluesByLevel("easy0", "10").get(0).clue);
        assertEquals("Core", db.getEditedCluesByLevel("easy", "1").get(0).clue);
        LocaleManager.setLocale("es");
        // Rows written under "ru" no longer match once the locale is "es".
        assertTrue(db.getEditedCluesByCategory("easy").isEmpty());
    }

    // Job: a version-1 database (the first DbCategory table only) migrated to the current version as the app opens it.
    @Test
    public void migratesVersion1ToCurrent() {
        // A plain SQLite file is created under the name Room will open, holding only the version-1
        // category table and one row.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("app_data.db", 0, null);
        old.execSQL("CREATE TABLE `DbCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL,"
                + " `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL)");
        old.execSQL("INSERT INTO DbCategory (savedLevelsCount, name, id, is_local, solved_count, is_new) VALUES (30, 'Easy', 'easy0', 1, 4, 0)");
        // user_version 1 is the version Room reads to choose which migrations to run.
        old.setVersion(1);
        old.close();

        CrossDatabase migrated = build(Room.databaseBuilder(RuntimeEnvironment.getApplication(), CrossDatabase.class, "app_data.db"));
        migrated.saveScore("easy0_1", 40, 1, 5);
        migrated.editClue(CrossDatabase.buildWordId("easy0", "1"), "HOUSE", "Home");
        assertEquals(40, migrated.getTotalScore());
        assertEquals(1, migrated.getAllEditedClues().size());
        // easy2 did not exist in the version-1 data, so a migration must have inserted it with 65
        // levels and a lock.
        DbCategory added = migrated.categoryDao().getById("easy2");
        assertEquals(65, added.savedLevelsCount);
        assertTrue(added.haveLock);
        // The existing easy0 row keeps its solved count through every migration.
        assertEquals(4, migrated.categoryDao().getById("easy0").solvedCount);
        // After all migrations the file reports user_version 7.
        Cursor version = migrated.getOpenHelper().getReadableDatabase().query("PRAGMA user_version");
        version.moveToFirst();
        assertEquals(7, version.getInt(0));
        version.close();
        migrated.close();
    }
}
