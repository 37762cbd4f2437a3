/*
 * Keeps the persistent impression counters and start indices used by the value and impression
 * threshold checks, and reads and writes them through the shared preferences supplied by
 * AdValuePrefs. It also asks AdValuePrefs whether a named event has been recorded as sent. Every
 * getter returns 0 when its key has never been written.
 */
package com.lanbelor.ads.value.v3_2;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lanbelor.ads.value.v3.AdValuePrefs;

public class EcpmValueV32Prefs {
    /**
     * 插屏展示次数
     */
    public static final String KEY_INTERSTITIAL_IMP_COUNT = "imp_count_interstitial_v2";
    /**
     * 非插屏展示次数
     */
    public static final String KEY_NOT_INTERSTITIAL_IMP_COUNT = "imp_count_not_interstitial_v2";
    /**
     * 用于计算展示的开始下标
     */
    public static final String KEY_IMP_INDEX = "start_calculate_imp_index_v2";
    /**
     * 用于计算价值的开始下标
     */
    public static final String KEY_VALUE_INDEX = "start_calculate_value_index_v2";

    /**
     * The class holds no fields of its own, so all state lives in the preferences behind this
     * single shared instance.
     */
    public static final EcpmValueV32Prefs instance = new EcpmValueV32Prefs();

    public static EcpmValueV32Prefs getInstance() {
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return AdValuePrefs.getInstance().getEditor();
    }

    private SharedPreferences getPrefs() {
        return AdValuePrefs.getInstance().getPrefs();
    }

    private void resetEvent(@NonNull String eventName) {
        AdValuePrefs.getInstance().markEventSent(eventName);
    }

    public int getInterstitialImpCount() {
        return getPrefs().getInt(KEY_INTERSTITIAL_IMP_COUNT, 0);
    }

    public int getNotInterstitialImpCount() {
        return getPrefs().getInt(KEY_NOT_INTERSTITIAL_IMP_COUNT, 0);
    }

    /**
     * Position in the cached impression list from which the impression-threshold check starts
     * summing value.
     */
    public int getImpIndex() {
        return getPrefs().getInt(KEY_IMP_INDEX, 0);
    }

    /**
     * Position from which the value-threshold check starts summing; it moves to the list size
     * after each sent value event.
     */
    public int getValueIndex() {
        return getPrefs().getInt(KEY_VALUE_INDEX, 0);
    }

    public boolean hasEvent(@NonNull String eventName) {
        return AdValuePrefs.getInstance().isEventSent(eventName);
    }

    /**
     * apply() hands the disk write to the background instead of blocking the caller.
     */
    public void setInterstitialImpCount(int count) {
        getEditor().putInt(KEY_INTERSTITIAL_IMP_COUNT, count).apply();
    }

    public void setNotInterstitialImpCount(int count) {
        getEditor().putInt(KEY_NOT_INTERSTITIAL_IMP_COUNT, count).apply();
    }

    public void setImpIndex(int index) {
        getEditor().putInt(KEY_IMP_INDEX, index).apply();
    }

    public void setValueIndex(int index) {
        getEditor().putInt(KEY_VALUE_INDEX, index).apply();
    }
}
