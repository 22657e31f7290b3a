/*
 * Tests the crossword generator against the database from the app's own module, whose gen_clue
 * words and clues it builds from. The first test maps each generated grid into cells keyed "x:y"
 * to check size, crossings and that words never touch. The second seeds six words under locale
 * "xx" to check which clues are excluded and which get a time stamp. The third checks the letters
 * prepareKeyboardByDifficulty gives in advance. words() joins the across and down lists, and
 * shared() tells whether two cells belong to one word in a direction.
 */
package com.belmelor.android.crossword.generation;

import android.os.Looper;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.core.WordData;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbGenClue;
import com.belmelor.android.crossword.di.AppModule;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LocaleManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generator's rules, on the app's database and its gen_clue words. */
@RunWith(RobolectricTestRunner.class)
public class GeneratorRulesTest {
    private App app;
    private CrossDatabase db;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        db = new AppModule(app).provideDatabase();
    }

    @After
    public void tearDown() {
        db.close();
    }

    // Rules: at most size x size cells, every word crosses another on the same letter, no two words
    // touch except where they cross, clues in the current language
    @Test
    public void wordsFitCrossAndNeverTouch() throws Exception {
        LocaleManager.setLocale("es");
        for (int size : new int[] {5, 9, 15}) {
            LevelData level = GeneratorUtils.INSTANCE.generateCrossword(app, size, db, Collections.emptyList());
            Level built = Level.buildLevel(level, "generator");
            assertTrue(size + ": " + built.columns + "x" + built.rows, built.columns <= size && built.rows <= size);
            Map<String, Character> letters = new HashMap<>();
            Map<String, Set<String>> across = new HashMap<>();
            Map<String, Set<String>> down = new HashMap<>();
            Map<String, Integer> owners = new HashMap<>();
            Set<String> crossing = new HashSet<>();
            for (WordData word : words(level)) {
                // Every placed word must exist in gen_clue under "es" with the clue it carries in
                // getInfoRus.
                assertNotNull(word.getWord(), db.genClueDao().get(word.getWord(), word.getInfoRus(), "es"));
                boolean isAcross = Arrays.asList(level.getAcross()).contains(word);
                for (int i = 0; i < word.getWord().length(); i++) {
                    // Across words grow along x and down words along y. A five-letter across word
                    // at 2:3 covers 2:3 to 6:3.
                    String cell = isAcross ? (word.getX() + i) + ":" + word.getY() : word.getX() + ":" + (word.getY() + i);
                    Character before = letters.put(cell, word.getWord().charAt(i));
                    // A cell written twice must get the same letter each time, which is what makes
                    // a crossing valid.
                    assertTrue(cell, before == null || before == word.getWord().charAt(i));
                    // owners counts the words covering each cell, and a count of 2 marks a
                    // crossing.
                    owners.merge(cell, 1, Integer::sum);
                    (isAcross ? across : down).computeIfAbsent(cell, k -> new HashSet<>()).add(word.getWord());
                }
            }
            for (Map.Entry<String, Integer> cell : owners.entrySet()) {
                if (cell.getValue() == 2) crossing.addAll(across.get(cell.getKey()));
                if (cell.getValue() == 2) crossing.addAll(down.get(cell.getKey()));
            }
            // If every word passes through at least one crossing cell, the set of crossing words
            // is as large as the word list.
            assertEquals(owners.size() + " cells", words(level).size(), crossing.size());
            for (String cell : letters.keySet()) {
                String[] xy = cell.split(":");
                int x = Integer.parseInt(xy[0]);
                int y = Integer.parseInt(xy[1]);
                // Only the right and lower neighbours are checked, which covers each adjacent pair
                // once from its left or upper cell.
                String right = (x + 1) + ":" + y;
                String below = x + ":" + (y + 1);
                // Two filled cells side by side must both belong to one across word. Otherwise two
                // words touch without crossing.
                if (letters.containsKey(right)) assertTrue(cell, shared(across, cell, right));
                if (letters.containsKey(below)) assertTrue(cell, shared(down, cell, below));
            }
        }
    }

    // Rules: disabled clues and the remote list's bad clues are left out, the remote list once per
    // value; the clues used get the current time, the others keep theirs
    @Test
    public void disabledAndBadCluesAreLeftOutAndUsedCluesAreStamped() throws Exception {
        // A locale of its own gives the test six words whose clue state it controls.
        LocaleManager.setLocale("xx");
        for (String word : new String[] {"CAT", "TEA", "ACE", "EAT", "APE", "TAPE"}) {
            DbGenClue clue = new DbGenClue(word, "Clue " + word, "xx");
            // TAPE is inserted already disabled, which is the first of the two expected
            // exceptions.
            clue.setDisabled(word.equals("TAPE"));
            db.genClueDao().insert(clue);
        }
        // The remote bad-clue list is a JSON array of word and clue pairs, and it names CAT with
        // its exact clue.
        FirebaseRemoteConfig.getInstance().putServerValue("generator_bad_clues", "[{\"word\":\"CAT\",\"clue\":\"Clue CAT\"}]");
        RemoteConfigManager remoteConfig = new RemoteConfigManager();
        // Lets the work the new RemoteConfigManager posted on the main looper run before the
        // bad-clue list is read.
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences prefs = app.getAppComponent().getRepository();
        CommonGeneratorUtils.INSTANCE.excludeBadCluesFromDb(remoteConfig, prefs, db);
        // Two exceptions: TAPE, disabled at insert, and CAT, disabled from the remote list.
        assertEquals(2, db.genClueDao().getExceptions("xx").size());

        // Taken before generation, so any clue the generator stamps has a time at or after this
        // value.
        long start = System.currentTimeMillis();
        List<String> used = new ArrayList<>();
        for (WordData word : words(GeneratorUtils.INSTANCE.generateCrossword(app, 7, db, Collections.emptyList()))) {
            used.add(word.getWord());
        }
        assertTrue(used.toString(), used.size() >= 2 && !used.contains("CAT") && !used.contains("TAPE"));
        for (DbGenClue clue : db.genClueDao().getAllForLocale("xx", 10)) {
            // For each clue, being used and carrying a fresh time must agree: used clues are
            // stamped, and the others keep their old time.
            assertEquals(clue.word, used.contains(clue.word), clue.time >= start);
        }

        DbGenClue cat = db.genClueDao().get("CAT", "Clue CAT", "xx");
        cat.setDisabled(false);
        db.genClueDao().update(cat);
        // CAT was re-enabled by hand, and a second pass with the same remote value leaves it
        // enabled, so the list is applied only once per value.
        CommonGeneratorUtils.INSTANCE.excludeBadCluesFromDb(remoteConfig, prefs, db);
        assertFalse(db.genClueDao().get("CAT", "Clue CAT", "xx").isDisabled());
    }

    // Rule: positions 0 to 2 give letters in advance, the same in crossing words, each word keeping
    // a cell to fill; other positions give none
    @Test
    public void difficultyGivesLettersButNoWholeWord() throws Exception {
        LocaleManager.setLocale("ru");
        LevelData level = GeneratorUtils.INSTANCE.generateCrossword(app, 11, db, Collections.emptyList());
        // At position 3, every saved value stays empty, so no letters are given.
        GeneratorUtils.INSTANCE.prepareKeyboardByDifficulty(level, 3);
        for (WordData word : words(level)) assertEquals("", word.getSavedValue());
        GeneratorUtils.INSTANCE.prepareKeyboardByDifficulty(level, 0);
        int given = 0;
        for (WordData word : words(level)) {
            String value = word.getSavedValue();
            // Each saved value keeps at least one space, which is a cell left to fill, so no word
            // starts out solved.
            assertTrue(word.getWord() + " " + value, value.contains(" "));
            for (int i = 0; i < value.length(); i++) {
                boolean isGiven = value.charAt(i) != ' ';
                assertTrue(!isGiven || value.charAt(i) == word.getWord().charAt(i));
                // meta has '1' exactly where a letter is given, and a given letter always equals
                // the answer's letter.
                assertEquals(isGiven, word.getMeta().charAt(i) == '1');
                if (isGiven) given++;
            }
        }
        assertTrue(given > 0);
        Map<String, String> byAnswer = new HashMap<>();
        for (WordData word : words(level)) byAnswer.put(word.getWord(), word.getSavedValue());
        // Building the level loads each saved value as the word's entered letters. Crossing words
        // therefore agree on the letters they were given, and none is solved yet.
        for (Word word : Level.buildLevel(level, "generator").words) {
            assertEquals(byAnswer.get(word.getAnswer()), word.getEnteredValue());
            assertFalse(word.isSolved());
        }
    }

    private static boolean shared(Map<String, Set<String>> words, String a, String b) {
        // getOrDefault covers cells that no word in this direction uses, giving an empty set
        // instead of null.
        Set<String> common = new HashSet<>(words.getOrDefault(a, Collections.emptySet()));
        common.retainAll(words.getOrDefault(b, Collections.emptySet()));
        return !common.isEmpty();
    }

    private static List<WordData> words(LevelData level) {
        List<WordData> words = new ArrayList<>(Arrays.asList(level.getAcross()));
        words.addAll(Arrays.asList(level.getDown()));
        return words;
    }
}
