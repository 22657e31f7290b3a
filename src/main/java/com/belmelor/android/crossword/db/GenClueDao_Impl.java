/*
 * Implements GenClueDao with Room over SQLite, turning each call into SQL on the gen_clue table
 * and mapping cursor rows back into DbGenClue objects. The constructor builds three entity
 * adapters (insert, delete, update) and three shared statements; write methods use them inside a
 * database transaction and release statements in finally blocks. Read methods acquire a pooled
 * RoomSQLiteQuery, bind arguments by position, copy each row field by field, then close the cursor
 * before releasing the query. Most string arguments go through SQL LIKE, while the delete and
 * update adapters match the primary key with plain equality.
 */
package com.belmelor.android.crossword.db;

import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GenClueDao_Impl implements GenClueDao {
  // Shared database handle; every query and transaction in this class runs through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbGenClue> __insertionAdapterOfDbGenClue;

  private final EntityDeletionOrUpdateAdapter<DbGenClue> __deletionAdapterOfDbGenClue;

  private final EntityDeletionOrUpdateAdapter<DbGenClue> __updateAdapterOfDbGenClue;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfActivateAllClues;

  // All adapters and statements are created here, once per DAO instance, and reused by every call.
  public GenClueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row whose word, clue and locale already exist is overwritten, so
    // re-inserting a clue updates its time and category instead of failing. The key uses SQLite's
    // default case-sensitive text comparison, so "Cat" and "cat" stay separate rows even though
    // DbGenClue.equals treats them as equal.
    this.__insertionAdapterOfDbGenClue = new EntityInsertionAdapter<DbGenClue>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `gen_clue` (`word`,`clue`,`locale`,`time`,`category`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbGenClue value) {
        // A null word, clue or locale is bound as NULL, which the NOT NULL columns reject, so the
        // insert throws and the enclosing transaction rolls back.
        if (value.word == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.word);
        }
        if (value.clue == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clue);
        }
        if (value.locale == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.locale);
        }
        // time is a primitive long and is always bound, so 0, -1 and larger values all reach the
        // table unchanged.
        stmt.bindLong(4, value.time);
        // category is nullable in the schema, so NULL is stored as it is; such rows are then never
        // matched by the category LIKE filters below.
        if (value.category == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.category);
        }
      }
    };
    // Deletes by exact equality on all three key columns; time and category are ignored, and a
    // NULL key value matches nothing, so no row is removed.
    this.__deletionAdapterOfDbGenClue = new EntityDeletionOrUpdateAdapter<DbGenClue>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `gen_clue` WHERE `word` = ? AND `clue` = ? AND `locale` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbGenClue value) {
        if (value.word == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.word);
        }
        if (value.clue == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clue);
        }
        if (value.locale == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.locale);
        }
      }
    };
    // The update writes all five columns but finds the row by the same word, clue and locale it
    // sets, so the key cannot change through update; renaming a clue takes delete followed by
    // insert. A missing row updates nothing and is not created.
    this.__updateAdapterOfDbGenClue = new EntityDeletionOrUpdateAdapter<DbGenClue>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `gen_clue` SET `word` = ?,`clue` = ?,`locale` = ?,`time` = ?,`category` = ? WHERE `word` = ? AND `clue` = ? AND `locale` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbGenClue value) {
        if (value.word == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.word);
        }
        if (value.clue == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clue);
        }
        if (value.locale == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.locale);
        }
        stmt.bindLong(4, value.time);
        if (value.category == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.category);
        }
        // Placeholders 6 to 8 repeat the key for the WHERE clause, after the five SET values in 1
        // to 5.
        if (value.word == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.word);
        }
        if (value.clue == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.clue);
        }
        if (value.locale == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.locale);
        }
      }
    };
    // The three shared statements are reused across calls; each acquire must be paired with a
    // release, as the methods below do in finally.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gen_clue";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both arguments are LIKE patterns, so delete("%", locale) clears every row with a
        // non-null category in that locale, while rows whose category is NULL remain, as NULL LIKE
        // anything is never true.
        final String _query = "DELETE FROM gen_clue WHERE category like ? AND locale like ?";
        return _query;
      }
    };
    this.__preparedStmtOfActivateAllClues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with time exactly -1, the value setDisabled(true) writes, are re-enabled; any
        // other negative time is left as it is.
        final String _query = "UPDATE gen_clue set time = ? where time == -1";
        return _query;
      }
    };
  }

  // No type converters are needed because every column maps straight to String or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final DbGenClue cluesGen) {
    // setTransactionSuccessful is reached only if the insert returns normally; if it throws,
    // endTransaction in finally rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbGenClue.insert(cluesGen);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DbGenClue> cluesGen) {
    // The whole list goes in one transaction: a failure on any element rolls back the ones before
    // it, and an empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbGenClue.insert(cluesGen);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbGenClue cluesGen) {
    // Returns the number of rows removed, at most 1 since the match is on the full key; the return
    // inside try still runs endTransaction first.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfDbGenClue.handle(cluesGen);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DbGenClue cluesGen) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 1 when the row existed and 0 otherwise; UPDATE OR ABORT makes a constraint failure
      // throw and roll back.
      _total +=__updateAdapterOfDbGenClue.handle(cluesGen);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after it ends, so it goes back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes rows of every locale and category, disabled ones included.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DbGenClue get(final String word, final String clue, final String locale) {
    // Every argument is a LIKE pattern: matching ignores ASCII case and treats % and _ as
    // wildcards, so get("c_t", "%", "en") can return the row for "cat". With no ORDER BY, which of
    // several matches comes back is unspecified; a null argument matches no row and yields null.
    final String _sql = "SELECT * FROM gen_clue WHERE word like ? AND clue like ? AND locale like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    _argIndex = 2;
    if (clue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clue);
    }
    _argIndex = 3;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent.
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final DbGenClue _result;
      // Only the first matching row is read; an empty cursor gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _result.word = null;
        } else {
          _result.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _result.clue = null;
        } else {
          _result.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        // time is declared NOT NULL, so it is read directly without the null check the text
        // columns get.
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.category = null;
        } else {
          _result.category = _cursor.getString(_cursorIndexOfCategory);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, so the query goes back only once
      // nothing reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getAll() {
    // Reads every row of every locale, disabled ones included, into one list in memory.
    final String _sql = "SELECT * FROM gen_clue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      // The list is sized from the cursor's row count so adding items does not grow it.
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbGenClue _item;
        _item = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getAllForLocale(final String locale, final int limit) {
    // Skips disabled rows (negative time) and returns the lowest times first, so rows with time 0
    // lead. The limit is bound as a number: 0 yields an empty list, and in SQLite a negative limit
    // returns all matching rows.
    final String _sql = "SELECT * FROM gen_clue WHERE locale like ? AND time >= 0 ORDER by time LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbGenClue _item;
        _item = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getAllForMask(final String locale, final String mask) {
    // mask is a LIKE prefix, as '%' is appended in SQL, so mask "C_T" matches "cat", "cot" and
    // "cattle" alike. Results are sorted by word and capped at 10, disabled rows included; a null
    // mask makes the concatenation NULL and returns nothing.
    final String _sql = "SELECT * FROM gen_clue WHERE locale like ? AND word like ? || '%' order by word limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (mask == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mask);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbGenClue _item;
        _item = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCluesCount(final String locale) {
    // Counts all rows for the locale, disabled ones included, so it can exceed what
    // getAllForLocale returns.
    final String _sql = "SELECT count(*) FROM gen_clue WHERE locale like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always yields one row, so the 0 branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getCluesForLocale(final String locale, final int limit,
      final String category) {
    // Same filtering and ordering as getAllForLocale plus a category pattern; rows with NULL
    // category never match, even for the pattern "%".
    final String _sql = "SELECT * FROM gen_clue WHERE locale like ? AND time >= 0 AND category like ? ORDER by time LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    // A null category binds NULL, and category LIKE NULL is never true, so the result is empty.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbGenClue _item;
        _item = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getExceptions(final String locale) {
    // Returns only rows disabled with exactly -1, with no limit or ordering, unlike the queries
    // for enabled clues.
    final String _sql = "SELECT * FROM gen_clue WHERE locale like ? AND time == -1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbGenClue _item;
        _item = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getUserClues(final String locale) {
    // The literal 'user' equals DbGenClue.CATEGORY_USER; LIKE ignores ASCII case, so "User" rows
    // match too, and disabled user clues are returned as well.
    final String _sql = "SELECT * FROM gen_clue WHERE locale like ? AND category LIKE 'user'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfClue = _cursor.getColumnIndexOrThrow("clue");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbGenClue _item;
        _item = new DbGenClue();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final String category, final String locale) {
    // Parameter order is category then locale, the reverse of the read methods, which take locale
    // first.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (category == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, category);
    }
    _argIndex = 2;
    if (locale == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locale);
    }
    // The single DELETE runs in its own transaction and commits only if executeUpdateDelete
    // returns.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void activateAllClues(final long time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfActivateAllClues.acquire();
    // The new time goes to the only placeholder; passing a negative value keeps the rows hidden
    // from getAllForLocale, and -1 leaves them disabled exactly as before.
    _stmt.bindLong(1, time);
    __db.beginTransaction();
    try {
      // Updates matching rows across all locales at once; nothing here restricts by locale.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfActivateAllClues.release(_stmt);
    }
  }
}
