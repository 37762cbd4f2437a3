/*
 * Static helpers that read and write per-id values in one private SharedPreferences file, reached
 * through the GlobalConfig global context. Each key is a fixed prefix plus the caller's id, so
 * placement "p1" is stored under "cs_last_fill_unit_id_p1".
 */
package com.lanbelor.ads.ad.adapter.cloudsmith.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

public class CloudSmithPrefs {

    public static final String PREFS_NAME = "lib_ad_cloud_smith_v2";
    public static final String LEVEL_KEY_PREFIX = "cs_level_";
    public static final String LAST_FILL_KEY_PREFIX = "cs_last_fill_unit_id_";

    /**
     * Returns an empty string when nothing has been saved for this placement.
     */
    public static String getLastFillUnitId(@NonNull String placementId) {
        return getPrefs().getString(LAST_FILL_KEY_PREFIX + placementId, "");
    }

    /**
     * Returns -1 when no level has been saved for this ad type.
     */
    public static int getLevel(@NonNull String adType) {
        return getPrefs().getInt(LEVEL_KEY_PREFIX + adType, -1);
    }

    /**
     * Each call opens a fresh editor, so each save method writes only its own key, and apply()
     * stores it asynchronously.
     */
    public static SharedPreferences.Editor getEditor() {
        return GlobalConfig.getInstance().getGlobalContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    }

    public static SharedPreferences getPrefs() {
        return GlobalConfig.getInstance().getGlobalContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLastFillUnitId(@NonNull String placementId, @NonNull String unitId) {
        getEditor().putString(LAST_FILL_KEY_PREFIX + placementId, unitId).apply();
    }

    public static void saveLevel(@NonNull String adType, int level) {
        getEditor().putInt(LEVEL_KEY_PREFIX + adType, level).apply();
    }
}
