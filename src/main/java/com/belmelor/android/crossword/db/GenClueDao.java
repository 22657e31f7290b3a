package com.belmelor.android.crossword.db;

import java.util.List;

/**
 * Gen_clue table access. String arguments are SQL LIKE patterns, not exact values. The exceptions
 * are delete(DbGenClue) and update(DbGenClue), which match exactly.
 */
public interface GenClueDao {
    void insert(DbGenClue cluesGen);

    void insert(List<DbGenClue> cluesGen);

    int delete(DbGenClue cluesGen);

    /** Matches the row by word, clue and locale exactly, as delete(DbGenClue) does. */
    int update(DbGenClue cluesGen);

    void deleteAll();

    DbGenClue get(String word, String clue, String locale);

    List<DbGenClue> getAll();

    int getCluesCount(String locale);

    List<DbGenClue> getAllForLocale(String locale, int limit);

    List<DbGenClue> getCluesForLocale(String locale, int limit, String category);

    List<DbGenClue> getAllForMask(String locale, String mask);

    List<DbGenClue> getExceptions(String locale);

    List<DbGenClue> getUserClues(String locale);

    void delete(String category, String locale);

    void activateAllClues(long time);
}
