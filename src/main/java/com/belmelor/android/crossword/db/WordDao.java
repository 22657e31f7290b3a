/*
 * getById returns a list because rows are keyed by id and word together, so one level id can hold
 * a row for each edited word.
 */
package com.belmelor.android.crossword.db;

import java.util.List;

/**
 * Access to edited clues, stored as DbWord rows in the table word.
 */
public interface WordDao {
    void insert(DbWord data);

    void delete(DbWord data);

    void deleteAll();

    /**
     * Clears the clues of every row whose id starts with the category and "---".
     */
    void deleteAll(String category);

    List<DbWord> getById(String id);

    List<DbWord> getByCategory(String category);

    List<DbWord> getAll();
}
