/*
 * Reads and writes word and clue rows in the word table. Category queries expect each id to start
 * with the category followed by "---". The constructor builds an upsert adapter, a delete adapter
 * that matches on id and word together, and two reusable statements. Each write runs in its own
 * transaction and is rolled back if it throws. Each read binds its argument into a pooled query,
 * copies every row into a new DbWord, then closes the cursor and releases the query.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class WordDao_Impl implements WordDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE overwrites any existing row whose key conflicts with the new one, so
  // inserting a word with the same key again updates it instead of failing.
  private final EntityInsertionAdapter<DbWord> __insertionAdapterOfDbWord;

  private final EntityDeletionOrUpdateAdapter<DbWord> __deletionAdapterOfDbWord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByCategory;

  public WordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWord = new EntityInsertionAdapter<DbWord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `word`(`id`,`word`,`clue`) VALUES (?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DbWord value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.word == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.word);
        }
        if (value.clue == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clue);
        }
      }
    };
    // The delete matches id and word together, so a DbWord whose id matches but whose word differs
    // removes nothing, and clue plays no part.
    this.__deletionAdapterOfDbWord = new EntityDeletionOrUpdateAdapter<DbWord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `word` WHERE `id` = ? AND `word` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DbWord value) {
        // A null id or word binds NULL, which never equals anything under =, so that delete
        // affects no row.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.word == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.word);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM word";
        return _query;
      }
    };
    // The argument is joined with '---%' and matched with LIKE: category "animals" becomes the
    // pattern "animals---%", which matches ids such as "animals---cat" and, because LIKE ignores
    // ASCII case, "Animals---cat" too.
    this.__preparedStmtOfDeleteAllByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE word SET clue = '' WHERE id like ? || '---%'";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbWord data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbWord.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DbWord data) {
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE for this one entity, and the surrounding transaction rolls it
      // back if it throws.
      __deletionAdapterOfDbWord.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No argument is bound, so every row in word is removed; the statement is still borrowed and
      // returned in finally like the others.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Keeps the category's rows and only clears their clues.
  @Override
  public void deleteAll(final String category) {
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByCategory.acquire();
    __db.beginTransaction();
    try {
      // A null category turns the joined pattern into NULL, so no clue is cleared.
      if (category == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, category);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByCategory.release(_stmt);
    }
  }

  @Override
  public List<DbWord> getById(final String id) {
    // LIKE rather than = lets an id containing % or _ act as a pattern and return several rows,
    // which is why the result is a list.
    final String _sql = "SELECT * FROM word WHERE id like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbWord _item;
        _item = new DbWord();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.word = _cursor.getString(_cursorIndexOfWord);
        _item.clue = _cursor.getString(_cursorIndexOfClue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbWord> getByCategory(final String category) {
    // Uses the same pattern as the clue-clearing statement, so it returns exactly the rows whose
    // clues deleteAll(category) would blank.
    final String _sql = "SELECT * FROM word WHERE id like ? || '---%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbWord _item;
        _item = new DbWord();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.word = _cursor.getString(_cursorIndexOfWord);
        _item.clue = _cursor.getString(_cursorIndexOfClue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbWord> getAll() {
    final String _sql = "SELECT * FROM word";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      // The list is pre-sized to the row count; an empty table yields an empty list, not null.
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbWord _item;
        _item = new DbWord();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.word = _cursor.getString(_cursorIndexOfWord);
        _item.clue = _cursor.getString(_cursorIndexOfClue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
