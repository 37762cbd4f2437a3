package com.file.explorer.file;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media store for tests: one in-memory table of files; images, video and audio are its rows
 * of that MIME family, and a trailing id picks one row.
 */
public class FakeMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, _data TEXT, date_modified INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        if (segments.contains("images")) {
            where.append(" AND mime_type LIKE 'image/%'");
        } else if (segments.contains("video")) {
            where.append(" AND mime_type LIKE 'video/%'");
        } else if (segments.contains("audio")) {
            where.append(" AND mime_type LIKE 'audio/%'");
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(')');
        }
        if (id(uri) != null) {
            where.append(" AND _id = ?");
        }
        return where.toString();
    }

    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    /** The selection's arguments, then the trailing id. */
    private static String[] args(Uri uri, String[] args) {
        List<String> all = new ArrayList<>(args == null ? List.of() : Arrays.asList(args));
        if (id(uri) != null) {
            all.add(id(uri));
        }
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args(uri, args));
    }
}
