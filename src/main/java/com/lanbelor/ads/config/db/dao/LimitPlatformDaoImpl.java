/*
 * Implements LimitPlatformDao on a RoomDatabase. The constructor builds an INSERT OR REPLACE
 * adapter, a delete adapter keyed on platform_id and a reusable delete-all statement. Every write
 * runs in its own transaction, so a failing batch leaves the table unchanged. getAllLimitPlatforms
 * hands a query callable to the invalidation tracker, which reruns it whenever limit_platforms
 * changes and pushes the new sorted list through the returned LiveData.
 */
package com.lanbelor.ads.config.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanbelor.ads.config.db.bean.LimitPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LimitPlatformDaoImpl implements LimitPlatformDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<LimitPlatform> __insertionAdapterOfLimitPlatform;

    public final EntityDeletionOrUpdateAdapter<LimitPlatform> __deletionAdapterOfLimitPlatform;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LimitPlatformDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLimitPlatform = new EntityInsertionAdapter<LimitPlatform>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row with the same platform_id before inserting; e.g.
                // writing ("A", 100, 50) over ("A", 10, 5) leaves only ("A", 100, 50).
                return "INSERT OR REPLACE INTO `limit_platforms` (`platform_id`,`limit_start_timestamp`,`limit_duration`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LimitPlatform entity) {
                if (entity.getPlatformId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getPlatformId());
                }
                statement.bindLong(2, entity.getLimitStartTimestamp());
                statement.bindLong(3, entity.getLimitDuration());
            }
        };
        this.__deletionAdapterOfLimitPlatform = new EntityDeletionOrUpdateAdapter<LimitPlatform>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound, so the timestamp and duration of the passed objects play
                // no part in matching.
                return "DELETE FROM `limit_platforms` WHERE `platform_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LimitPlatform entity) {
                if (entity.getPlatformId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getPlatformId());
                }
            }
        };
        // One compiled statement is shared across calls through acquire and release instead of
        // being rebuilt on each deleteAll.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM LIMIT_PLATFORMS";
                return _query;
            }
        };
    }

    @Override
    public int deleteLimitPlatforms(final List<LimitPlatform> deleteKeys) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes once per element and sums the rows removed; elements with no matching row
            // add 0, and an empty list returns 0.
            _total +=__deletionAdapterOfLimitPlatform.handleMultiple(deleteKeys);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertLimitPlatform(final LimitPlatform info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLimitPlatform.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertLimitPlatforms(final List<LimitPlatform> limitPlatformList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in under one transaction, so an exception on any element rolls
            // back those already written.
            __insertionAdapterOfLimitPlatform.insert(limitPlatformList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<LimitPlatform>> getAllLimitPlatforms() {
        final String _sql = "SELECT * FROM LIMIT_PLATFORMS ORDER BY PLATFORM_ID";
        // Acquired once and reused on every rerun of the callable, so it is not released after
        // each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false marks the query as not running inside a transaction; a change to the listed table
        // makes the LiveData call the callable again to emit a fresh list.
        return __db.getInvalidationTracker().createLiveData(new String[]{"LIMIT_PLATFORMS"}, false, new Callable<List<LimitPlatform>>() {
            @Override
            public List<LimitPlatform> call() throws Exception {
                // A new cursor per run; it is closed each time while the shared query stays open.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_id");
                    final int _cursorIndexOfLimitStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_start_timestamp");
                    final int _cursorIndexOfLimitDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_duration");
                    // Rows arrive already ordered by platform_id from the SQL, and the list keeps
                    // that order.
                    final List<LimitPlatform> _result = new ArrayList<LimitPlatform>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final LimitPlatform _item;
                        _item = new LimitPlatform();
                        final String _tmpPlatformId;
                        _tmpPlatformId = _cursor.getString(_cursorIndexOfPlatformId);
                        _item.setPlatformId(_tmpPlatformId);
                        final long _tmpLimitStartTimestamp;
                        _tmpLimitStartTimestamp = _cursor.getLong(_cursorIndexOfLimitStartTimestamp);
                        _item.setLimitStartTimestamp(_tmpLimitStartTimestamp);
                        final long _tmpLimitDuration;
                        _tmpLimitDuration = _cursor.getLong(_cursorIndexOfLimitDuration);
                        _item.setLimitDuration(_tmpLimitDuration);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query lives as long as the LiveData's callable.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction, so the shared
        // statement is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; the affected-row count it returns is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
