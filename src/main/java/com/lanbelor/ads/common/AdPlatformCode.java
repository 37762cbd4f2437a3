/*
 * Source-retained int ids of ad platforms, which lint checks through @IntDef.
 */
package com.lanbelor.ads.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The ad platform id
 *
 */
@IntDef({AdPlatformCode.PLATFORM_50001, AdPlatformCode.PLATFORM_50002, AdPlatformCode.PLATFORM_50003,
        AdPlatformCode.PLATFORM_50010})
@Retention(RetentionPolicy.SOURCE)
public @interface AdPlatformCode {
    /**
     * No platform
     */
    int PLATFORM_NONE = 0;
    // Only the four numbered ids are in the @IntDef set; PLATFORM_NONE is declared but not listed
    // there.
    int PLATFORM_50001 = 50001;
    int PLATFORM_50002 = 50002;
    int PLATFORM_50003 = 50003;
    /**
     * Flow
     */
    int PLATFORM_50010 = 50010;

}
