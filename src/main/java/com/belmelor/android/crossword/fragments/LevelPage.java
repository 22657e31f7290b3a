package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.core.LevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One category's levels, with word totals and the positions the list scrolls to.
 */
class LevelPage {
    final List<LevelInfo> levels;
    final int firstUnsolvedPosition;
    final int totalWords;
    final int solvedWords;
    final int initialPosition;

    LevelPage(
            List<LevelInfo> levels, Boolean hideSolved) {
        int totalWords = 0;
        int solvedWords = 0;
        int firstUnsolvedPosition = -1;

        // counts the levels up to and including the sixth unsolved one
        int initialPosition = -1;
        int end = 0;

        // With six or more unsolved levels, initialPosition ends one past the sixth unsolved
        // index. With fewer it equals the list size, with none it is size minus one, and with an
        // empty list it is -1.
        for (int i = 0; i < levels.size(); i++) {
            LevelInfo levelInfo = levels.get(i);
            if (!hideSolved) {
                boolean solved = levelInfo.percentage >= 100 || levelInfo.isSolvedInCloud();
                if (!solved) {
                    if (firstUnsolvedPosition == -1) {
                        firstUnsolvedPosition = i;
                        end++;
                        initialPosition = i + 1;
                    } else if (end < 6) {
                        end++;
                        initialPosition++;
                    }
                } else if (end < 6) {
                    initialPosition++;
                }
            }
            // The totals include every level, even those the hide-solved filter below removes.
            totalWords += levelInfo.totalWords;
            solvedWords += levelInfo.solvedWords;
        }
        // With hideSolved, only unsolved levels are kept and initialPosition is fixed at 6.
        // firstUnsolvedPosition stays -1 because the loop skipped its check.
        if (hideSolved) {
            List<LevelInfo> newList = new ArrayList<>();
            for (LevelInfo item : levels) {
                if (item.percentage < 100 && !item.isSolvedInCloud()) {
                    newList.add(item);
                }
            }
            levels = newList;
            initialPosition = 6;
        }
        this.firstUnsolvedPosition = firstUnsolvedPosition;
        this.initialPosition = initialPosition;

        this.levels = levels;
        this.solvedWords = solvedWords;
        this.totalWords = totalWords;
    }
}
