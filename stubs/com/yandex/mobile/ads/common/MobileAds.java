// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads is not served here): only the members the app calls.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void enableDebugErrorIndicator(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setUserConsent(boolean consent) {
    }

    /** Nothing to start: reports completion at once. */
    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) {
            listener.onInitializationCompleted();
        }
    }
}
