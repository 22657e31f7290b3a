/*
 * Holds one row of the gen_clue table: a word, its clue, a locale, a time whose sign marks the
 * clue disabled, and an optional category. The DAO fills the public fields directly when it reads
 * rows back.
 */
package com.belmelor.android.crossword.db;

public class DbGenClue {

    /**
     * The key is word, clue and locale together, so one word may carry many clues per locale.
     */
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS `gen_clue` (`word` TEXT NOT NULL, `clue` TEXT NOT NULL," +
            "`locale` TEXT NOT NULL, `time` INTEGER NOT NULL, `category` TEXT," +
            "PRIMARY KEY(`word`, `clue`, `locale`))";

    /** Category of the user's own clues (GenClueDao.getUserClues). */
    public static final String CATEGORY_USER = "user";

    @android.support.annotation.NonNull
    public String word;

    @android.support.annotation.NonNull
    public String clue;

    @android.support.annotation.NonNull
    public String locale;

    // negative time marks a disabled clue
    public long time = 0;

    public String category;


    public DbGenClue copy() {
        DbGenClue result = new DbGenClue(word, clue, locale);
        result.category = category;
        result.time = time;
        return result;
    }

    /**
     * Compares only word and clue, ignoring case, so rows that differ only in locale, time or
     * category are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DbGenClue that = (DbGenClue) obj;
        if (!word.equalsIgnoreCase(that.word)) return false;
        return clue.equalsIgnoreCase(that.clue);
    }

    @Override
    public int hashCode() {
        // lower-cased, as equals ignores case
        int result = word.toLowerCase(java.util.Locale.ROOT).hashCode();
        result = 31 * result + clue.toLowerCase(java.util.Locale.ROOT).hashCode();
        return result;
    }

    public boolean isDisabled(){
        return time < 0;
    }

    /**
     * Enabling resets time to 0 and drops any earlier value; -1 is the value getExceptions and
     * activateAllClues look for.
     */
    public void setDisabled(boolean disabled) {
        time = disabled ? -1 : 0;
    }

    public DbGenClue() {
    }

    public DbGenClue(String word, String clue, String locale) {
        this.word = word;
        this.clue = clue;
        this.locale = locale;
    }
}
