package com.file.explorer.foundation.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amber.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, sent through StatisticalManager to the event sinks that AppModule
 * registers (Firebase and Facebook), and the RAM clean.
 */
public final class AnalyticsUtils {

    /** Firebase (4) and Facebook (8). */
    private static final int EVENT_FLAGS = 4 | 8;

    private AnalyticsUtils() {
    }

    /** Sends name with the key/value pairs that follow it. */
    public static void logEvent(Context context, String name, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        logEvent(context, name, params);
    }

    public static void logEvent(Context context, String name, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            StatisticalManager.getInstance().sendEvent(context, EVENT_FLAGS, name);
        } else {
            StatisticalManager.getInstance().sendEvent(context, EVENT_FLAGS, name, params);
        }
    }

    public static void logEventWithParam(Context context, String name, String key, String value) {
        logEvent(context, name, key, value);
    }

    public static void logEventWithParams(Context context, String name, Map<String, String> params) {
        logEvent(context, name, params);
    }

    public static void logEventParams(Context context, String name, Map<String, String> params) {
        logEvent(context, name, params);
    }

    public static void logForegroundEvent(Context context, String name, Map<String, String> params) {
        logEvent(context, name, params);
    }

    public static void logEventWithColor(Context context, String name, String... keyValues) {
        logEvent(context, name, keyValues);
    }

    public static void logEventWithExtra(Context context, String name, String... keyValues) {
        logEvent(context, name, keyValues);
    }

    public static void sendEventWithParams(Context context, String name, String... keyValues) {
        logEvent(context, name, keyValues);
    }

    public static void sendEvent(Context context, String name) {
        logEvent(context, name);
    }

    public static void logDevEvent(Context context, String name) {
        logEvent(context, name);
    }

    public static void logPageView(Context context, String name) {
        logEvent(context, name);
    }

    public static void logClickEvent(Context context, String name, String key, String value) {
        logEvent(context, name, key, value);
    }

    public static void logTabClick(Context context, String name, String key, String value) {
        logEvent(context, name, key, value);
    }

    public static void logFunctionClick(Context context, String name, String key, String value) {
        logEvent(context, name, key, value);
    }

    public static void logSource(Context context, String from) {
        logEvent(context, "open_source", "from", from);
    }

    public static void logCleanClick(Context context, String from) {
        logEvent(context, "clean_click", "from", from);
    }

    public static void logBoostClick(Context context, String from) {
        logEvent(context, "boost_click", "from", from);
    }

    public static void logSecurityClick(Context context, String from) {
        logEvent(context, "security_click", "from", from);
    }

    public static void logCpuCoolerClick(Context context, String from) {
        logEvent(context, "cpu_cooler_click", "from", from);
    }

    public static void logBatteryClick(Context context, String from) {
        logEvent(context, "battery_click", "from", from);
    }

    /** The outcome of a remote config fetch and how long it took. */
    public static void sendRemoteConfigResult(Context context, boolean success, long fetchStartTime) {
        logEvent(context, "saver_cooler_switch_result",
                "result", String.valueOf(success),
                "time", String.valueOf(System.currentTimeMillis() - fetchStartTime));
    }

    /** Kills the background processes of every installed app that is not a system app or this one. */
    public static void cleanRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                manager.killBackgroundProcesses(info.packageName);
            } catch (SecurityException e) {
                return;
            }
        }
    }
}
