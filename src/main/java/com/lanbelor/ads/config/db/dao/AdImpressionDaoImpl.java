/*
 * Implements AdImpressionDao directly on a RoomDatabase. The constructor builds one update adapter
 * and one insert adapter, each pairing a fixed SQL string with a bind method that maps entity
 * fields to positional parameters. Each write runs inside its own transaction, so a failure part
 * way through rolls back every row of that call. The read acquires a pooled query, copies each
 * cursor row into a new AdImpressionInfo, and returns both the cursor and the query in a finally
 * block.
 */
package com.lanbelor.ads.config.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanbelor.ads.config.db.bean.AdImpressionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AdImpressionDaoImpl implements AdImpressionDao {
    public final RoomDatabase __db;

    /**
     * Binds the id twice, once in SET and once as the WHERE key, so a row is always rewritten in
     * place and its id never changes.
     */
    public final EntityDeletionOrUpdateAdapter<AdImpressionInfo> __updateAdapterOfAdImpressionInfo;

    public final EntityInsertionAdapter<AdImpressionInfo> __insertionAdapterOfAdImpressionInfo;

    public AdImpressionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__updateAdapterOfAdImpressionInfo = new EntityDeletionOrUpdateAdapter<AdImpressionInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw; inside updateImpressions that skips
                // setTransactionSuccessful, so the whole batch rolls back.
                return "UPDATE OR ABORT `AdImpressionInfo` SET `id` = ?,`unit_id` = ?,`value` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final AdImpressionInfo entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getUnitId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUnitId());
                }
                statement.bindDouble(3, entity.getValue());
                statement.bindLong(4, entity.getTimestamp());
                // Parameter 5 is the WHERE key: an entity with id 7 updates only the row whose id
                // is 7.
                statement.bindLong(5, entity.getId());
            }
        };
        this.__insertionAdapterOfAdImpressionInfo = new EntityInsertionAdapter<AdImpressionInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL when the id is 0, so SQLite picks the key; e.g. a fresh
                // object with id 0 gets the next rowid, while id 5 is stored as 5 and aborts if 5
                // already exists.
                return "INSERT OR ABORT INTO `AdImpressionInfo` (`id`,`unit_id`,`value`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final AdImpressionInfo entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getUnitId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUnitId());
                }
                statement.bindDouble(3, entity.getValue());
                statement.bindLong(4, entity.getTimestamp());
            }
        };
    }

    @Override
    public int updateImpressions(final Set<AdImpressionInfo> adImpressionInfoSet) {
        int _total = 0;
        // Room's guard run before any blocking database work.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the update once per element and sums the rows affected; an empty set returns 0.
            _total +=__updateAdapterOfAdImpressionInfo.handleMultiple(adImpressionInfoSet);
            // Reached only if every update succeeded; without it endTransaction rolls the changes
            // back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertImpression(final AdImpressionInfo info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The generated key is not written back, so info keeps the id it was passed with.
            __insertionAdapterOfAdImpressionInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AdImpressionInfo> getAllImpressions() {
        final String _sql = "SELECT * FROM AdImpressionInfo";
        // Zero arguments to bind; the pooled query is released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory; null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up once by name and throws if the column is absent, so
            // column order in the table does not matter.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Presized from the row count; an empty table yields an empty list, never null.
            final List<AdImpressionInfo> _result = new ArrayList<AdImpressionInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AdImpressionInfo _item;
                _item = new AdImpressionInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUnitId;
                // Returns null for a NULL unit_id, matching how the adapters store a null one.
                _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
                _item.setUnitId(_tmpUnitId);
                final double _tmpValue;
                _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
                _item.setValue(_tmpValue);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor closes before the query returns to the pool, on both the normal path and
            // the exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
