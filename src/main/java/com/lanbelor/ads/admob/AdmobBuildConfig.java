/*
 * Fixed build flags for this AdMob module: release build type, with debug off.
 */
package com.lanbelor.ads.admob;

public final class AdmobBuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.lanbelor.ads.admob";
    public static final String BUILD_TYPE = "release";
}
