/*
 * Decides, one reminder kind at a time, whether a notification should be shown now, using the
 * "app" preference store for on/off switches and timestamps. Each shouldNotify method checks its
 * switch, then a minimum gap since that reminder was last shown, then a minimum gap since the
 * matching feature last ran. The CPU and battery checks also compare a device reading against a
 * threshold. Passing every check writes the current time as the new show time before returning
 * true, so a second call right after a true result returns false. One lazily created instance is
 * shared through getInstance.
 */
package com.file.explorer.manager.space.clean.home;

import androidx.arch.core.module.SliceComponent;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.card.BatteryCompat;
import com.file.explorer.manager.space.clean.card.CpuTemperature;

import java.text.DecimalFormat;

public class NotificationPolicy {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile NotificationPolicy instance;

    public static NotificationPolicy getInstance() {
        if (instance == null) {
            synchronized (NotificationPolicy.class) {
                if (instance == null) {
                    instance = new NotificationPolicy();
                }
            }
        }
        return instance;
    }

    /**
     * Temperature above which an in-range CPU reading triggers a reminder; the constructor sets it
     * to 40.
     */
    public int cpuTempThreshold;

    /**
     * Battery level at or below which shouldNotifyBattery can return true; the constructor sets it
     * to 32.
     */
    public int batteryThreshold;

    public NotificationPolicy() {
        this.cpuTempThreshold = 40;
        this.batteryThreshold = 32;
        this.preferences = PreferenceHelper.getStore("app");
    }

    public PreferenceStore preferences;

    public boolean shouldNotifyCpu() {
        final boolean enabledNotify = preferences.getBoolean("notify_reminder", true);
        if (!enabledNotify) {
            return false;
        }

        final float temperature = getInstance().getCpuTemperature();
        final boolean inRange = AppUtils2.isInRange(temperature);
        // For an in-range reading reminders may repeat every 3 hours; out of range, only once per
        // 24 hours.
        final long interval = inRange ? 10800000L : 86400000L;
        final long lastNotificationTime = preferences.getLong("notify_cpu_show_time");
        if (System.currentTimeMillis() - lastNotificationTime < interval) {
            return false; // 距离上次展示时间太短
        }

        final long lastRefreshTime = preferences.getLong("last_cpu_time");
        if (System.currentTimeMillis() - lastRefreshTime < 10800000L) {
            return false; // 距离上次刷新时间太短
        }

        final String desc = "当前CPU温度：" + temperature;
        // An out-of-range reading notifies regardless of the threshold. Example: a reading of 45
        // in range, last shown 4 hours ago and last_cpu_time 5 hours old, passes both gaps, and 45
        // > 40, so the time is stored and true is returned.
        if (temperature > cpuTempThreshold || !inRange) {
            preferences.put("notify_cpu_show_time", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public float getCpuTemperature() {
        float temperature = CpuTemperature.readTemperature();
        // When the primary reader returns -126, the fallback reader is tried and its value is
        // returned as is.
        if (temperature == -126.0f) {
            temperature = CpuTemperature.readFallbackTemperature();
        }
        return temperature;
    }

    public String formatTemperature(float temperature) {
        // The pattern keeps one decimal and an optional integer part, so 41.26 becomes "41.3℃" and
        // 0.5 becomes ".5℃".
        DecimalFormat format = new DecimalFormat("#.0");
        String formatted;
        try {
            formatted = format.format(temperature) + "\u2103";
        } catch (Exception e) {
            formatted = temperature + "\u2103";
        }
        return formatted;
    }

    public boolean shouldNotifyBoost() {
        final boolean enablePush = preferences.getBoolean("notify_boost", true);
        if (!enablePush) return false;

        final long lastNotificationTime = preferences.getLong("notify_boost_show_time");
        // A boost reminder needs 24 hours since the last one and 1 hour since boost last ran; no
        // device reading is checked.
        if (System.currentTimeMillis() - lastNotificationTime < 86400000L) return false;

        final long lastRefreshTime = preferences.getLong("last_boost_time");
        if (System.currentTimeMillis() - lastRefreshTime < 3600000L) return false;

        preferences.put("notify_boost_show_time", System.currentTimeMillis());
        return true;
    }

    public boolean shouldNotifySecurity() {
        final boolean enabledNotify = preferences.getBoolean("notify_security", true);
        if (!enabledNotify) {
            return false;
        }

        final long lastNotificationTime = preferences.getLong("notify_security_show_time");
        // Security and clean reminders share this rule: 48 hours since last shown and 3 hours
        // since the feature last ran.
        if (System.currentTimeMillis() - lastNotificationTime < 172800000L) {
            return false; // 距离上次展示时间太短
        }

        final long lastRefreshTime = preferences.getLong("last_security_time");
        if (System.currentTimeMillis() - lastRefreshTime < 10800000L) {
            return false; // 距离上次刷新时间太短
        }

        preferences.put("notify_security_show_time", System.currentTimeMillis());
        return true;
    }

    public boolean shouldNotifyClean() {
        final boolean enabledNotify = preferences.getBoolean("notify_clean", true);
        if (!enabledNotify) {
            return false; // 未启用此提醒
        }

        final long lastNotificationTime = preferences.getLong("notify_clean_show_time");
        if (System.currentTimeMillis() - lastNotificationTime < 172800000L) {
            return false; // 距离上次展示时间太短
        }

        final long lastRefreshTime = preferences.getLong("last_clean_time");
        if (System.currentTimeMillis() - lastRefreshTime < 10800000L) {
            return false; // 距离上次刷新时间太短
        }

        // The show time is recorded only here, so a refusal by any earlier check leaves the
        // 48-hour window unchanged.
        preferences.put("notify_clean_show_time", System.currentTimeMillis());
        return true;
    }

    public boolean shouldNotifyBattery() {
        final boolean enablePush = preferences.getBoolean(
                "notify_battery", true);
        if (!enablePush) return false;

        final long lastNotificationTime = preferences.getLong("notify_battery_show_time");
        if (System.currentTimeMillis() - lastNotificationTime < 86400000L) return false;

        final long lastRefreshTime = preferences.getLong("last_battery_time");
        if (System.currentTimeMillis() - lastRefreshTime < 3600000L) return false;

        final int percent = SliceComponent.getDefault()
                .getSlice(BatteryCompat.class).getLevel();
        final String desc = "当前电量 ：" + percent;
        // Only low levels notify. With the threshold at 32, a level of 30 goes on to record the
        // time and return true, while 33 returns false without writing to preferences.
        if (percent > batteryThreshold) return false;

        preferences.put("notify_battery_show_time", System.currentTimeMillis());
        return true;
    }
}
