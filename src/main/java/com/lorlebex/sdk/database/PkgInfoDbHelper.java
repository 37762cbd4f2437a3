/*
 * Defines and creates the single SQLite table that caches a text package description for each APK
 * path, along with the file modification time it was computed for. PkgInfoStore drives it by
 * asking for a writable database. On first open the framework calls onCreate, which runs the
 * CREATE TABLE statement. Every constructor opens the same fixed database file at schema version
 * 1.
 */
package com.lorlebex.sdk.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;

import androidx.annotation.RequiresApi;

public class PkgInfoDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "LargeAppDatabase.db";

    public static final String TABLE_NAME = "simplifiedapp";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_APK_PATH = "apk_path";
    public static final String COLUMN_LAST_UPDATED = "last_updated";
    public static final String COLUMN_PKGINFO = "pkginfo";

    public static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_APK_PATH,
            COLUMN_LAST_UPDATED,
            COLUMN_PKGINFO};

    /**
     * apk_path is UNIQUE, so a second insert for the same path conflicts, and PkgInfoStore
     * resolves that by replacing the row. AUTOINCREMENT keeps _id values rising and never reuses
     * them, so ordering by _id gives insertion order, which the trim trigger relies on.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_APK_PATH + " TEXT UNIQUE, "
                        + COLUMN_LAST_UPDATED + " TEXT, "
                        + COLUMN_PKGINFO + " TEXT"
                        + ")";

    public PkgInfoDbHelper(Context context) {
        this(context, DATABASE_NAME, null, VERSION);
    }

    public PkgInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, VERSION);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public PkgInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_NAME, factory, VERSION, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
