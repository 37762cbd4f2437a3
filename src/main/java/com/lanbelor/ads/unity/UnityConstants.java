/*
 * Holds the Unity platform's numeric codes, its name and the config key for the library version.
 */
package com.lanbelor.ads.unity;

public class UnityConstants {

    public static final int UNITY_BID_FAILED_CODE = 50033;
    public static final String UNITY_NAME = "unity";
    public static final String UNITY_VERSION_CODE_KEY = "LIB_AD_UNITY_VERSION_CODE";
    public static final int UNITY_INIT_ERROR_CODE = 50036;
}
