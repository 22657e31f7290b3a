/*
 * Declares level-row storage: the full list, lookup by name, single and batch insert, unlock,
 * delete, and a stream of the rows.
 */
package com.belmelor.android.crossword.db;

import io.reactivex.Flowable;

import java.util.List;

public interface LevelDao {
    List<DbLevel> getAll();

    DbLevel getByLevel(String level);

    void insert(List<DbLevel> levels);

    void insert(DbLevel level);

    void makeUnlocked(String level);

    void delete(String level);

    Flowable<List<DbLevel>> observeScores();
}
