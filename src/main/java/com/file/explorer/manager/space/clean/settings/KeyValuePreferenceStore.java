/*
 * Adapts the foundation PreferenceStore to the PreferenceDataStore interface so settings code can
 * read and write values through it. Every getter and put passes its key and value straight to one
 * store fetched under the name "app", which is the same name the settings fragments use.
 */
package com.file.explorer.manager.space.clean.settings;

import androidx.annotation.Nullable;
import androidx.arch.ui.settings.PreferenceDataStore;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;

import java.util.Set;

/**
 * Preference storge implementation
 */
public final class KeyValuePreferenceStore implements PreferenceDataStore {

    /**
     * Fetched once in the constructor and reused for every call.
     */
    public final PreferenceStore preferences;

    public KeyValuePreferenceStore() {
        preferences = PreferenceHelper.getStore("app");
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * The default value is handed to the store unchanged, so the store decides what comes back for
     * a missing key.
     */
    @Override
    @Nullable
    public String getString(String key, @Nullable String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    /**
     * A call written as put(key, null) matches both this overload and the Set<String> one and does
     * not compile; the null must be cast to String or Set<String>.
     */
    @Override
    public void put(String key, @Nullable String value) {
        preferences.put(key, value);
    }

    @Override
    public void put(String key, @Nullable Set<String> value) {
        preferences.put(key, value);
    }

    @Override
    public void put(String key, int value) {
        preferences.put(key, value);
    }

    @Override
    public void put(String key, long value) {
        preferences.put(key, value);
    }

    @Override
    public void put(String key, float value) {
        preferences.put(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        preferences.put(key, value);
    }
}
