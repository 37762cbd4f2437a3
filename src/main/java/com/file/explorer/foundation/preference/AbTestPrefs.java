package com.file.explorer.foundation.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The A/B test groups of this install: the user group (0 = A, 1 = B, 2 = C, -1 = none yet), the
 * FCM test and topic experiment flags. Writes are committed so callers learn whether they stuck.
 */
public final class AbTestPrefs {

    private static final String NAME = "ab_test";
    private static final String KEY_INITIALIZED = "initialized";
    private static final String KEY_MIGRATED = "migrated";
    private static final String KEY_USER_GROUP = "user_group";
    private static final String KEY_FCM_TEST_GROUPED = "fcm_test_grouped";
    private static final String KEY_TOPIC_EXPERIMENT_DONE = "topic_experiment_done";

    private AbTestPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isInitialized(Context context) {
        return prefs(context).getBoolean(KEY_INITIALIZED, false);
    }

    public static boolean isMigrated(Context context) {
        return prefs(context).getBoolean(KEY_MIGRATED, false);
    }

    public static void initialize(Context context) {
        prefs(context).edit().putBoolean(KEY_INITIALIZED, true).commit();
    }

    public static int getUserGroup(Context context) {
        return prefs(context).getInt(KEY_USER_GROUP, -1);
    }

    public static void setUserGroup(Context context, int group) {
        prefs(context).edit().putInt(KEY_USER_GROUP, group).commit();
    }

    public static boolean isGroupA(Context context) {
        return getUserGroup(context) == 0;
    }

    public static boolean isGroupB(Context context) {
        return getUserGroup(context) == 1;
    }

    public static boolean isGroupC(Context context) {
        return getUserGroup(context) == 2;
    }

    public static boolean isFcmTestGrouped(Context context) {
        return prefs(context).getBoolean(KEY_FCM_TEST_GROUPED, false);
    }

    public static boolean setFcmTestGrouped(Context context, boolean grouped) {
        return prefs(context).edit().putBoolean(KEY_FCM_TEST_GROUPED, grouped).commit();
    }

    public static boolean isTopicExperimentDone(Context context) {
        return prefs(context).getBoolean(KEY_TOPIC_EXPERIMENT_DONE, false);
    }

    public static void setTopicExperimentDone(Context context, boolean done) {
        prefs(context).edit().putBoolean(KEY_TOPIC_EXPERIMENT_DONE, done).commit();
    }
}
