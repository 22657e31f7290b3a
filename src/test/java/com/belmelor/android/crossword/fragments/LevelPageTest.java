/*
 * Plain JUnit test of LevelPage, which filters a list of levels and derives positions and word
 * totals from it. The levels() helper builds nine levels of four words each. Level 0 is at 100
 * percent with all words solved, level 1 is solved in the cloud, level 3 is at 40 percent, and the
 * rest are untouched.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.core.LevelInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LevelPageTest {

    private static List<LevelInfo> levels() {
        List<LevelInfo> levels = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            levels.add(new LevelInfo.Builder().setName(String.valueOf(i)).setFile(String.valueOf(i))
                    .setPercentage(i == 0 ? 100 : i == 3 ? 40 : 0).setTotalWords(4).setSolvedWords(i == 0 ? 4 : 0).build());
        }
        levels.get(1).setSolvedInCloud(true);
        return levels;
    }

    // Rule: hide-solved keeps only unsolved levels (100% or solved in the cloud count as solved) and unlocks the first six;
    // without it every level stays and the unlocked count runs to the sixth unsolved one.
    @Test
    public void hideSolvedFilterAndUnlockedCount() {
        LevelPage all = new LevelPage(levels(), false);
        assertEquals(9, all.levels.size());
        // Index 2 is the first unsolved level, because level 0 (100 percent) and level 1 (cloud)
        // both count as solved.
        assertEquals(2, all.firstUnsolvedPosition);
        assertEquals(8, all.initialPosition);
        // 36 is nine levels times four words. Only level 0's four words count as solved, because
        // the cloud flag adds no solved words.
        assertEquals(36, all.totalWords);
        assertEquals(4, all.solvedWords);

        LevelPage hidden = new LevelPage(levels(), true);
        // Seven of nine remain once the two solved levels are removed, and the list now starts at
        // file "2".
        assertEquals(7, hidden.levels.size());
        assertEquals("2", hidden.levels.get(0).file);
        assertEquals(6, hidden.initialPosition);
        assertEquals(-1, hidden.firstUnsolvedPosition);
    }
}
