/*
 * Stores and reads per-level records in the DbScore table, mapping each DbLevel's three strings,
 * hints, time and unlocked flag to the columns level, score, old_score, hints, time and unlocked.
 * The constructor prepares one insertion adapter and two reusable statements, one UPDATE and one
 * DELETE. The write methods borrow these and return them. Each write runs in its own transaction,
 * so a statement that throws is rolled back. The reads copy each cursor row into a new DbLevel,
 * then close the cursor and release the query. The exception is observeScores, which keeps its
 * query and reruns it whenever DbScore changes.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class LevelDao_Impl implements LevelDao {
  // Every adapter, statement, transaction and query in this class is built against or run on this
  // one database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbLevel> __insertionAdapterOfDbLevel;

  private final SharedSQLiteStatement __preparedStmtOfMakeUnlocked;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public LevelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row whose key conflicts with an existing one overwrite it instead
    // of failing, so insert also serves as an update; the positions 1 to 6 bound below must follow
    // the column order in this query.
    this.__insertionAdapterOfDbLevel = new EntityInsertionAdapter<DbLevel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbScore`(`level`,`score`,`old_score`,`hints`,`time`,`unlocked`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DbLevel value) {
        // bindString rejects null, so each nullable string goes through bindNull and is stored as
        // SQL NULL.
        if (value.levelName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.levelName);
        }
        if (value.score == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.score);
        }
        if (value.oldScore == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.oldScore);
        }
        stmt.bindLong(4, value.hints);
        stmt.bindLong(5, value.time);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with nonzero
        // meaning true.
        stmt.bindLong(6, value.unlocked ? 1L : 0L);
      }
    };
    // LIKE makes the argument a pattern rather than an exact name: % and _ act as wildcards and
    // ASCII letters match case-insensitively, so "Level1" also unlocks a row named "level1", and
    // "L%" unlocks every level starting with L.
    this.__preparedStmtOfMakeUnlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DbScore SET unlocked = 1 WHERE level like ?";
        return _query;
      }
    };
    // Uses the same LIKE matching as the unlock statement, so one call can delete several rows
    // when the argument matches more than one level.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbScore WHERE level like ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbLevel score) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbLevel.insert(score);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DbLevel> scores) {
    __db.beginTransaction();
    try {
      // All elements are written in one transaction, so either every row is stored or, on an
      // exception, none are; an empty list commits no change.
      __insertionAdapterOfDbLevel.insert(scores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void makeUnlocked(final String levelName) {
    // The shared compiled statement is handed back in finally even when the update throws, so
    // later calls can reuse it.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfMakeUnlocked.acquire();
    __db.beginTransaction();
    try {
      // A null name binds NULL, and LIKE NULL is never true, so no row is changed.
      if (levelName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, levelName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMakeUnlocked.release(_stmt);
    }
  }

  @Override
  public void delete(final String levelName) {
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      if (levelName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, levelName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public DbLevel getByLevel(final String levelName) {
    final String _sql = "SELECT * FROM DbScore WHERE level like ?";
    // The pooled query is sized for one argument and is released in finally together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (levelName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, levelName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are resolved by name once before any row is read, and getColumnIndexOrThrow throws
      // if the table lacks one.
      final int _cursorIndexOfLevelName = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfOldScore = _cursor.getColumnIndexOrThrow("old_score");
      final int _cursorIndexOfHints = _cursor.getColumnIndexOrThrow("hints");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfUnlocked = _cursor.getColumnIndexOrThrow("unlocked");
      final DbLevel _result;
      // Only the first matching row is used, and the query has no ORDER BY, so which row comes
      // first is not fixed when the argument matches several levels. No match yields null, which
      // callers must check.
      if(_cursor.moveToFirst()) {
        _result = new DbLevel();
        _result.levelName = _cursor.getString(_cursorIndexOfLevelName);
        _result.score = _cursor.getString(_cursorIndexOfScore);
        _result.oldScore = _cursor.getString(_cursorIndexOfOldScore);
        _result.hints = _cursor.getInt(_cursorIndexOfHints);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
        _result.unlocked = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbLevel> getAll() {
    final String _sql = "SELECT * FROM DbScore";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLevelName = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfOldScore = _cursor.getColumnIndexOrThrow("old_score");
      final int _cursorIndexOfHints = _cursor.getColumnIndexOrThrow("hints");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfUnlocked = _cursor.getColumnIndexOrThrow("unlocked");
      // The list is pre-sized to the row count; an empty table yields an empty list, not null.
      final List<DbLevel> _result = new ArrayList<DbLevel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbLevel _item;
        _item = new DbLevel();
        _item.levelName = _cursor.getString(_cursorIndexOfLevelName);
        _item.score = _cursor.getString(_cursorIndexOfScore);
        _item.oldScore = _cursor.getString(_cursorIndexOfOldScore);
        _item.hints = _cursor.getInt(_cursorIndexOfHints);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
        _item.unlocked = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<DbLevel>> observeScores() {
    final String _sql = "SELECT * FROM DbScore";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlowable runs the callable when subscribed and again each time DbScore is reported
    // changed, emitting a fresh list each time. The query is not released after a run because
    // every rerun uses it again.
    return RxRoom.createFlowable(__db, new String[]{"DbScore"}, new Callable<List<DbLevel>>() {
      // The statement is reused on every emission and released only with the callable.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DbLevel> call() throws Exception {
        // Unlike getAll, only the cursor is closed here; the statement stays open for later
        // emissions.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLevelName = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfOldScore = _cursor.getColumnIndexOrThrow("old_score");
          final int _cursorIndexOfHints = _cursor.getColumnIndexOrThrow("hints");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfUnlocked = _cursor.getColumnIndexOrThrow("unlocked");
          final List<DbLevel> _result = new ArrayList<DbLevel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbLevel _item;
            _item = new DbLevel();
            _item.levelName = _cursor.getString(_cursorIndexOfLevelName);
            _item.score = _cursor.getString(_cursorIndexOfScore);
            _item.oldScore = _cursor.getString(_cursorIndexOfOldScore);
            _item.hints = _cursor.getInt(_cursorIndexOfHints);
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
            _item.unlocked = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
