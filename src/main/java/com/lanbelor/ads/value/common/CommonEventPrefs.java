/*
 * Stores per-event progress for the piecewise reporter in the shared ad-value preferences file.
 * Repeatable events get a resume index and single events get a sent flag, each under its own key
 * prefix, so they never collide with each other or with other sent flags in that file.
 */
package com.lanbelor.ads.value.common;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lanbelor.ads.value.v3.AdValuePrefs;

// 统一 事件跟踪配置 保存发送进度
public class CommonEventPrefs {

    public static final CommonEventPrefs INSTANCE = new CommonEventPrefs();
    public static final String START_INDEX_KEY_PREFIX = "start_calculate_value_index_common_";
    public static final String SENT_KEY_PREFIX = "start_has_sent_common_";

    public static CommonEventPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences.Editor getEditor() {
        return AdValuePrefs.getInstance().getEditor();
    }

    private SharedPreferences getPrefs() {
        return AdValuePrefs.getInstance().getPrefs();
    }

    /**
     * Returns 0 when nothing was saved, so a new key starts from the first impression.
     */
    public int getCalculateIndex(@NonNull String key) {
        return getPrefs().getInt(START_INDEX_KEY_PREFIX + key, 0);
    }

    public boolean hasSent(@NonNull String key) {
        return AdValuePrefs.getInstance().isEventSent(SENT_KEY_PREFIX + key);
    }

    public void markSent(@NonNull String key) {
        AdValuePrefs.getInstance().markEventSent(SENT_KEY_PREFIX + key);
    }

    public void saveCalculateIndex(@NonNull String key, int index) {
        getEditor().putInt(START_INDEX_KEY_PREFIX + key, index).apply();
    }
}
