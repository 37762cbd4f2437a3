/*
 * The AdMob platform name, its version code and the key AdmobPlatform reads for its priority.
 */
package com.lanbelor.ads.admob;

public class AdmobConstants {
    public static final int VERSION_CODE = 50002;
    public static final String PLATFORM_NAME = "admob";

    public static final String VERSION_CODE_KEY = "LIB_AD_ADMOB_VERSION_CODE";
}
