/*
 * Test-only switches controlled by broadcasts. registerReceiver2 registers, once and on the global
 * context, a receiver for two actions. The global configuration action updates the disable-cache
 * flag. The show-debugger action passes a platform name to showDebugger, which, in test ad mode,
 * opens the AppLovin mediation debugger through reflection. isDisableAdsCacheMode reports the flag
 * only while the SDK is in test ad mode.
 */
package com.lanbelor.ads.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AmberLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TestSettings {

    private static final String TAG = TestSettings.class.getSimpleName();

    private static final TestSettings INSTANCE = new TestSettings();

    //extra
    private static final String EXTRA_DISABLE_ADS_CACHE = "disable_ads_cache";
    private static final String EXTRA_PLATFORM = "platform";
    //action
    private static final String ACTION_GLOBAL_CONFIGURATION = "com.lanbelor.ads.test.global_configuration";
    private static final String ACTION_SHOW_DEBUGGER = "com.lanbelor.ads.test.show_debugger";

    private boolean disableAdsCacheMode;
    /**
     * The volatile flag plus the synchronized method make repeated calls register the receiver
     * only once.
     */
    private volatile boolean receiverRegistered;

    public static TestSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void registerReceiver2() {
        if (!receiverRegistered) {
            receiverRegistered = true;

            IntentFilter intentFilter = new IntentFilter(ACTION_GLOBAL_CONFIGURATION);
            intentFilter.addAction(ACTION_SHOW_DEBUGGER);

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }

                    String action = intent.getAction();
                    if (ACTION_GLOBAL_CONFIGURATION.equals(action)) {
                        // Requiring the extra means a broadcast without it leaves the current flag
                        // untouched instead of resetting it to the false default.
                        if (intent.hasExtra(EXTRA_DISABLE_ADS_CACHE)) {
                            disableAdsCacheMode = intent.getBooleanExtra(EXTRA_DISABLE_ADS_CACHE, false);
                            AmberLog.info(TAG + "=>isDisableAdsCacheMode:" + disableAdsCacheMode);
                        }
                    } else if (ACTION_SHOW_DEBUGGER.equals(action)) {
                        // Without the platform extra the broadcast is ignored entirely.
                        if (intent.hasExtra(EXTRA_PLATFORM)) {
                            String platform = intent.getStringExtra(EXTRA_PLATFORM);
                            showDebugger(context, platform);
                        }
                    }
                }
            };
            // Registering on the global context ties the receiver to the application rather than
            // to any caller's context.
            Context globalApp = GlobalConfig.getInstance().getGlobalContext();
            globalApp.registerReceiver(receiver, intentFilter);
        }
    }

    private void showDebugger(Context context, String platform) {
        if (context == null) {
            return;
        }

        // The debugger opens only in test ad mode, even if the broadcast arrives in another mode.
        if (!AmberAdSdk.getInstance().isTestAd()) {
            return;
        }

        try {
            switch (platform) {
                case "applovin": {
                    // Reflection keeps the AppLovin library optional: when it is absent, the
                    // ClassNotFoundException below is logged and nothing is shown.
                    Class<?> SdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");

                    Method getInstance = SdkClass.getDeclaredMethod("getInstance",
                            Context.class);
                    Method showMediationDebugger = SdkClass.getDeclaredMethod("showMediationDebugger");
                    // getInstance is static, so the first invoke argument is ignored and only the
                    // context matters.
                    Object sdkInstance = getInstance.invoke(SdkClass, context);

                    showMediationDebugger.invoke(sdkInstance);

                    AmberLog.debug(TAG + "=> show applovin debugger");
                    break;
                }
                default:
                    AmberLog.debug(TAG + "=> no platform specified");
            }
        } catch (ClassNotFoundException | NoSuchMethodException |
                InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            AmberLog.configWithThrowable(TAG + "=> some error occurred when show debugger", e);
        }
    }

    public boolean isDisableAdsCacheMode() {
        // In a non-test setup a received broadcast can still change the field, but this method
        // keeps returning false.
        return AmberAdSdk.getInstance().isTestAd() && disableAdsCacheMode;
    }
}
