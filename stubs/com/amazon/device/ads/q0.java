// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// q0 is the SDK's registration entry (minified name kept as the app calls it).
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

public final class q0 {
    private q0() {
    }

    /** Test mode: no ad is served either way. */
    public static void g(boolean testMode) {
    }

    /** Logging: nothing to log. */
    public static void i(boolean enabled) {
    }

    /** Registers the app key and keeps the application context for AdSdk.getContext(). */
    public static void v(String appKey, Context context) {
        if (TextUtils.isEmpty(appKey) || context == null) {
            throw new IllegalArgumentException("An app key and a context are required");
        }
        AdSdk.setContext(context.getApplicationContext());
    }
}
