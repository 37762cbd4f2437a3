package com.lanbelor.ads.facebook.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;

/**
 * Picks the placement id a Facebook ad is built with: the test placement in test mode, when one
 * is set.
 */
public class FbUtils {

    /**
     * A bid token goes with the load config, not the placement id, so the choice is the same with
     * or without one.
     */
    public static String buildPlacementId(String sdkPlacementId, @Nullable String bidToken,
                                          @Nullable String sdkTestPlacementId) {
        return resolvePlacementId(sdkPlacementId, null, sdkTestPlacementId);
    }

    /**
     * Test placement in test mode; otherwise the custom placement when given, else the SDK one.
     */
    public static String resolvePlacementId(String sdkPlacementId, @Nullable String customPlacementId,
                                            @Nullable String sdkTestPlacementId) {
        if (AmberAdSdk.getInstance().isTestAd() && !TextUtils.isEmpty(sdkTestPlacementId)) {
            return sdkTestPlacementId;
        }
        return TextUtils.isEmpty(customPlacementId) ? sdkPlacementId : customPlacementId;
    }
}
