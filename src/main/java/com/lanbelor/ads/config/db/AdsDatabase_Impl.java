/*
 * Concrete Room implementation of AdsDatabase. createOpenHelper wires a delegate that creates,
 * drops and validates both tables and runs the registered callbacks. createInvalidationTracker
 * watches the limit_platforms and AdImpressionInfo tables for changes. clearAllTables empties both
 * tables in one transaction. The two DAO getters build their implementations lazily, once per
 * database instance.
 */
package com.lanbelor.ads.config.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanbelor.ads.config.db.dao.AdImpressionDao;
import com.lanbelor.ads.config.db.dao.AdImpressionDaoImpl;
import com.lanbelor.ads.config.db.dao.LimitPlatformDao;
import com.lanbelor.ads.config.db.dao.LimitPlatformDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AdsDatabase_Impl extends AdsDatabase {
  public volatile AdImpressionDao limitPlatformDao;

  public volatile LimitPlatformDao adImpressionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 2 matches the @Database version; the first hash string must equal the
    // identity hash written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // limit_platforms is keyed by platform_id, so there is one row per platform.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `limit_platforms` (`platform_id` TEXT NOT NULL, `limit_start_timestamp` INTEGER NOT NULL, `limit_duration` INTEGER NOT NULL, PRIMARY KEY(`platform_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdImpressionInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit_id` TEXT, `value` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room compares this stored identity hash on open to detect a schema that does not match
        // the code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd480af1f82fa934799b6b6120e706ee3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called for a destructive migration; both tables are dropped, then each registered
        // callback is told via onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `limit_platforms`");
        _db.execSQL("DROP TABLE IF EXISTS `AdImpressionInfo`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracking are set up before user callbacks run, so
        // callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected columns (name, type, not-null flag, primary key position) and
        // compares them with what TableInfo.read finds on disk. Here platform_id and id are
        // primary key position 1, and unit_id is the only nullable column. Any difference returns
        // a failure whose message shows both the expected and found layouts.
        final HashMap<String, TableInfo.Column> _columnsLimitPlatforms = new HashMap<String, TableInfo.Column>(3);
        _columnsLimitPlatforms.put("platform_id", new TableInfo.Column("platform_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimitPlatforms.put("limit_start_timestamp", new TableInfo.Column("limit_start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimitPlatforms.put("limit_duration", new TableInfo.Column("limit_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLimitPlatforms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLimitPlatforms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLimitPlatforms = new TableInfo("limit_platforms", _columnsLimitPlatforms, _foreignKeysLimitPlatforms, _indicesLimitPlatforms);
        final TableInfo _existingLimitPlatforms = TableInfo.read(_db, "limit_platforms");
        if (! _infoLimitPlatforms.equals(_existingLimitPlatforms)) {
          return new RoomOpenHelper.ValidationResult(false, "limit_platforms(com.lanbelor.ads.config.db.bean.LimitPlatform).\n"
                  + " Expected:\n" + _infoLimitPlatforms + "\n"
                  + " Found:\n" + _existingLimitPlatforms);
        }
        final HashMap<String, TableInfo.Column> _columnsAdImpressionInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsAdImpressionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("unit_id", new TableInfo.Column("unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdImpressionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdImpressionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdImpressionInfo = new TableInfo("AdImpressionInfo", _columnsAdImpressionInfo, _foreignKeysAdImpressionInfo, _indicesAdImpressionInfo);
        final TableInfo _existingAdImpressionInfo = TableInfo.read(_db, "AdImpressionInfo");
        if (! _infoAdImpressionInfo.equals(_existingAdImpressionInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AdImpressionInfo(com.lanbelor.ads.config.db.bean.AdImpressionInfo).\n"
                  + " Expected:\n" + _infoAdImpressionInfo + "\n"
                  + " Found:\n" + _existingAdImpressionInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d480af1f82fa934799b6b6120e706ee3", "2b01775218b4bc0041fab742f2e472c6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so only the two entity tables are observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "limit_platforms","AdImpressionInfo");
  }

  @Override
  public void clearAllTables() {
    // Clearing does blocking disk I/O, so calling it on the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `limit_platforms`");
      _db.execSQL("DELETE FROM `AdImpressionInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL checkpoint runs first; VACUUM runs only when no outer
      // transaction is open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AdImpressionDao getLimitPlatformDao() {
    // Double-checked lazy creation; the volatile field lets the unlocked first read see a fully
    // built DAO, and the lock keeps it to one instance.
    if (limitPlatformDao != null) {
      return limitPlatformDao;
    } else {
      synchronized(this) {
        if(limitPlatformDao == null) {
          limitPlatformDao = new AdImpressionDaoImpl(this);
        }
        return limitPlatformDao;
      }
    }
  }

  @Override
  public LimitPlatformDao getAdImpressionDao() {
    if (adImpressionDao != null) {
      return adImpressionDao;
    } else {
      synchronized(this) {
        if(adImpressionDao == null) {
          adImpressionDao = new LimitPlatformDaoImpl(this);
        }
        return adImpressionDao;
      }
    }
  }
}
