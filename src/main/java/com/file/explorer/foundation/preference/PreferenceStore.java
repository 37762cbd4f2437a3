package com.file.explorer.foundation.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * One named key-value store, kept in the SharedPreferences file of the same name. Numbers are
 * read whatever width they were written with, so a count put as a long reads back as an int.
 */
public final class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore of(Context context, String name) {
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    private Number number(String key) {
        Object value = preferences.getAll().get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        Number value = number(key);
        return value == null ? defValue : value.intValue();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        Number value = number(key);
        return value == null ? defValue : value.longValue();
    }

    public long getLongValue(String key) {
        return getLong(key, 0L);
    }

    public float getFloat(String key, float defValue) {
        Number value = number(key);
        return value == null ? defValue : value.floatValue();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }
}
