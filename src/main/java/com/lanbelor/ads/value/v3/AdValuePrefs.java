/*
 * Gives access to the single private preferences file that holds the ad-value trackers' one-time
 * flags and progress. The context is read from the global config once, when the instance is
 * created.
 */
package com.lanbelor.ads.value.v3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

public class AdValuePrefs {

    public static final String PREFS_NAME = "_lib_ad_sp_ad_value_v3";
    public static final AdValuePrefs INSTANCE = new AdValuePrefs();
    public Context context;

    public AdValuePrefs() {
        context = GlobalConfig.getInstance().getGlobalContext();
    }

    public static AdValuePrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new editor on each call, so each change must be applied on the editor it was made
     * on.
     */
    public SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isEventSent(@NonNull String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * apply writes to disk in the background, while later reads in this process already see true.
     */
    public void markEventSent(@NonNull String key) {
        getEditor().putBoolean(key, true).apply();
    }
}
