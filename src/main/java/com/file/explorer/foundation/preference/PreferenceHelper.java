package com.file.explorer.foundation.preference;

import androidx.arch.app.components.AppContextLike;

/**
 * Hands out one {@link PreferenceStore} per name ("app", "foundation", "clean", "security",
 * "explorer"), all kept in the application's private preferences.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    /** The store reads the app context's own preferences file, which the context keeps. */
    public static PreferenceStore getStore(String name) {
        return PreferenceStore.of(AppContextLike.getAppContext(), name);
    }
}
