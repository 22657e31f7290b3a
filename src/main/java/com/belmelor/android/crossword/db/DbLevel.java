/*
 * Holds one level's result: its score and previous score as strings, the hints used, the time and
 * an unlocked flag. The getters and setters convert the score strings to and from numbers.
 */
package com.belmelor.android.crossword.db;

import com.belmelor.android.crossword.util.AppUtils;

public class DbLevel {
    public String levelName;
    public String score;
    public String oldScore;
    public int hints;
    public long time;
    public boolean unlocked;


    public DbLevel() {
    }

    public DbLevel(String levelName, Long score, int hints, long time) {
        this.levelName = levelName;
        setScore(score);
        this.time = time;
        this.hints = hints;
    }

    // Scores are stored in encoded string form.
    public Integer getRealScore() {
        // Returns null when no score text is stored. The decoded long is narrowed to int, so
        // values outside int range wrap.
        if (AppUtils.hasText(score))
            return ((int) AppUtils.parseBase36Long(score));
        return null;
    }

    public void setScore(Long score) {
        // A null score is ignored, which leaves any earlier value in place.
        if (score != null)
            this.score = AppUtils.toBase36(score);
    }

    public Integer getOldScore() {
        if (AppUtils.hasText(oldScore))
            return ((int) AppUtils.parseBase36Long(oldScore));
        return null;
    }

    public void setOldScore(Long score) {
        if (score != null)
            this.oldScore = AppUtils.toBase36(score);
    }
}
