/*
 * Stores typed search queries in a single SQLite table and reads them back as suggestions.
 * addHistory upserts a query with the current time. getRecentHistory and searchHistory each return
 * up to 20 stored queries, newest first, and searchHistory returns only those containing a
 * substring.
 */
package com.file.explorer.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import androidx.arch.app.components.AppContextLike;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchHistoryDb extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "app-search-history";

    public static final String TABLE_NAME = "search_history";

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_KEY = "_key";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    public SearchHistoryDb() {
        super(AppContextLike.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on the key column is what lets addHistory replace an existing
        // query instead of duplicating it.
        StringBuilder createSql = new StringBuilder()
                .append("CREATE TABLE ")
                .append("IF NOT EXISTS ")
                .append(TABLE_NAME)
                .append(" (")
                .append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append(COLUMN_KEY)
                .append(" TEXT UNIQUE NOT NULL,")
                .append(COLUMN_TIMESTAMP)
                .append(" INTEGER NOT NULL);");

        db.execSQL(createSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    public void addHistory(String key) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_KEY, key);
        values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());

        SQLiteDatabase db = getWritableDatabase();

        // CONFLICT_REPLACE deletes the row with the same key and inserts a new one, so repeating a
        // query moves it to the top of the timestamp ordering instead of adding a second entry.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<HistorySuggestion> getRecentHistory() {
        SQLiteDatabase db = getReadableDatabase();
        // Distinct query over all columns, newest timestamp first, capped at 20 rows.
        Cursor cursor = db.query(true, TABLE_NAME, null, null,
                null, null, null, COLUMN_TIMESTAMP + " DESC",
                "20");

        if (cursor == null) {
            return Collections.emptyList();
        }
        final int keyColumnIndex = cursor.getColumnIndex(COLUMN_KEY);

        List<HistorySuggestion> fileSearchSuggestions = new ArrayList<>();
        // Rows arrive already ordered and limited, so the list keeps the query's order.
        while (cursor.moveToNext()) {
            String key = cursor.getString(keyColumnIndex);
            fileSearchSuggestions.add(new HistorySuggestion(key));
        }
        cursor.close();
        return fileSearchSuggestions;
    }

    public List<HistorySuggestion> searchHistory(String searchStr) {
        SQLiteDatabase db = getReadableDatabase();

        // Builds the LIKE pattern inline, doubling single quotes so the text stays inside the SQL
        // string; for example, it's becomes '%it''s%'. Percent and underscore in the input are not
        // escaped, so they act as wildcards.
        String selection = COLUMN_KEY + " LIKE " + "'%" + searchStr.replace("'", "''") + "%'";

        Cursor cursor = db.query(true, TABLE_NAME, null, selection, null,
                null, null, "timestamp DESC", "20");

        if (cursor == null) {
            return Collections.emptyList();
        }

        final int keyColumnIndex = cursor.getColumnIndex(COLUMN_KEY);

        List<HistorySuggestion> resultList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String key = cursor.getString(keyColumnIndex);
            resultList.add(new HistorySuggestion(key));
        }
        cursor.close();
        return resultList;
    }
}
