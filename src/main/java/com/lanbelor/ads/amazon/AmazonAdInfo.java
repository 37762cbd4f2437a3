/*
 * Holds the version-code key, version code and platform name for this ad platform module.
 */
package com.lanbelor.ads.amazon;

public class AmazonAdInfo {
    public static final String VERSION_CODE_KEY = "LIB_AD_AMAZON_VERSION_CODE";
    public static final int VERSION_CODE = 50030;
    
    public static final String PLATFORM_NAME = "amazon";
}
