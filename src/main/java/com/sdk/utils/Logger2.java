package com.sdk.utils;

import android.util.Log;

/**
 * Logs only after AdSdk.enableLog().
 */
public class Logger2 {
    public static volatile boolean enabled = false;

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
