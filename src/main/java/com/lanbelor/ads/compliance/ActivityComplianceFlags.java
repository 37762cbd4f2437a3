/*
 * Keeps per-activity ad flags as an int bit set, stored as an extra of the activity's Intent under
 * FLAGS_EXTRA_KEY; setFlags and addFlags create an empty Intent when the activity has none.
 * setFlags overwrites the value, addFlags ORs bits in, removeFlags clears them with AND-NOT, and
 * getFlags reads it with FLAG_NONE as the default, while hasFlag builds on getFlags. Each of these
 * logs through logFlagChange. reportBlockedAd separately sends a lib_ad_check_compliance event
 * describing a blocked interstitial.
 */
package com.lanbelor.ads.compliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEvents;
import com.lanbelor.ads.utils.AmberLog;

/**
 * Implement for {@link ActivityAdFlags} which help to handle compliance flags of an activity.
 *
 */
public class ActivityComplianceFlags implements ActivityAdFlags {

    public static final String FLAGS_EXTRA_KEY = "lib_ad_compliance_flags";
    public static final String LOG_TAG = "LibAdCompliance";

    /**
     * Example: setFlags on MainActivity with 1 logs
     * "LibAdCompliance:setAdFlags=>MainActivity,0b1". addFlags and removeFlags log the flags
     * argument, not the resulting stored value.
     */
    private void logFlagChange(String method, @NonNull Activity activity, int flags) {
        String logFormat = "%s:%s=>%s,0b%s";
        String logContent = String.format(
                logFormat,
                LOG_TAG,
                method,
                activity.getClass().getSimpleName(),
                Integer.toBinaryString(flags)
        );
        AmberLog.info(logContent);
    }

    /**
     * To report a ad block action
     *
     * @param interstitialAdBase    Ad object
     * @param blockType             Block action type
     */
    public static void reportBlockedAd(@NonNull InterstitialAdBase interstitialAdBase,
                                       @BlockType int blockType) {
        // page is added only when a current activity is known, and enable_block records whether
        // compliance interception is turned on at the moment the event is sent.
        Bundle params = new Bundle();
        params.putString("block_type", String.valueOf(blockType));
        Activity currentActivity = ActivityLifeAware.INSTANCE.getCurrentActivity();
        if (currentActivity != null) {
            params.putString("page",
                    String.valueOf(currentActivity.getClass().getSimpleName()));
        }
        params.putString("scene", interstitialAdBase.amberPlacementId);
        params.putString("p_id", interstitialAdBase.getLoadPlacementId());
        params.putString("enable_block", String.valueOf(
                AmberAdSdkImpl.getInnerInstance().isAdComplianceInterceptEnabled()
        ));
        AdEvents.sendEventWithOptions("lib_ad_check_compliance", params, 4, false);
    }

    @Override
    public void setFlags(@NonNull Activity activity, @FlagValue int flags) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
            activity.setIntent(intent);
        }
        intent.putExtra(FLAGS_EXTRA_KEY, flags);
        logFlagChange("setAdFlags", activity, flags);
    }

    @Override
    public void addFlags(@NonNull Activity activity, @FlagValue int flags) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
            activity.setIntent(intent);
        }
        // Example: stored 0b0 with flags 0b1 gives 0b1, and adding 0b1 again leaves it 0b1. A
        // missing extra counts as FLAG_NONE.
        int origin = intent.getIntExtra(FLAGS_EXTRA_KEY, FlagValue.FLAG_NONE);
        origin |= flags;
        intent.putExtra(FLAGS_EXTRA_KEY, origin);
        logFlagChange("addAdFlags", activity, flags);
    }

    @Override
    public @FlagValue int getFlags(@NonNull Activity activity) {
        int flags = FlagValue.FLAG_NONE;
        Intent intent = activity.getIntent();
        if (intent != null) {
            flags = intent.getIntExtra(FLAGS_EXTRA_KEY, FlagValue.FLAG_NONE);
        }
        logFlagChange("getAdFlags", activity, flags);
        return flags;
    }

    @Override
    public void removeFlags(@NonNull Activity activity, @FlagValue int flags) {
        // Without an Intent nothing is stored or changed, but the call is still logged.
        Intent intent = activity.getIntent();
        if (intent != null) {
            @FlagValue int originFlags = intent.getIntExtra(FLAGS_EXTRA_KEY, FlagValue.FLAG_NONE);
            // Example: stored 0b1 with flags 0b1 gives 0b0; bits not in flags stay as they were.
            originFlags &= ~flags;
            intent.putExtra(FLAGS_EXTRA_KEY, originFlags);
        }
        logFlagChange("removeAdFlag", activity, flags);
    }

    /**
     * Check whether the activity has the given flag
     *
     * @param activity
     *         Activity object
     * @param flags
     *         Flag
     * @return True if activity has the given flag, otherwise false
     *         be returned
     */
    public boolean hasFlag(@NonNull Activity activity, @FlagValue int flags) {
        @FlagValue
        int originFlags = getFlags(activity);
        // True only when every bit of flags is set, so FLAG_NONE always returns true; each check
        // also logs through getFlags.
        return (originFlags & flags) == flags;
    }
}
