/*
 * Adapter name, the metadata key read for priority, and the version code.
 */
package com.lanbelor.ads.admixer;

public class AdmixerConstants {

    public static final String PLATFORM_NAME = "admixer";
    public static final String VERSION_CODE_KEY = "LIB_AD_ADMIXER_VERSION_CODE";
    public static final int VERSION_CODE = 50025;
}
