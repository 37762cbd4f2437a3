/*
 * Reads and writes the SDK's own SharedPreferences file: cached ad data JSON, the ad-data update
 * time, limit-strategy JSON, a log-sample flag, a statistics-send flag, the first-open time, a
 * stored id and rolling lists of recent click and impression times. Every write goes through a
 * fresh editor from getEditor and is applied asynchronously with apply(). Some methods take a
 * Context while others fetch the global one from GlobalConfig, so both must refer to the same app
 * for values to match. Timestamp lists are written as JSON arrays of strings and read back by
 * parsing each string as a long.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.amber.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.lanbelor.ads.constant.AdSdkConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;

@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class AdPreferences {
    public static final String PREFERENCE_NAME = "AmberAd_Preference";
    public static final String UPDATE_AD_DATA_TIME_KEY = "update_ad_data_time";
    public static final String AD_DATA_JSON_KEY = "ad_data_json";
    public static final String AD_DATA_CONFIG_KEY = "ad_data_config";
    public static final String LIMIT_STRATEGY_DATA_KEY = "preference_ad_limit_strategy_data_json";

    public static final String IMPRESSION_TIMESTAMP_LIST_KEY = "preference_ad_impression_timestamp_list";
    public static final String CLICK_TIMESTAMP_LIST_KEY = "preference_ad_click_timestamp_list";

    /**
     * Default JSON for an absent timestamp list, and the value written back when a stored list
     * cannot be parsed.
     */
    public static final String EMPTY_LIST_JSON = "[]";

    public static final String LOG_SAMPLE_USER_FLAG_KEY = "ad_log_sample_user_flag";

    public static final String STATISTICAL_NEED_SEND_KEY = "ad_config_statistical_need_send";
    public static final String FIRST_OPEN_TIME_KEY = "lib_ad_first_open_time";
    public static final String FOT_STATISTICAL_KEY = "lib_ad_fot_statistical";

    public static final String LIMIT_AD_TRACKING_KEY = "limit_ad_tracking_enabled";

    public static void disableStatisticalSend(Context context) {
        getEditor(context).putBoolean(STATISTICAL_NEED_SEND_KEY, false).apply();
    }

    @NonNull
    public static LinkedList<Long> addClickTimestamp(Context context) {
        // The whole list is read, extended and written back: the new time is appended at the tail
        // and, once the size passes 50, the head is removed, so only the latest 50 clicks are
        // kept; with 50 stored, a 51st click drops the oldest one.
        LinkedList<Long> clickTimestamps = getClickTimestamps(context);
        clickTimestamps.offer(System.currentTimeMillis());
        if (clickTimestamps.size() > 50) {
            clickTimestamps.poll();
        }

        GsonBuilder builder = new GsonBuilder();
        // Longs are written as JSON strings because getClickTimestamps parses with the raw
        // LinkedList type, where a JSON string comes back as a String that Long.parseLong accepts;
        // a plain number would come back as a Double, fail the String loop and reset the list.
        builder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        Gson gson = builder.create();
        String temp = gson.toJson(clickTimestamps);
        getEditor(context).putString(CLICK_TIMESTAMP_LIST_KEY, temp).apply();

        return clickTimestamps;
    }

    public static LinkedList<Long> addImpressionTimestamp(Context context) {
        LinkedList<Long> impressionTimestamps = getImpressionTimestamps(context);
        // Same 50-entry cap as clicks, kept under its own key.
        impressionTimestamps.offer(System.currentTimeMillis());
        if (impressionTimestamps.size() > 50) {
            impressionTimestamps.poll();
        }

        GsonBuilder builder = new GsonBuilder();
        builder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        Gson gson = builder.create();
        String temp = gson.toJson(impressionTimestamps);
        getEditor(context).putString(IMPRESSION_TIMESTAMP_LIST_KEY, temp).apply();

        return impressionTimestamps;
    }

    public static void saveFirebaseId(Context context, String firebaseId) {
        getEditor(context).putString("lib_firebase_id", firebaseId).apply();
    }

    public static LinkedList<Long> getClickTimestamps(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String timestampJson = preferences.getString(CLICK_TIMESTAMP_LIST_KEY, EMPTY_LIST_JSON);
        try {
            Gson gson = new Gson();
            // With the raw LinkedList type Gson yields strings for the string elements written by
            // addClickTimestamp; any other element type fails in the loop and lands in the catch.
            LinkedList<String> linkedList = gson.fromJson(timestampJson, LinkedList.class);
            // A null or empty parse result falls through to a new empty list.
            if (linkedList != null && linkedList.size() > 0) {
                LinkedList<Long> results = new LinkedList<>();
                for (String temp : linkedList) {
                    results.add(Long.parseLong(temp));
                }
                return results;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A list that cannot be parsed is replaced by "[]", so the next read succeeds and the
            // history restarts empty.
            getEditor(context).putString(CLICK_TIMESTAMP_LIST_KEY, EMPTY_LIST_JSON).apply();
        }
        return new LinkedList<>();
    }

    public static String getAdDataConfig(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // An empty string means no config has been saved.
        return preferences.getString(AD_DATA_CONFIG_KEY, "");
    }

    public static String getAdDataJson(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(AD_DATA_JSON_KEY, "");
    }

    public static LinkedList<Long> getImpressionTimestamps(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String timestampJson = preferences.getString(IMPRESSION_TIMESTAMP_LIST_KEY, EMPTY_LIST_JSON);
        try {
            Gson gson = new Gson();
            LinkedList<String> linkedList =
                    gson.fromJson(timestampJson, LinkedList.class);
            if (linkedList != null && linkedList.size() > 0) {
                LinkedList<Long> results = new LinkedList<>();
                for (String temp : linkedList) {
                    results.add(Long.parseLong(temp));
                }
                return results;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getEditor(context).putString(IMPRESSION_TIMESTAMP_LIST_KEY, EMPTY_LIST_JSON).apply();
        }
        return new LinkedList<>();
    }

    public static String getLimitStrategyDataJson(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(LIMIT_STRATEGY_DATA_KEY, "");
    }

    public static int getLogSampleUserFlag(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Returns SampleFlag.UNKNOWN until saveLogSampleUserFlag stores DISABLED or ENABLED.
        return preferences.getInt(LOG_SAMPLE_USER_FLAG_KEY, SampleFlag.UNKNOWN);
    }

    public static Context getAppContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    public static String getFirebaseId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString("lib_firebase_id", "");
    }

    /**
     * Each call opens a new editor, so a caller chaining several puts must keep the editor it gets
     * and call apply once.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    }

    public static long getFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = getPreferences(context);
        // 0 means no first-open time has been stored; recordFirstOpenTime relies on this to write
        // only once.
        return preferences.getLong(FIRST_OPEN_TIME_KEY, 0);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static long getUpdateAdDataTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong(UPDATE_AD_DATA_TIME_KEY, AdSdkConstants.DEFAULT_UPDATE_AD_DATA_TIME);
    }

    public static boolean isStatisticalSendNeeded(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Defaults to true, so statistics are sent until disableStatisticalSend stores false.
        return preferences.getBoolean(STATISTICAL_NEED_SEND_KEY, true);
    }

    public static boolean isFotStatistical() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(FOT_STATISTICAL_KEY, false);
    }

    public static boolean isAdTrackingEnabled() {
        Context context = AdPreferences.getAppContext();
        SharedPreferences preferences = AdPreferences.getPreferences(context);
        // Reads the key setAdTrackingEnabled writes, giving true when nothing is stored.
        return preferences.getBoolean(LIMIT_AD_TRACKING_KEY, true);
    }

    public static void saveAdDataConfig(Context context, String json) {
        getEditor(context).putString(AD_DATA_CONFIG_KEY, json).apply();
    }

    public static void saveAdDataJson(Context context, String json) {
        getEditor(context).putString(AD_DATA_JSON_KEY, json).apply();
    }

    public static void saveLimitStrategyDataJson(Context context, String json) {
        // A null json is stored as an empty string, matching the default getLimitStrategyDataJson
        // returns.
        json = (json == null) ? "" : json;
        getEditor(context).putString(LIMIT_STRATEGY_DATA_KEY, json).apply();
    }

    public static void saveLogSampleUserFlag(Context context, int flag) {
        getEditor(context).putInt(LOG_SAMPLE_USER_FLAG_KEY, flag).apply();
    }

    public static void markFotStatistical() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        getEditor(context).putBoolean(FOT_STATISTICAL_KEY, true).apply();
    }

    public static void setAdTrackingEnabled(boolean enabled) {
        Context context = AdPreferences.getAppContext();
        SharedPreferences.Editor editor = AdPreferences.getEditor(context);
        editor.putBoolean(LIMIT_AD_TRACKING_KEY, enabled).apply();
    }

    public static void saveUpdateAdDataTime(Context context, long time) {
        getEditor(context).putLong(UPDATE_AD_DATA_TIME_KEY, time).apply();
    }

    /**
     * 记录产品初次启动时间
     */
    public static void recordFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // 如果已经存在记录, 则直接跳过.
        if (getFirstOpenTime() != 0) {
            return;
        }
        // Written only by the first call that finds 0; this method never overwrites a stored time.
        getEditor(context).putLong(FIRST_OPEN_TIME_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Source-retention int constants for the stored log-sample flag, so at run time the values are
     * plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SampleFlag {
        int UNKNOWN = -1;
        int DISABLED = 0;
        int ENABLED = 1;
    }
}
