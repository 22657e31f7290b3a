/*
 * Maps DbCategory objects to and from the DbCategory table with Room. Writes go through two
 * statement adapters built once in the constructor. Both bind the same eight columns in table
 * order, and each write runs inside a transaction so that a failure rolls it back. getAll returns
 * a Flowable that reruns its query whenever the table changes. getByName and getById query once on
 * the calling thread and return the first matching row or null. Booleans travel as 0/1 integers,
 * and a null _id travels as SQL NULL in both directions.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbCategory;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCategory = new EntityInsertionAdapter<DbCategory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose _id (the primary key) already exists is deleted and written
        // again, so inserting a category that is already stored overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `DbCategory`(`_id`,`savedLevelsCount`,`name`,`id`,`is_local`,`solved_count`,`is_new`,`have_lock`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCategory value) {
        // A null _id is bound as NULL, which lets the AUTOINCREMENT primary key assign a new id to
        // a category that is not stored yet.
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        stmt.bindLong(2, value.savedLevelsCount);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
        final int _tmp;
        // Booleans are stored as INTEGER 0 or 1, and the readers below turn any non-zero value
        // back into true.
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.solvedCount);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.haveLock ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    // The first eight parameters set every column, and parameter 9 picks the row by its _id. OR
    // REPLACE settles a unique-key conflict by removing the conflicting row instead of aborting.
    this.__updateAdapterOfDbCategory = new EntityDeletionOrUpdateAdapter<DbCategory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `DbCategory` SET `_id` = ?,`savedLevelsCount` = ?,`name` = ?,`id` = ?,`is_local` = ?,`solved_count` = ?,`is_new` = ?,`have_lock` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCategory value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        stmt.bindLong(2, value.savedLevelsCount);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
        final int _tmp;
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.solvedCount);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.haveLock ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // With a null _id the condition becomes `_id = NULL`, which is never true in SQL, so the
        // update touches no row.
        if (value._id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value._id);
        }
      }
    };
  }

  @Override
  public void insertAll(List<DbCategory> categories) {
    // The transaction starts before the adapter runs so that every row of the list commits
    // together. If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the whole batch back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbCategory category) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<DbCategory>> getAll() {
    final String _sql = "SELECT * FROM DbCategory";
    // No arguments are bound. Every rerun of the callable reuses this same statement, so it is not
    // released after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom watches the DbCategory table, and each tracked write to it makes the Callable run
    // again and emit a fresh full list.
    return RxRoom.createFlowable(__db, new String[]{"DbCategory"}, new Callable<List<DbCategory>>() {
      @Override
      public List<DbCategory> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name on each run. getColumnIndexOrThrow throws if a
          // column is missing, so a renamed column fails loudly instead of reading the wrong data.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfSavedLevelsCount = _cursor.getColumnIndexOrThrow("savedLevelsCount");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("is_local");
          final int _cursorIndexOfSolvedCount = _cursor.getColumnIndexOrThrow("solved_count");
          final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
          final int _cursorIndexOfHaveLock = _cursor.getColumnIndexOrThrow("have_lock");
          // The list is sized to the row count so it does not regrow, and an empty table yields an
          // empty list, not null.
          final List<DbCategory> _result = new ArrayList<DbCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbCategory _item;
            _item = new DbCategory();
            // _id is a nullable Long on the Java side, so NULL is checked explicitly instead of
            // reading it with getLong.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.id = _cursor.getString(_cursorIndexOfId_1);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _item.isLocal = _tmp != 0;
            _item.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
            _item.isNew = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
            _item.haveLock = _tmp_2 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable itself is garbage collected,
        // because every emission of the Flowable reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public DbCategory getByName(String name) {
    // LIKE is used, not =. SQLite compares ASCII letters without regard to case, and % or _ in the
    // argument act as wildcards, so "Animals" matches a stored "animals".
    final String _sql = "SELECT * FROM DbCategory WHERE name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and `name LIKE NULL` is never true, so the method returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfSavedLevelsCount = _cursor.getColumnIndexOrThrow("savedLevelsCount");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("is_local");
      final int _cursorIndexOfSolvedCount = _cursor.getColumnIndexOrThrow("solved_count");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfHaveLock = _cursor.getColumnIndexOrThrow("have_lock");
      final DbCategory _result;
      // Only the first row is read. If several rows match the pattern, the rest are ignored, and
      // which one comes first is not fixed by the query.
      if(_cursor.moveToFirst()) {
        _result = new DbCategory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.id = _cursor.getString(_cursorIndexOfId_1);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
        _result.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
        _result.haveLock = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are both freed here, unlike in getAll, because this
      // query runs exactly once.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbCategory getById(String id) {
    // Same LIKE matching as getByName, applied to the id column; a null id likewise finds nothing.
    final String _sql = "SELECT * FROM DbCategory WHERE id like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfSavedLevelsCount = _cursor.getColumnIndexOrThrow("savedLevelsCount");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("is_local");
      final int _cursorIndexOfSolvedCount = _cursor.getColumnIndexOrThrow("solved_count");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfHaveLock = _cursor.getColumnIndexOrThrow("have_lock");
      final DbCategory _result;
      if(_cursor.moveToFirst()) {
        _result = new DbCategory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.id = _cursor.getString(_cursorIndexOfId_1);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
        _result.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
        _result.haveLock = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
