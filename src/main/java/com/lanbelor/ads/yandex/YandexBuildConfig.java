/*
 * Build constants for this ad library module, fixed to a non-debug release build.
 */
package com.lanbelor.ads.yandex;

public final class YandexBuildConfig {

    public static final boolean DEBUG = false;

	public static final String LIBRARY_PACKAGE_NAME = "com.lanbelor.ads.yandex";

	public static final String BUILD_TYPE = "release";

}
