/*
 * Gson model of a saved level. SerializedName ties each field to its JSON key, and transient
 * fields such as file and difficulty are skipped when reading and writing. Level reads these
 * fields in its constructor and buildLevel and fills them in toLevelData. Black cells are kept as
 * "x:y" strings.
 */
package com.belmelor.android.crossword.core;

import com.belmelor.android.crossword.util.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Level data json model object.
 */
public class LevelData {
    
    /**
     * Crossword name.
     */
    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "isNew")
    public boolean isNew = false;

    /**
     * Amount of used hints.
     */
    @SerializedName(value = "hints")
    int hintsUsed;

    @SerializedName(value = "seconds")
    long seconds;

    /**
     * Words which across. Eg. words_hor
     */
    @SerializedName(value = "words_hor")
    WordData[] across;

    /**
     * Words which down. Eg. words_ver
     */
    @SerializedName(value = "words_ver")
    WordData[] down;

    @SerializedName(value = "solvedCount")
    int solvedCount;

    @SerializedName(value = "isSolved")
    public boolean isSolved;

    /**
     * Written by Level.toLevelData as a whole number from 0 to 100.
     */
    @SerializedName(value = "percentage")
    int percentage;

    /**
     * File name.
     */
    public transient String file;

    /**
     * Starts as an empty array, which Level treats as having no black cells.
     */
    @SerializedName(value = "black")
    public String[] blackCells = new String[0];

    /**
     * The difficulty position the generator prepared this level for; -1 when none. Not saved.
     */
    public transient int difficulty = -1;

    public WordData[] getAcross() {
        return across;
    }

    public WordData[] getDown() {
        return down;
    }

    public void setAcross(WordData[] across) {
        this.across = across;
    }

    public void setDown(WordData[] down) {
        this.down = down;
    }

    /**
     * A null or empty input leaves the current array as it is. Point(3, 5) becomes "3:5", the form
     * Level's constructor splits on ':'. Locale.ENGLISH keeps the digits plain ASCII.
     */
    public void setBlackCells(Point[] blackCellsArr) {
        if (!AppUtils.isEmptyArray(blackCellsArr)) {
            blackCells = new String[blackCellsArr.length];
            for (int i = 0; i < blackCellsArr.length; i++) {
                Point blackCell = blackCellsArr[i];
                blackCells[i] = String.format(Locale.ENGLISH, "%d:%d", blackCell.getX(), blackCell.getY());
            }
        }
    }
}
