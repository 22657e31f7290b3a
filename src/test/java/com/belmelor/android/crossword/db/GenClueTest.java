/*
 * Tests for the gen_clue table of generator clues, reached through GenClueDao and CrossDatabase.
 * The first test upgrades a hand-built version-6 file, then reopens it to check that the fill from
 * the levels ran only once and that user changes persist. The second test uses an in-memory
 * database to check exceptions, user clues and mask search. The third checks DbGenClue equality.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.room.Room;
import android.database.sqlite.SQLiteDatabase;

import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GenClueTest {

    /**
     * Opens the on-disk app_data.db with the app's migrations. It is called twice in a test to act
     * as a restart.
     */
    private static CrossDatabase open() {
        android.arch.persistence.room.RoomDatabase.Builder<CrossDatabase> builder =
                Room.databaseBuilder(RuntimeEnvironment.getApplication(), CrossDatabase.class, "app_data.db");
        CategoryRepository.addMigrations(builder);
        return builder.build();
    }

    // Job: a version-6 database opens with its data and the new gen_clue table, filled from the levels
    // once; a disabled clue and a user's clue outlive a restart.
    @Test
    public void migratesVersion6AndFillsFromLevelsOnce() {
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("app_data.db", 0, null);
        old.execSQL("CREATE TABLE `DbCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL, `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `have_lock` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `DbScore` (`level` TEXT NOT NULL, `score` TEXT, `old_score` TEXT, `hints` INTEGER NOT NULL, `time` INTEGER NOT NULL, `unlocked` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        old.execSQL("CREATE TABLE `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL, `clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        // room_master_table and its row at id 42 make the file look as though Room had created it
        // at version 6.
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, '7064e790523ccfafdb5093dce8c798cd')");
        // The score is stored as base-36 text, and 'zz' reads back as 1295.
        old.execSQL("INSERT INTO DbScore VALUES ('easy0_1', 'zz', NULL, 1, 5, 1)");
        old.execSQL("INSERT INTO word VALUES ('ru---easy0---1', 'HOUSE', 'Home')");
        old.setVersion(6);
        old.close();

        LocaleManager.setLocale("ru");
        CrossDatabase db = open();
        assertEquals(Integer.valueOf(1295), db.getLevelInfo("easy0_1").getRealScore());
        assertEquals("Home", db.getAllEditedClues().get(0).clue);
        // Passing "%" as the clue argument matches any clue for the word.
        DbGenClue shark = db.genClueDao().get("SHARK", "%", "ru");
        assertEquals("Морская хищная рыба", shark.clue);
        assertEquals("tema", shark.category);
        assertEquals("Pez marino depredador", db.genClueDao().get("SHARK", "%", "es").clue);
        // The count after the fill. After the reopen it must grow by exactly one (the user's OWL),
        // so the fill from the levels did not run a second time.
        int filled = db.genClueDao().getCluesCount("%");
        shark.setDisabled(true);
        db.updateGenClue(shark);
        db.addUserGenClue("OWL", "Night bird");
        db.close();

        CrossDatabase reopened = open();
        assertEquals(filled + 1, reopened.genClueDao().getCluesCount("%"));
        assertEquals("SHARK", reopened.getGenCluesExceptions("ru").get(0).word);
        assertEquals("OWL", reopened.getGenUserClues().get(0).word);
        reopened.close();
    }

    // Rules: only time -1 is an exception, per locale, and enabling gives the clue back to the
    // generator's lists; user clues are those of category "user", of every locale, deleted exactly;
    // the mask is a prefix of the word in one locale, at most 10 rows ordered by word.
    @Test
    public void exceptionsUserCluesAndMaskSearch() {
        // DAO calls in this test run directly on the test thread, so main-thread queries are
        // allowed.
        CrossDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CrossDatabase.class)
                .allowMainThreadQueries().build();
        GenClueDao dao = db.genClueDao();
        // Clears any rows already present, so the counts below cover only what is inserted here.
        dao.deleteAll();
        // Thirteen "ru" words. Eleven start with CA, CUTTER and COAT do not, and CUTTER matches
        // c_t.
        for (String word : new String[]{"CAT", "CUTTER", "COAT", "CABIN", "CAKE", "CAMEL", "CANAL", "CANDY", "CAPE", "CARD", "CART", "CASE", "CAVE"}) {
            dao.insert(new DbGenClue(word, word.toLowerCase() + " clue", "ru"));
        }
        dao.insert(new DbGenClue("CAT", "gato", "es"));
        DbGenClue cat = dao.get("CAT", "%", "ru");
        cat.setDisabled(true);
        db.updateGenClue(cat);
        DbGenClue cake = dao.get("CAKE", "%", "ru");
        // A time of -2 is not the exception marker: only -1 is, as the single exception found
        // below shows.
        cake.time = -2;
        dao.update(cake);
        assertEquals(1, db.getGenCluesExceptions("ru").size());
        assertTrue(db.getGenCluesExceptions("es").isEmpty());
        // Eleven of thirteen: disabled CAT and CAKE (time -2) are both missing from the generator
        // list, though only CAT counts as an exception.
        assertEquals(11, dao.getAllForLocale("ru", 20).size());
        cat.setDisabled(false);
        db.updateGenClue(cat);
        assertTrue(db.getGenCluesExceptions("ru").isEmpty());
        assertEquals(12, dao.getAllForLocale("ru", 20).size());

        LocaleManager.setLocale("es");
        // The same word is added under two locales. Both count as user clues, because
        // getGenUserClues ignores the locale.
        DbGenClue own = db.addUserGenClue("OWL", "Búho");
        LocaleManager.setLocale("ru");
        db.addUserGenClue("OWL", "Сова");
        List<DbGenClue> userClues = db.getGenUserClues();
        assertEquals(2, userClues.size());
        assertEquals("es", dao.getUserClues("es").get(0).locale);
        assertEquals(DbGenClue.CATEGORY_USER, dao.get("OWL", "Сова", "ru").category);
        // A lower-cased word and clue delete nothing, because deletion needs the stored values
        // exactly.
        db.deleteGenClue(new DbGenClue("owl", "búho", "es"));
        assertEquals(2, db.getGenUserClues().size());
        db.deleteGenClue(own);
        assertNull(dao.get("OWL", "Búho", "es"));

        // Lower-case "ca" matches upper-case words. Eleven match but only ten come back, sorted by
        // word from CABIN to CAT, so CAVE is cut.
        List<DbGenClue> found = dao.getAllForMask("ru", "ca");
        assertEquals(10, found.size());
        assertEquals("CABIN", found.get(0).word);
        assertEquals("CAT", found.get(9).word);
        // "_" stands for one letter, so c_t matches CAT and CUTTER, and CUTTER sorts second.
        assertEquals("CUTTER", dao.getAllForMask("ru", "c_t").get(1).word);
        // Only CAT ("gato") is left in "es", because the Spanish OWL was deleted above.
        assertEquals(1, dao.getAllForMask("es", "CA").size());
        db.close();
    }

    // Rule: clues that differ only in letter case are one clue in a hash set
    @Test
    public void caseOnlyDuplicatesAreOneInHashSet() {
        // The word and clue differ only in case, yet the set holds one element, so equals and
        // hashCode both ignore case.
        assertEquals(1, new HashSet<>(Arrays.asList(new DbGenClue("Кот", "Зверь", "ru"), new DbGenClue("КОТ", "зверь", "ru"))).size());
    }
}
