/*
 * Process-wide static settings: the application context and app id recorded once at
 * initialization, plus an adjustable timeout that starts at DEFAULT_TIMEOUT.
 */
package com.zenbevio.biddingkit.bridge;

import android.content.Context;

public class BiddingKit2 {
    public static final int DEFAULT_TIMEOUT = 10000;
    public static volatile Context appContext;
    public static volatile String appId;
    public static int timeout = DEFAULT_TIMEOUT;
    public static boolean initialized;

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static synchronized int getTimeout() {
        return timeout;
    }

    public static synchronized void initialize(Context applicationContext) {
        initializeWithAppId(applicationContext, "");
    }

    public static synchronized void initializeWithAppId(
            Context context, String applicationId
    ) {
        // Only the first successful call takes effect, and later calls are ignored even with
        // another id. A null context throws and leaves the kit uninitialized. The passed context
        // is not stored; its application context is.
        if (!initialized) {
            if (context == null) {
                throw new IllegalArgumentException("Missing Context");
            } else {
                appContext = context.getApplicationContext();
                appId = applicationId;
                initialized = true;
            }
        }
    }

    public static synchronized void setTimeout(int value) {
        timeout = value;
    }
}
