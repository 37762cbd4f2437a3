// Stand-in for SafeDK's com.safedk.android.utils.Logger (AppLovin Ad Review build-time
// instrumentation, not served): the calls it injected log nothing.
package com.safedk.android.utils;

public class Logger {

    public static void d(String message) {
    }
}
