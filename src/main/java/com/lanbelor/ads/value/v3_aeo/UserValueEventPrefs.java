/*
 * Persists two things for each configured user value event name, using prefixed keys in the
 * preferences from AdValuePrefs. One is the start index of the event's next value window. The
 * other is whether a one-time event has already been sent.
 */
package com.lanbelor.ads.value.v3_aeo;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lanbelor.ads.value.v3.AdValuePrefs;

public class UserValueEventPrefs {
    /**
     * 用于计算价值的开始下标
     */
    public static final String KEY_VALUE_INDEX_PREFIX = "start_calculate_value_index_v3_aeo_";
    /**
     * Prepended to the event name before it reaches AdValuePrefs' sent-event flags.
     */
    public static final String KEY_HAS_SENT_PREFIX = "start_has_sent_v3_aeo_";

    public static final UserValueEventPrefs instance = new UserValueEventPrefs();

    public static UserValueEventPrefs getInstance() {
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return AdValuePrefs.getInstance().getEditor();
    }

    private SharedPreferences getPrefs() {
        return AdValuePrefs.getInstance().getPrefs();
    }

    /**
     * Defaults to 0, so a new event name sums from the first cached impression.
     */
    public int getValueIndex(String eventName) {
        return getPrefs().getInt(KEY_VALUE_INDEX_PREFIX + eventName, 0);
    }

    public boolean hasSent(@NonNull String eventName) {
        return AdValuePrefs.getInstance().isEventSent(KEY_HAS_SENT_PREFIX + eventName);
    }

    /**
     * The flag is stored under KEY_HAS_SENT_PREFIX plus the name, which is the same key hasSent
     * reads.
     */
    public void markSent(@NonNull String eventName) {
        AdValuePrefs.getInstance().markEventSent(KEY_HAS_SENT_PREFIX + eventName);
    }

    public void setValueIndex(String eventName, int index) {
        getEditor().putInt(KEY_VALUE_INDEX_PREFIX + eventName, index).apply();
    }

}
