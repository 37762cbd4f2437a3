/*
 * Provider name, numeric version code and the metadata key read for priority.
 */
package com.lanbelor.ads.facebook;

public class FacebookConstants {
    public static final String NAME = "facebook";
    public static final int VERSION_CODE = 50001;
    public static final String VERSION_CODE_KEY = "LIB_AD_FACEBOOK_VERSION_CODE";
}
