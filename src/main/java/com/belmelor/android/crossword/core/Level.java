/*
 * Builds a playable crossword from LevelData and turns it back into LevelData for saving. The
 * constructor copies saved progress and parses black-cell strings. buildLevel then adds across
 * words and then down words, sizes the grid from how far they reach, and calls buildCells, which
 * gives words crossing at one square a shared Cell. grid, rows, columns and the two direction
 * lists stay unset if only the constructor runs, so levels should come from buildLevel. During
 * play, check, getNextWord and getPrevWord read each word's solved state, and toLevelData recounts
 * solved words and works out a percentage.
 */
package com.belmelor.android.crossword.core;

import com.belmelor.android.crossword.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Crossword level with its words and cell grid.
 */
public class Level {

    /**
     * Cross-words (across). Ref to {@link #words}.
     */
    public List<Word> wordsCross;

    /**
     * Down-words. Ref to {@link #words}.
     */
    public List<Word> wordsDown;

    /**
     * All words of level.
     */
    public List<Word> words;

    /**
     * Set by buildLevel to one past the lowest row any word reaches, and likewise for columns.
     */
    public int rows;

    public int columns;

    public transient long oldScore;

    /**
     * Amount of solved words.
     */
    private int solvedCount = 0;

    /**
     * The saved count plus every price passed to onHint.
     */
    private int hintUsed;

    public long seconds;

    /**
     * Level name.
     */
    public String name;

    public String file;

    public boolean isSolved;

    private transient String category;

    /**
     * Filled by buildCells with grid[row][column]; black cells and word squares are non-null and
     * every other square is null.
     */
    private transient Cell[][] grid;

    /**
     * Each point holds a column as x and a row as y, as buildCells reads them.
     */
    public final Point[] blackCells;

    public Level(LevelData levelData) {
        name = levelData.name;
        file = levelData.file;
        // Sized for all words; the direction lists are created later in buildLevel.
        words = new ArrayList<>(levelData.across.length + levelData.down.length);
        solvedCount = levelData.solvedCount;
        hintUsed = levelData.hintsUsed;
        seconds = levelData.seconds;
        isSolved = levelData.isSolved;
        if (AppUtils.isEmptyArray(levelData.blackCells)) {
            this.blackCells = new Point[0];
        } else {
            // Sized for every entry and then trimmed by copyOf to the count kept. For example,
            // three entries where the second's x reads as -1 give count 2. An entry with no ':'
            // such as "7" throws on coordinates[1].
            Point[] points = new Point[levelData.blackCells.length];
            int count = 0;
            // "3:5" becomes Point(3, 5). A coordinate read as -1 is skipped. An exception stops
            // parsing, and every later entry is dropped.
            try {
                String[] blackCells = levelData.blackCells;
                for (int i = 0; i < blackCells.length; i++) {
                    // stored as "x:y"
                    String[] coordinates = blackCells[i].split(":");
                    int x = AppUtils.parseInt(coordinates[0], -1);
                    if (x == -1) {
                        continue;
                    }
                    int y = AppUtils.parseInt(coordinates[1], -1);
                    if (y == -1) {
                        continue;
                    }
                    points[count++] = new Point(x, y);
                }
            } catch (Exception ignored) {
            }
            this.blackCells = Arrays.copyOf(points, count);
        }
    }

    public Cell[][] getGrid() {
        return grid;
    }

    public int getHintUsed() {
        return hintUsed;
    }

    public void setHintUsed(int hintUsed) {
        this.hintUsed = hintUsed;
    }

    public void onHint(int price) {
        hintUsed += price;
    }

    private void buildCells() {
        // rows and columns must already be set, which buildLevel does before calling this.
        grid = new Cell[rows][columns];

        if (!AppUtils.isEmptyArray(blackCells)) {
            for (Point blackCell : blackCells) {
                int row = blackCell.getY();
                int column = blackCell.getX();
                // Points outside the grid are dropped. When rows is 0 the first test fails, so
                // grid[0] is never read.
                if (row >= 0 && row < grid.length && column >= 0 && column < grid[0].length) {
                    grid[row][column] = Cell.buildBlackCell();
                }
            }
        }

        for (Word word : words) {
            int c = word.x;
            int r = word.y;

            for (int i = 0; i < word.getAnswer().length(); i++) {
                // The first word to reach a square creates its Cell and a later one is attached as
                // the second word; since addSecondWord overwrites, a third word would replace the
                // second.
                if (grid[r][c] == null) {
                    grid[r][c] = new Cell(word);
                } else {
                    grid[r][c].addSecondWord(word);
                }
                word.addCell(grid[r][c], i);
                // HOR (across) advances the column. Any other type advances the row.
                if (word.type == Word.HOR) {
                    c++;
                } else {
                    r++;
                }
            }
            // Runs after all of this word's cells are linked, so saved letters have somewhere to
            // go before the answer is checked.
            word.setSavedValueToCells();
            word.checkAnswer();
        }
    }

    /**
     * Returns null for null data. Direction comes from which array a word sits in, so across words
     * are first in words and down words follow.
     */
    public static Level buildLevel(LevelData levelData, String category) {
        if (levelData == null) {
            return null;
        }

        Level level = new Level(levelData);
        level.setCategory(category);
        int maxR = 0;
        int maxC = 0;

        // fill across
        int len = levelData.across.length;
        level.wordsCross = new ArrayList<>(len);
        for (int k = 0; k < len; k++) {
            Word word = levelData.across[k].toWord();
            word.type = Word.HOR;
            level.words.add(word);
            level.wordsCross.add(word);

            // For example, an across word at x=2 with a 5-letter answer covers columns 2 to 6 and
            // needs 7 columns, and its row y needs y+1 rows.
            maxC = offerMax(maxC, word.x + word.getAnswer().length());
            maxR = offerMax(maxR, word.y + 1);
        }

        // fill down
        len = levelData.down.length;
        level.wordsDown = new ArrayList<>(len);
        for (int k = 0; k < len; k++) {
            Word word = levelData.down[k].toWord();
            word.type = Word.VER;
            level.words.add(word);
            level.wordsDown.add(word);

            // The same sizing as above, with rows and columns swapped for a vertical word.
            maxR = offerMax(maxR, word.y + word.getAnswer().length());
            maxC = offerMax(maxC, word.x + 1);
        }

        // fill max row & column
        level.rows = maxR;
        level.columns = maxC;

        level.buildCells();

        return level;
    }

    /**
     * Check if all words is solved.
     */
    public boolean check() {
        // With no words the loop never runs, so the level counts as solved.
        for (int i = 0; i < words.size(); i++) {
            if (!words.get(i).isSolved()) {
                return false;
            }
        }
        isSolved = true;
        return true;
    }

    public LevelData toLevelData() {
        LevelData levelData = new LevelData();
        levelData.name = name;

        // Within each direction the words keep their order in words.
        List<WordData> across = new ArrayList<>(words.size() / 2);
        List<WordData> down = new ArrayList<>(words.size() / 2);

        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            if (word.type == Word.HOR) {
                across.add(WordData.fromWord(word));
            } else {
                down.add(WordData.fromWord(word));
            }
        }

        // The count is refreshed first so that solvedCount and percentage reflect the current
        // words, not the loaded value.
        calculateSolvedCount();
        levelData.across = across.toArray(new WordData[across.size()]);
        levelData.down = down.toArray(new WordData[down.size()]);
        levelData.solvedCount = solvedCount;
        levelData.hintsUsed = hintUsed;
        levelData.seconds = seconds;
        levelData.isSolved = isSolved;
        // The division is on ints before rounding, so 2 solved of 3 gives 200 / 3 = 66.
        levelData.percentage = words != null ? Math.round((solvedCount * 100) / words.size()) : 0;
        levelData.setBlackCells(blackCells);

        return levelData;
    }

    /**
     * Count solved words.
     */
    private void calculateSolvedCount() {
        solvedCount = 0;
        int len = words.size();
        for (int i = 0; i < len; i++) {
            if (words.get(i).isSolved()) {
                solvedCount++;
            }
        }
    }

    /**
     * Get next word.
     *
     * @return next not solved word.
     */
    public Word getNextWord(Word currWord) {
        // Returns null when the level is solved, when currWord is null, or when currWord is not in
        // words.
        if (isSolved) {
            return null;
        }
        int index = words.indexOf(currWord);
        if (currWord != null && index >= 0) {
            // Runs words.size() times, starting just after currWord and wrapping. With 4 words and
            // index 2 it tests 3, 0, 1 and then 2, so currWord itself is returned if it is the
            // only unsolved word.
            for (int i = index; i < words.size() + index; i++) {
                Word nextWord = words.get((i + 1) % words.size());
                if (!nextWord.isSolved()) {
                    return nextWord;
                }
            }
        }
        return null;
    }

    /**
     * Get previous word.
     *
     * @return previous not solved word.
     */
    public Word getPrevWord(Word currentWord) {
        if (isSolved) {
            return null;
        }
        int index = words.indexOf(currentWord);
        if (currentWord != null && index >= 0) {
            // q steps back from index and wraps from 0 to the last word. With 4 words and index 1
            // it tests 0, 3, 2 and then 1, and returns null if none is unsolved.
            for (int i = 0, q = index; i < words.size() + index; i++) {
                if (--q < 0) {
                    q = words.size() - 1;
                }
                Word prevWord = words.get(q);
                if (!prevWord.isSolved()) {
                    return prevWord;
                }
            }
        }
        return null;
    }

    public String getFullName(String category) {
        return getFullName(category, file);
    }

    /**
     * Category "easy" with file "l1" gives "easy_l1".
     */
    public static String getFullName(String category, String fileName) {
        return String.format(Locale.ENGLISH, "%s_%s", category, fileName);
    }

    /**
     * Uses the category given to buildLevel, or null if none was set.
     */
    public String getFullName() {
        return getFullName(category);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Sets isSolved directly rather than through check.
     */
    public void makeSolved() {
        for (Word word : words) {
            word.makeSolved();
        }
        isSolved = true;
    }

    private static int offerMax(int current, int offer) {
        return current >= offer ? current : offer;
    }
}
