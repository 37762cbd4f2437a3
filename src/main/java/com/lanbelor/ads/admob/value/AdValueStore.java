/*
 * Persists ad-value state in a private SharedPreferences file: two running totals in micros, plus
 * one boolean per event name marking that event as already logged. Each getter reads the
 * preferences afresh. Each setter writes with apply, which updates the in-memory values at once
 * and writes to disk in the background.
 */
package com.lanbelor.ads.admob.value;

import android.content.Context;
import android.content.SharedPreferences;

import com.amber.lib.config.GlobalConfig;

/**
 * 广告价值数据存储
 */
public class AdValueStore {
    public final static AdValueStore instance = new AdValueStore();
    public static AdValueStore getInstance() {
        return instance;
    }

    public static final String PREFS_NAME = "_lib_ad_sp_admob";

    public static final String KEY_AC25_MICROS = "ad_value_micros_ac_25";
    public static final String KEY_AC30_MICROS = "ad_value_micros_ac_30";

    public Context context;
    private SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
    }
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AdValueStore() {
        context = GlobalConfig.getInstance().getGlobalContext();
    }

    public long getAc25Micros() {
        // Both totals default to 0 when nothing has been stored yet.
        return getPrefs().getLong(KEY_AC25_MICROS, 0);
    }

    public long getAc30Micros() {
        return getPrefs().getLong(KEY_AC30_MICROS, 0);
    }

    public boolean isEventRecorded(@AdValueTracker.AdValueEvent String eventName) {
        // Event names are used directly as preference keys, in the same file as the two total
        // keys.
        return getPrefs().getBoolean(eventName, false);
    }

    public void setAc25Micros(long ac25Micros) {
        getEditor().putLong(KEY_AC25_MICROS, ac25Micros).apply();
    }

    public void setAc30Micros(long ac30Micros) {
        getEditor().putLong(KEY_AC30_MICROS, ac30Micros).apply();
    }

    public void markEventRecorded(@AdValueTracker.AdValueEvent String eventName) {
        getEditor().putBoolean(eventName, true).apply();
    }

}
