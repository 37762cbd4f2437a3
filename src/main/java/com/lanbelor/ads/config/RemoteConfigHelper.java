/*
 * Wraps Firebase Remote Config with a six-hour fetch throttle. getConfig and getString first call
 * fetchIfNeeded and then return the instance, whose fetch settings are applied once under a class
 * lock. fetchIfNeeded starts fetchAndActivate only when the last successful fetch is older than
 * the interval and no fetch is in flight. On success it records the time and, if the flag
 * remoteconfig_arrive_tag reads "true", sends a one-time event.
 */
package com.lanbelor.ads.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lanbelor.ads.value.v3.AdValueEvents;
import com.lanbelor.ads.value.v3.AdValuePrefs;

public class RemoteConfigHelper {

    public static final String TAG = "RemoteConfig";
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, the same six hours passed in seconds to
     * setMinimumFetchIntervalInSeconds.
     */
    public static final long FETCH_INTERVAL_MS = 6 * 60 * 60 * 1000L;
    /**
     * 0 means no successful fetch yet, so isCacheFresh is false until the first success.
     */
    public static volatile long lastFetchTime = 0;
    /**
     * Cleared in the completion listener whether or not the task succeeds, so a failed fetch can
     * be retried on the next call.
     */
    public static volatile boolean fetching = false;
    public static boolean settingsApplied = false;

    public static boolean isCacheFresh() {
        return System.currentTimeMillis() - lastFetchTime < FETCH_INTERVAL_MS;
    }

    public static FirebaseRemoteConfig getConfig() {
        fetchIfNeeded();
        return getConfigWithSettings();
    }

    public static FirebaseRemoteConfig getConfigWithSettings() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        if (!settingsApplied) {
            synchronized (RemoteConfigHelper.class) {
                if (!settingsApplied) {
                    config.setConfigSettingsAsync(
                            new FirebaseRemoteConfigSettings.Builder()
                                    .setMinimumFetchIntervalInSeconds(6 * 60 * 60)
                                    .build());
                    settingsApplied = true;
                }
            }
        }
        return config;
    }

    public static String getString(String name) {
        return getConfig().getString(name);
    }

    public static void fetchIfNeeded() {
        if (isCacheFresh()) {
            return;
        }
        if (fetching) {
            return;
        }
        fetching = true;
        FirebaseRemoteConfig config = getConfigWithSettings();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            fetching = false;
            if (task.isSuccessful()) {
                lastFetchTime = System.currentTimeMillis();
                // getString goes back through fetchIfNeeded, but lastFetchTime was set just above,
                // so the cache counts as fresh and no second fetch starts.
                if ("true".equals(getString("remoteconfig_arrive_tag"))
                        && !AdValuePrefs.getInstance().isEventSent("remoteconfig_arrive_tag")) {
                    // Marked as sent before sending, so the event goes out at most once for as
                    // long as the stored preference remains.
                    AdValuePrefs.getInstance().markEventSent("remoteconfig_arrive_tag");
                    AdValueEvents.sendFirebaseEvent("remoteconfig_arrive_tag");
                }
            }
        });
    }
}
