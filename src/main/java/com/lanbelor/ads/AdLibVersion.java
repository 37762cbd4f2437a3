package com.lanbelor.ads;

/**
 * versionCode is a non-final static, so it is read at run time rather than inlined.
 */
public class AdLibVersion {
    /**
     * Version code of the ad library.
     */
    public static int versionCode = 1001;
}
