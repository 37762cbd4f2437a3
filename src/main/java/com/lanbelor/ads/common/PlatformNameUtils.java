package com.lanbelor.ads.common;

import com.lanbelor.ads.AdSettings2;
import com.lanbelor.ads.AmberAdSdk;

/**
 * Platform name utils
 *
 */
public final class PlatformNameUtils {

    /**
     * Get platform name by id
     * @param platformId
     *         Platform id
     * @return Platform name
     */
    public static String getPlatformName(@AdPlatformCode int platformId) {
        // A registered platform creator wins. Without one, only 50017 and PLATFORM_50010 get fixed
        // names, and every other id gives "none".
        AdSettings2 adSettings = AmberAdSdk.getInstance().getAdPlatformCreators().get(platformId);
        if (adSettings != null) {
            return adSettings.getName();
        } else {
            if (platformId == 50017) {
                return "avazu";
            } else if (platformId == AdPlatformCode.PLATFORM_50010) {
                return "flow";
            }
            return "none";
        }
    }
}
