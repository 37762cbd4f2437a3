/*
 * Build constants for the SDK module: a non-debug release build with its version code and version
 * name.
 */
package com.lorlebex.sdk;

public final class LorlebexBuildConfig {

    public static final boolean DEBUG = false;

	public static final String LIBRARY_PACKAGE_NAME = "com.lorlebex.sdk";

	public static final String BUILD_TYPE = "release";

	public static final long VERSION_CODE = 20L;

	public static final String VERSION_NAME = "5.0.5.20220923";

}
