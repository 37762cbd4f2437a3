/*
 * Stores one value-window start index per threshold, under a fixed prefix plus the threshold's
 * decimal suffix, in the preferences from AdValuePrefs.
 */
package com.lanbelor.ads.value.v3_3;

import android.content.SharedPreferences;

import com.lanbelor.ads.value.v3.AdValuePrefs;

public class EcpmValueV33Prefs {
    /**
     * 用于计算价值的开始下标
     */
    public static final String KEY_VALUE_INDEX_PREFIX = "start_calculate_value_index_v3_";

    public static final EcpmValueV33Prefs instance = new EcpmValueV33Prefs();

    public static EcpmValueV33Prefs getInstance() {
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return AdValuePrefs.getInstance().getEditor();
    }

    private SharedPreferences getPrefs() {
        return AdValuePrefs.getInstance().getPrefs();
    }

    /**
     * Example: suffix "5" reads "start_calculate_value_index_v3_5"; an unseen suffix starts at
     * index 0.
     */
    public int getValueIndex(String valueThreshold) {
        return getPrefs().getInt(KEY_VALUE_INDEX_PREFIX + valueThreshold, 0);
    }

    public void setValueIndex(String valueThreshold, int index) {
        getEditor().putInt(KEY_VALUE_INDEX_PREFIX + valueThreshold, index).apply();
    }
}
