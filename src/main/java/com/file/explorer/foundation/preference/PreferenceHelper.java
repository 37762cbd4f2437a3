package com.file.explorer.foundation.preference;

import androidx.arch.app.components.AppContextLike;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one {@link PreferenceStore} per name ("app", "foundation", "clean", "security",
 * "explorer"), all kept in the application's private preferences. The callers reach the same
 * store through several names of the lookup.
 */
public final class PreferenceHelper {

    private static final Map<String, PreferenceStore> STORES = new HashMap<>();

    private PreferenceHelper() {
    }

    public static synchronized PreferenceStore getStore(String name) {
        PreferenceStore store = STORES.get(name);
        if (store == null) {
            store = PreferenceStore.of(AppContextLike.getAppContext(), name);
            STORES.put(name, store);
        }
        return store;
    }

    public static PreferenceStore getSharedPreferenceStore(String name) {
        return getStore(name);
    }

    public static PreferenceStore get(String name) {
        return getStore(name);
    }

    public static PreferenceStore getPreferences(String name) {
        return getStore(name);
    }

    public static PreferenceStore getPreference(String name) {
        return getStore(name);
    }

    public static PreferenceStore getInstance(String name) {
        return getStore(name);
    }

    public static PreferenceStore getGroup(String name) {
        return getStore(name);
    }

    public static PreferenceStore from(String name) {
        return getStore(name);
    }

    public static PreferenceStore obtain(String name) {
        return getStore(name);
    }
}
