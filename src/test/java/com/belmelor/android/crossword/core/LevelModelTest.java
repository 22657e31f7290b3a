/*
 * Model tests for Level, Word and Cell. An asset level is built from JSON, typed letter by letter,
 * checked for solved words and turned back into LevelData counts. A hand-written level checks how
 * black cells are parsed and saved. The static type helper is package-visible so other tests can
 * solve words the same way.
 */
package com.belmelor.android.crossword.core;

import com.belmelor.android.crossword.util.LevelStorage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelModelTest {

    /**
     * Solves word by typing its answer. setLetter moves the active cell forward, so the i-th
     * letter lands in cell i. Cells a crossing word already solved are skipped, and the cursor is
     * expected to pass over them.
     */
    static void type(Word word) {
        word.select(null);
        Cell[] cells = word.getCells();
        for (int i = 0; i < cells.length; i++) {
            if (!cells[i].isSolved()) word.setLetter(word.getAnswer().substring(i, i + 1));
        }
    }

    // Job: a level read from JSON and played in the model.
    @Test
    public void assetLevelIsTypedSolvedAndCounted() {
        Level level = Level.buildLevel(LevelStorage.loadAssetLevel("1", "easy0"), "easy0");
        assertEquals(5, level.rows);
        assertEquals(5, level.columns);
        Word house = level.wordsCross.get(0);
        house.select(null);
        // first in the returned pair stays false after one correct letter, because the word is not
        // yet complete.
        assertFalse(house.setLetter("h").first);
        assertEquals("h", level.getGrid()[0][0].getLetter());
        assertEquals(level.getGrid()[0][1], house.getActiveCell());
        type(house);
        assertTrue(house.isSolved());
        // The last cell of the across word in row 0 counts as solved once the word is complete.
        assertTrue(level.getGrid()[0][4].isSolved());
        assertFalse(level.check());
        LevelData half = level.toLevelData();
        assertEquals(1, half.solvedCount);
        // One of five words solved gives 20 percent, and all five solved give 100.
        assertEquals(20, half.percentage);
        for (Word word : level.words) type(word);
        assertTrue(level.check());
        LevelData done = level.toLevelData();
        assertEquals(5, done.solvedCount);
        assertEquals(100, done.percentage);
        assertTrue(done.isSolved);
        assertEquals("easy0_1", level.getFullName());
    }

    // Rule: black cells ("x:y") are unclickable cells; bad or outside entries never break the grid or the save.
    @Test
    public void blackCellsParsedPlacedAndSaved() {
        // The JSON gives one across and one down word that share the starting A, plus three black
        // entries: a valid "1:1", a non-numeric "x:0", and "5:5", which lies outside the small
        // grid.
        LevelData data = new Gson().fromJson("{\"name\":\"b\",\"words_hor\":[{\"id\":1,\"word\":\"AB\"}],"
                + "\"words_ver\":[{\"id\":1,\"word\":\"AC\"}],\"black\":[\"1:1\",\"x:0\",\"5:5\"]}", LevelData.class);
        Level level = Level.buildLevel(data, "easy0");
        assertEquals(CellType.BLACK, level.getGrid()[1][1].type);
        assertFalse(level.getGrid()[1][1].isClickable());
        assertTrue(level.getGrid()[0][1].isClickable());
        // The non-numeric entry is dropped from what is saved, while the out-of-grid "5:5"
        // survives as text even though it places no cell.
        assertArrayEquals(new String[]{"1:1", "5:5"}, level.toLevelData().blackCells);
        Level asset = Level.buildLevel(LevelStorage.loadAssetLevel("1", "easy0"), "easy0");
        assertEquals(CellType.BLACK, asset.getGrid()[3][2].type);
        assertEquals(6, asset.blackCells.length);
    }
}
