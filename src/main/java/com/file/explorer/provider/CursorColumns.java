/*
 * Reads a column by name from a Cursor and returns a fallback when the column is absent. The
 * fallbacks are false, 0, -1 or null, so callers can read rows from providers that fill only some
 * columns.
 */
package com.file.explorer.provider;

import android.database.Cursor;

public final class CursorColumns {

    public static boolean getBoolean(final Cursor cursor, final String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        return index != -1 && cursor.getInt(index) == 1;
    }

    public static int getInt(final Cursor cursor, final String columnName) {
        int i = cursor.getColumnIndex(columnName);
        return i != -1 ? cursor.getInt(i) : 0;
    }

    public static long getLong(final Cursor cursor, final String columnName) {
        final int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1) {
            return -1L;
        }
        // The value is read as text and parsed, so a null, missing or non-numeric value all give
        // -1 rather than an exception.
        final String value = cursor.getString(columnIndex);
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public static String getString(final Cursor cursor, final String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        if (index == -1) {
            return null;
        }
        return cursor.getString(index);
    }
}
