/*
 * Concrete Room database for schema version 7: it creates, drops and validates the four tables,
 * sets up the open helper and invalidation tracker, and hands out one lazily built DAO of each
 * kind. The DAO getters use double-checked locking on volatile fields, so each DAO is built once
 * and shared across threads. genClueDao differs from the other getters by filling its table before
 * it publishes the DAO.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class CrossDatabase_Impl extends CrossDatabase {
  /**
   * volatile, so that the unsynchronized first read in each getter sees a DAO that another thread
   * fully built inside the lock.
   */
  private volatile CategoryDao _categoryDao;

  private volatile LevelDao _levelDao;

  private volatile WordDao _wordDao;

  private volatile GenClueDao _genClueDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7. The hash given at the end must equal the one written into
    // room_master_table, so changing any table means changing both.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column definitions must match the TableInfo expectations in validateMigration and
        // the column order that the DAO statements bind.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL, `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `have_lock` INTEGER NOT NULL)");
        // DbScore holds DbLevel rows, keyed by level name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbScore` (`level` TEXT NOT NULL, `score` TEXT, `old_score` TEXT, `hints` INTEGER NOT NULL, `time` INTEGER NOT NULL, `unlocked` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        // The composite primary key (id, word) allows one edited clue per word for each level id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL, `clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        _db.execSQL(DbGenClue.SQL_CREATE);
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single row where Room keeps the schema hash that it checks on every open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cb6b362d0de1c2f56dc0b0fd9c985064\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops exactly the four tables created above, and the master table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `DbCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `DbScore`");
        _db.execSQL("DROP TABLE IF EXISTS `word`");
        _db.execSQL("DROP TABLE IF EXISTS `gen_clue`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker starts, because the tracker works
        // on this instance's open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the schema each table should have and compares it with what TableInfo.read finds,
        // throwing if any table differs. Column arguments are name, type, NOT NULL and primary-key
        // position, where 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDbCategory = new HashMap<String, TableInfo.Column>(8);
        // _id is nullable and has key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT.
        _columnsDbCategory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsDbCategory.put("savedLevelsCount", new TableInfo.Column("savedLevelsCount", "INTEGER", true, 0));
        _columnsDbCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDbCategory.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsDbCategory.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0));
        _columnsDbCategory.put("solved_count", new TableInfo.Column("solved_count", "INTEGER", true, 0));
        _columnsDbCategory.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsDbCategory.put("have_lock", new TableInfo.Column("have_lock", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbCategory = new TableInfo("DbCategory", _columnsDbCategory, _foreignKeysDbCategory, _indicesDbCategory);
        final TableInfo _existingDbCategory = TableInfo.read(_db, "DbCategory");
        if (! _infoDbCategory.equals(_existingDbCategory)) {
          throw new IllegalStateException("Migration didn't properly handle DbCategory(com.belmelor.android.crossword.db.DbCategory).\n"
                  + " Expected:\n" + _infoDbCategory + "\n"
                  + " Found:\n" + _existingDbCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsDbScore = new HashMap<String, TableInfo.Column>(6);
        _columnsDbScore.put("level", new TableInfo.Column("level", "TEXT", true, 1));
        _columnsDbScore.put("score", new TableInfo.Column("score", "TEXT", false, 0));
        _columnsDbScore.put("old_score", new TableInfo.Column("old_score", "TEXT", false, 0));
        _columnsDbScore.put("hints", new TableInfo.Column("hints", "INTEGER", true, 0));
        _columnsDbScore.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsDbScore.put("unlocked", new TableInfo.Column("unlocked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbScore = new TableInfo("DbScore", _columnsDbScore, _foreignKeysDbScore, _indicesDbScore);
        final TableInfo _existingDbScore = TableInfo.read(_db, "DbScore");
        if (! _infoDbScore.equals(_existingDbScore)) {
          throw new IllegalStateException("Migration didn't properly handle DbScore(com.belmelor.android.crossword.db.DbLevel).\n"
                  + " Expected:\n" + _infoDbScore + "\n"
                  + " Found:\n" + _existingDbScore);
        }
        final HashMap<String, TableInfo.Column> _columnsWord = new HashMap<String, TableInfo.Column>(3);
        _columnsWord.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        // Positions 1 and 2 mark id and word as the two columns of the composite primary key.
        _columnsWord.put("word", new TableInfo.Column("word", "TEXT", true, 2));
        _columnsWord.put("clue", new TableInfo.Column("clue", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWord = new TableInfo("word", _columnsWord, _foreignKeysWord, _indicesWord);
        final TableInfo _existingWord = TableInfo.read(_db, "word");
        if (! _infoWord.equals(_existingWord)) {
          throw new IllegalStateException("Migration didn't properly handle word(com.belmelor.android.crossword.db.DbWord).\n"
                  + " Expected:\n" + _infoWord + "\n"
                  + " Found:\n" + _existingWord);
        }
        final HashMap<String, TableInfo.Column> _columnsGenClue = new HashMap<String, TableInfo.Column>(5);
        // gen_clue's key spans word, clue and locale in that order, so the same word and clue can
        // be stored once per locale.
        _columnsGenClue.put("word", new TableInfo.Column("word", "TEXT", true, 1));
        _columnsGenClue.put("clue", new TableInfo.Column("clue", "TEXT", true, 2));
        _columnsGenClue.put("locale", new TableInfo.Column("locale", "TEXT", true, 3));
        _columnsGenClue.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsGenClue.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        final TableInfo _infoGenClue = new TableInfo("gen_clue", _columnsGenClue, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingGenClue = TableInfo.read(_db, "gen_clue");
        if (! _infoGenClue.equals(_existingGenClue)) {
          throw new IllegalStateException("Migration didn't properly handle gen_clue(com.belmelor.android.crossword.db.DbGenClue).\n"
                  + " Expected:\n" + _infoGenClue + "\n"
                  + " Found:\n" + _existingGenClue);
        }
      }
    }, "cb6b362d0de1c2f56dc0b0fd9c985064");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the builder configuration picks the SQLite implementation, and this method
    // only supplies the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table whose writes notify observers. A table left out here would never refresh
    // Flowables such as CategoryDao.getAll.
    return new InvalidationTracker(this, "DbCategory","DbScore","word","gen_clue");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because deleting everything and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DbCategory`");
      _db.execSQL("DELETE FROM `DbScore`");
      _db.execSQL("DELETE FROM `word`");
      _db.execSQL("DELETE FROM `gen_clue`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends. The checkpoint flushes the write-ahead log, and
      // VACUUM is skipped while any outer transaction is still open, because SQLite refuses to
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // This is the fast path without locking. The second null check inside the lock stops two
    // threads from both creating a DAO.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public LevelDao levelDao() {
    if (_levelDao != null) {
      return _levelDao;
    } else {
      synchronized(this) {
        if(_levelDao == null) {
          _levelDao = new LevelDao_Impl(this);
        }
        return _levelDao;
      }
    }
  }

  @Override
  WordDao wordDao() {
    if (_wordDao != null) {
      return _wordDao;
    } else {
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDao_Impl(this);
        }
        return _wordDao;
      }
    }
  }

  /**
   * Created on first use; a table still empty then is filled from the level assets (fillGenClues).
   */
  @Override
  public GenClueDao genClueDao() {
    if (_genClueDao != null) {
      return _genClueDao;
    } else {
      synchronized(this) {
        if(_genClueDao == null) {
          // The table is filled before the field is assigned, so no thread can get the DAO while
          // the fill is still running. If the fill throws, the field stays null and the next call
          // tries again.
          GenClueDao dao = new GenClueDao_Impl(this);
          fillGenClues(dao);
          _genClueDao = dao;
        }
        return _genClueDao;
      }
    }
  }
}
