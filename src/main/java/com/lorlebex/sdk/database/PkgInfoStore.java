/*
 * Caches package descriptions keyed by APK path, valid only while the file's modification time
 * still matches the stored one. All methods share one lazily opened writable database. open also
 * installs a trigger capping the table at 1000 rows, while the other calls open the database
 * themselves if the field is still null. The trigger lives in the database file, so it stays in
 * effect on later opens. close clears the field so the next call reopens.
 */
package com.lorlebex.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import java.io.File;

public class PkgInfoStore {

    public PkgInfoDbHelper dbHelper;
    public SQLiteDatabase database = null;

    public PkgInfoStore(Context applicationContext) {
        if (dbHelper == null) {
            dbHelper = new PkgInfoDbHelper(applicationContext);
        } else {
            dbHelper.close();
            dbHelper = new PkgInfoDbHelper(applicationContext);
        }

    }

    public void close() {
        dbHelper.close();
        database = null;
    }

    public long getCount() {
        if (database == null)
            database = dbHelper.getWritableDatabase();
        return DatabaseUtils.queryNumEntries(database, PkgInfoDbHelper.TABLE_NAME);
    }

    /**
     * get the pkginfo from the database
     */
    public String getPkgInfo(String apkPath) {
        String pkgInfo = null;

        File file = new File(apkPath);
        // File.lastModified gives 0 for a missing or unreadable file, so such a path only matches
        // a row saved as "0". A file changed since it was cached gives a different value, and the
        // lookup misses.
        String lastUpdated = Long.toString(file.lastModified());

        Cursor cursor = null;
        try {
            if (database == null)
                database = dbHelper.getWritableDatabase();
            String[] selectionArgs = new String[]{apkPath, lastUpdated};
            cursor = database.query(PkgInfoDbHelper.TABLE_NAME, PkgInfoDbHelper.ALL_COLUMNS, PkgInfoDbHelper.COLUMN_APK_PATH + " = ? AND " + PkgInfoDbHelper.COLUMN_LAST_UPDATED + " = ?", selectionArgs, null, null, null);
            // Returns the first matching row's text, and the finally block still closes the
            // cursor. No match, or any logged exception, yields null, so callers see failures as
            // cache misses.
            while (cursor.moveToNext()) {
                pkgInfo = cursor.getString(cursor.getColumnIndex(PkgInfoDbHelper.COLUMN_PKGINFO));
                return pkgInfo;
            }
        } catch (Exception e) {
            Log.e("TL", "getPkgInfoFromDB Exception: " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public long insertSimplifiedApp(String apkPath, String pkgInfo) {

        File file = new File(apkPath);
        String lastUpdated = Long.toString(file.lastModified());

        ContentValues values = new ContentValues();
        values.put(PkgInfoDbHelper.COLUMN_APK_PATH, apkPath);
        values.put(PkgInfoDbHelper.COLUMN_LAST_UPDATED, lastUpdated);
        values.put(PkgInfoDbHelper.COLUMN_PKGINFO, pkgInfo);

        long id = -1;
        try {
            if (database == null)
                database = dbHelper.getWritableDatabase();
            // With CONFLICT_REPLACE, an existing row for the same path is deleted and a new one is
            // inserted with a fresh, higher _id, so a refreshed entry counts as newest when
            // trimming. Returns the new row id, or -1 on failure.
            id = database.insertWithOnConflict(
                    PkgInfoDbHelper.TABLE_NAME,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteDatabaseLockedException e) {
            Log.e("TL", "insertSimplifiedApp SQLiteDatabaseLockedException: " + e.getMessage());
        } catch (Exception ex) {
            Log.e("TL", "insertSimplifiedApp Exception: " + ex.getMessage());
        }
        return id;
    }

    /**
     * open db
     */
    public synchronized void open(Context context) {
        try {
            // Only the first open, while the field is null, installs the trigger. If trimToSize
            // throws, the opened database is closed and the field cleared, so a later call can
            // retry.
            if (database == null) {
                database = dbHelper.getWritableDatabase();
                trimToSize(1000);
            }
        } catch (SQLException ex) {
            Log.e("TL", "open SQLException: " + ex.getMessage());
            if (database != null) {
                database.close();
                dbHelper.close();
                database = null;
            }
        }
    }

    /**
     * Trim database size to a specific number of entries
     *
     * @param targetSize the new size of the db
     */
    public void trimToSize(long targetSize) {
        // Needs an open database; open calls this right after assigning the field. Dropping first
        // lets a new targetSize replace the old limit. After each insert that takes the row count
        // above targetSize, the trigger deletes the count minus targetSize rows with the lowest
        // _id. With a target of 1000 and 1001 rows, only the oldest row is removed.
        database.execSQL("DROP TRIGGER if exists delete_app_info");

        String trimDb = String.format("CREATE TRIGGER if not exists delete_app_info AFTER INSERT ON %1$s " +
                        "WHEN (select count(*) from %1$s) > %2$s " +
                        "BEGIN " +
                        "DELETE FROM %1$s " +
                        "WHERE %1$s.%3$s IN  " +
                        "(SELECT %1$s.%3$s " +
                        "FROM %1$s " +
                        "ORDER BY %1$s.%3$s limit (select count(*) -%2$s from %1$s )); " +
                        "END",
                PkgInfoDbHelper.TABLE_NAME,
                String.valueOf(targetSize),
                PkgInfoDbHelper.COLUMN_ID);
        database.execSQL(trimDb);
    }
}
