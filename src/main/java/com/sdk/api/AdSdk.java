package com.sdk.api;

import android.content.Context;

import com.sdk.utils.Logger2;

/**
 * Entry point of the own ad network's client: keeps the application context, the app id and
 * the user's consent, which every ad request sends.
 */
public class AdSdk {
    public static volatile Context context;
    public static volatile String appId = "";
    public static volatile boolean euConsent;
    public static volatile boolean personalized;
    public static volatile boolean testDataEnable;
    public static volatile boolean forceUseMraidTestModel;
    public static String mraidTestModel = "";

    public static void init(Context ctx, String id, boolean eeaUser, boolean personalization) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        euConsent = eeaUser;
        personalized = personalization;
    }

    /**
     * Personalized ads only with the user's authorization to collect data.
     */
    public static boolean isPersonalizationEnabled(Context ctx, boolean dataCollectionAuthorized) {
        return dataCollectionAuthorized;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static void enableLog() {
        Logger2.enabled = true;
    }

    public static void setTestDataEnable(boolean enable) {
        testDataEnable = enable;
    }

    public static boolean isTestDataEnable() {
        return testDataEnable;
    }

    public static boolean isForceUseMraidTestModel() {
        return forceUseMraidTestModel;
    }
}
