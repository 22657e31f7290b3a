/*
 * Declares category storage: insert a batch, update one row, stream every category, and look up
 * one row by name or by id.
 */
package com.belmelor.android.crossword.db;

import io.reactivex.Flowable;

import java.util.List;

public interface CategoryDao {
    public void insertAll(List<DbCategory> categories);

    public void update(DbCategory category);

    Flowable<List<DbCategory>> getAll();

    DbCategory getByName(String name);

    DbCategory getById(String id);
}
