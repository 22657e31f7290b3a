/*
 * Holds one row of the DbCategory table as public fields that the Room DAO reads and writes
 * directly.
 */
package com.belmelor.android.crossword.db;

public class DbCategory {
    /**
     * Null for a category that is not stored yet, which lets the AUTOINCREMENT key pick the value
     * on insert.
     */
    public Long _id;

    public int savedLevelsCount;
    public String name;
    public String id;
    public boolean isLocal;
    public int solvedCount;
    public boolean isNew;
    public boolean haveLock;

    /**
     * transient and not among the table's bound columns, so the level list is never stored with
     * the row.
     */
    public transient String[] levels;

    public DbCategory() {}

    // Always creates a local, not-new category; the fifth argument sets the lock flag.
    public DbCategory(String id, String name, int savedLevelsCount,
                      boolean isNew, boolean haveLock) {
        this.savedLevelsCount = savedLevelsCount;
        this.name = name;
        this.id = id;
        this.isLocal = true;
        this.isNew = false;
        this.haveLock = haveLock;
    }
}
