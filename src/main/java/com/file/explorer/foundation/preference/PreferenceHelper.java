package com.file.explorer.foundation.preference;

import androidx.arch.app.components.AppContextLike;


/**
 * Hands out one {@link PreferenceStore} per name ("app", "foundation", "clean", "security",
 * "explorer"), all kept in the application's private preferences. The callers reach the same
 * store through several names of the lookup.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    /** The store reads the app context's own preferences file, which the context keeps. */
    public static PreferenceStore getStore(String name) {
        return PreferenceStore.of(AppContextLike.getAppContext(), name);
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
