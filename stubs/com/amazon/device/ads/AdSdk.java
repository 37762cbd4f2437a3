// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
package com.amazon.device.ads;

import android.content.Context;

/** Holds the application context that registration (q0.v) hands in. */
public final class AdSdk {
    private static Context context;

    private AdSdk() {
    }

    static synchronized void setContext(Context appContext) {
        context = appContext;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
