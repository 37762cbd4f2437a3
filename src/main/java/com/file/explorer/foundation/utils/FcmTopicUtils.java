/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with its country,
 * timezone, model, SDK level, language, rating, notification click rate and usage habits. Most
 * setters go through updateTopic, which stores the last subscribed topic under a per-category key
 * in the "foundation" preference store. Each such category holds one topic at a time: a changed
 * value unsubscribes the old topic before subscribing the new one. subscribeMostPeriod and the
 * timezone part of updateGeoTopics repeat that pattern inline. subscribeGroup, subscribeTopic,
 * subscribeModelTopics and subscribeFirstOpenDate subscribe without tracking or unsubscribing
 * anything.
 */
package com.file.explorer.foundation.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FcmTopicUtils {
    public static final String TAG = "FcmTopicUtils";

    /**
     * The suffix is the SIM country ISO code, giving for example geo_country_us; a null or empty
     * code gives geo_country_unknown.
     */
    public static String getGeoCountryTopic(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = mTelephonyManager.getSimCountryIso();
        return "geo_country_" + (TextUtils.isEmpty(iso) ? "unknown" : iso);
    }

    /**
     * Refreshes the country topic through updateTopic, then the timezone topic, which is tracked
     * by its stored integer offset rather than by a topic string.
     */
    public static void updateGeoTopics(Context context) {
        PreferenceStore _preference = PreferenceHelper.getStore("foundation");
        String countryTopic = getGeoCountryTopic(context);
        updateTopic(countryTopic, "fcm_geo_country");

        // ZONE_OFFSET is in milliseconds, so dividing by 3,600,000 gives whole hours truncated
        // toward zero. For example +5:30 (19,800,000 ms) becomes 5 and -3:30 becomes -3. Daylight
        // saving is not counted, since DST_OFFSET is not read.
        int timezone = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET)
                / 60 / 60 / 1000;

        // With no stored value nothing is unsubscribed first; a stored 0 offset is unsubscribed
        // like any other earlier topic.
        int lastTimezone = _preference.getInt("fcm_geo_timezone", Integer.MIN_VALUE);
        // An unchanged offset does nothing. With stored 8 and current 9, geo_timezone_UTC_8 is
        // unsubscribed, geo_timezone_UTC_9 subscribed and 9 stored.
        if (lastTimezone != timezone) {
            if (lastTimezone != Integer.MIN_VALUE) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("geo_timezone_UTC_" + lastTimezone);
            }
            FirebaseMessaging.getInstance().subscribeToTopic("geo_timezone_UTC_" + timezone);
            _preference.put("fcm_geo_timezone", timezone);
            String logMessage = "subTimeZone: " + "geo_timezone_UTC_" + timezone;
        }
    }


    /**
     * The topic is not remembered, so earlier group topics stay subscribed.
     */
    public static void subscribeGroup(String topic) {
        String logMessage = "subGroupTopic: " + topic;
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }



    /**
     * Neither the model topic nor the SDK topic is tracked, so after a model or OS change the
     * earlier subscriptions remain.
     */
    public static void subscribeModelTopics() {
        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "unknown";
        }
        // Spaces are stripped after prefixing, so model "Pixel 7 Pro" gives model_name_Pixel7Pro.
        // Other characters pass through, and a topic name the messaging library rejects raises the
        // IllegalArgumentException caught below.
        String modelTopic = ("model_name_" + deviceName).replaceAll(" ", "");

        //订阅手机型号
        String logMessage = "sub_phone_model: " +  modelTopic;
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(modelTopic);
        } catch (IllegalArgumentException e) {
             e.printStackTrace();
        }


        // An SDK_INT of 0 gives target_version_unknown, while 33 gives target_version_33. This
        // subscribe is outside any try, so a rejection here propagates to the caller.
        int sdkInt = Build.VERSION.SDK_INT;
        String sdkTopic = "target_version_" + (sdkInt != 0 ? sdkInt : "unknown");
        String logMessage1 = "sdkTopic: " + sdkTopic;
        FirebaseMessaging.getInstance().subscribeToTopic(sdkTopic);

    }

    /**
     * The date is the UTC calendar day, so a given timestamp maps to the same topic whatever the
     * device timezone; 0 ms gives first_open_date_19700101.
     */
    public static void subscribeFirstOpenDate(long firstTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateStr = sdf.format(new Date(firstTime));
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("first_open_date_" + dateStr);
        } catch (IllegalArgumentException e) {
             e.printStackTrace();
        }
        String logMessage = "subFirstOpenDateTopic: " + "first_open_date_" + dateStr;
    }

    /**
     * Rate 5 leaves exactly one rate_5 topic tracked under fcm_RATE and drops the previous rate
     * topic.
     */
    public static void subscribeRate(int rate) {
        updateTopic("rate_" + rate, "fcm_RATE");
    }



    /**
     * The UTC day of triggerTime replaces the previous result_date_latest_ topic, so only the
     * newest day stays subscribed; a second call on the same day changes nothing.
     */
    public static void subscribeLatestResultDate(long triggerTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateStr = sdf.format(new Date(triggerTime));
        updateTopic("result_date_latest_" + dateStr, "fcm_latest_result_time");
    }

    /**
     * The raw item name is the topic, with no prefix, so it must already be a valid topic name.
     */
    public static void subscribeMostFunction(String itemNmae) {
        updateTopic(itemNmae, "fcm_most_function");
    }

    /**
     * Called by updateUsageTopics with the highest-ranked entry name; tracked under fcm_most_open.
     */
    public static void subscribeMostOpen(String mostItemName) {
        updateTopic("open_from_most_" + mostItemName, "fcm_most_open");
    }



    /**
     * Same as subscribeMostFunction but tracked under its own key, fcm_least_function.
     */
    public static void subscribeLeastFunction(String itemNmae) {

        updateTopic(itemNmae, "fcm_least_function");
    }

    /**
     * Called by updateUsageTopics with the lowest-ranked entry name; tracked under fcm_least_open.
     */
    public static void subscribeLeastOpen(String leastItemName) {
        updateTopic("open_from_least_" + leastItemName, "fcm_least_open");
    }

    /**
     * Counts a notification click, then buckets clicks as a whole percentage of shown
     * notifications into 1, 3, 5 or 100.
     */
    public static void recordNotifyClick() {
        PreferenceStore _preference = PreferenceHelper.getStore("foundation");
        long clickCount = _preference.getLong("notify_click_count") + 1;
        _preference.put("notify_click_count", clickCount);
        long showCount = _preference.getLong("notify_show_count");
        // A zero show count is treated as 1 to avoid dividing by zero, which makes the percentage
        // clicks times 100.
        if (showCount == 0) {
            showCount = 1;
        }
        // Integer division truncates. 2 clicks over 150 shows gives 1 (bucket 1), 5 over 120 gives
        // 4 (bucket 5), and 9 over 100 gives 9 (bucket 100).
        long clickRate = clickCount * 100 / showCount;
        long rate;
        if (clickRate <= 1) {
            rate = 1;
        } else if (clickRate <= 3) {
            rate = 3;
        } else if (clickRate <= 5) {
            rate = 5;
        } else {
            rate = 100;
        }
        String notifyClickTopic = "notice_tap_not_enough_" + rate;
        String logMessage = "showCount=: " + showCount + " clickCount=" + clickCount + " clickRate=" + rate;
        updateTopic(notifyClickTopic, "fcm_notice_tap");
    }

    /**
     * Untracked subscription, the same as subscribeGroup.
     */
    public static void subscribeTopic(String topic) {
        String logMessage = "subTopic: " + topic;
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * Repeats updateTopic's swap logic inline under fcm_most_peroid but catches no
     * IllegalArgumentException, so a rejected topic propagates to the caller.
     */
    public static void subscribeMostPeriod(String mostPeriod) {
        String topic = "period_most_" + mostPeriod;

        PreferenceStore _preference = PreferenceHelper.getStore("foundation");
        String lastTopic = _preference.getString("fcm_most_peroid");
        if (!TextUtils.equals(lastTopic, topic)) {
            if (!TextUtils.isEmpty(lastTopic)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTopic);
                String logMessageUn = "unSub上一个最常使用时间段: " + lastTopic;
            }
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            String logMessage = "subMostPeroid  " + topic;
            _preference.put("fcm_most_peroid", topic);
        }
    }

    /**
     * Tracked under fcm_least_peroid, separately from the most-period key, so both period topics
     * can be subscribed at once.
     */
    public static void subscribeLeastPeriod(String leastPeriod) {

        updateTopic("period_least_" + leastPeriod, "fcm_least_peroid");
    }

    /**
     * Only the language code forms the topic, so zh-CN and zh-TW both give device_language_zh.
     */
    public static void subscribeLanguage(Context context) {
        Locale locale = LanguageUtils.getLocale(context);
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();

        String topic = "device_language_" + language;
        updateTopic(topic, "fcm_language");

    }

    /**
     * When updateTopic equals the string stored under preferenceKey, nothing changes. Otherwise a
     * non-empty old topic is unsubscribed, the new one subscribed and only then saved. An
     * IllegalArgumentException is printed and swallowed, so a rejected new topic leaves the old
     * value stored.
     */
    public static void updateTopic(String updateTopic, String preferenceKey) {
        PreferenceStore _preference = PreferenceHelper.getStore("foundation");
        String oldTopic = _preference.getString(preferenceKey);
        try {
            if (!TextUtils.equals(oldTopic, updateTopic)) {
                if (!TextUtils.isEmpty(oldTopic)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
                    String logMessageUn = "unSub Topic:" + oldTopic;
                }
                FirebaseMessaging.getInstance().subscribeToTopic(updateTopic);
                String logMessage = "sub " + preferenceKey + ":" + updateTopic;
                _preference.put(preferenceKey, updateTopic);
            } else {
                String logMessage = preferenceKey + "  topic和上次一样，不更新";
            }
        } catch (IllegalArgumentException e) {
             e.printStackTrace();
        }
    }


    /**
     * 更新使用频率高低的主题
     */
    public static void updateUsageTopics() {

        // Reads how often the app was opened from each entry point, then subscribes the most and
        // least used entry.
        PreferenceStore _preference = PreferenceHelper.getStore("foundation");
        long popupCount = _preference.getLong("open_app_popup", 0);
        long noticeCount = _preference.getLong("open_app_noticebar", 0);
        long iconCount = _preference.getLong("open_app_icon", 0);
        long leftBarCount = _preference.getLong("open_app_others", 0);

        // Priorities break count ties: popup 5, noticebar 4, icon 3, others 2, with the higher one
        // first in both sorts.
        UsageRecord popup = new UsageRecord("popup", popupCount, 5);
        UsageRecord notice = new UsageRecord("noticebar", noticeCount, 4);
        UsageRecord icon = new UsageRecord("icon", iconCount, 3);
        UsageRecord other = new UsageRecord("others", leftBarCount, 2);

        List<UsageRecord> usageList = new ArrayList<>();
        usageList.add(popup);
        usageList.add(notice);
        usageList.add(icon);
        usageList.add(other);

        // 第 1 步：降序排序
        Collections.sort(usageList, (o1, o2) -> {
            if (o1.getCount() != o2.getCount()) {
                return (int) (o2.getCount() - o1.getCount());
            } else {
                return o2.getPriority() - o1.getPriority();
            }
        });
        // With counts popup 2, noticebar 7, icon 7 and others 0, noticebar beats icon on priority,
        // giving open_from_most_noticebar.
        String mostOpenfrom = usageList.get(0).getName();
        String mostOpenLog = "最常打开入口为" + mostOpenfrom + "次数为" + usageList.get(0).getCount();
        subscribeMostOpen(mostOpenfrom);

        // 第 2 步：升序排序
        Collections.sort(usageList, (o1, o2) -> {
            if (o1.getCount() != o2.getCount()) {
                return (int) (o1.getCount() - o2.getCount());
            } else {
                return o2.getPriority() - o1.getPriority();
            }
        });
        // In the example above, others with 0 is the least used entry, giving
        // open_from_least_others.
        String leastopenfrom = usageList.get(0).getName();
        String leastOpenLog = "最不常打开入口为" + leastopenfrom + "次数为" + usageList.get(0).getCount();
        subscribeLeastOpen(leastopenfrom);

    }
}
