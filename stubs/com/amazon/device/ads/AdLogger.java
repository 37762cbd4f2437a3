// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
package com.amazon.device.ads;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
