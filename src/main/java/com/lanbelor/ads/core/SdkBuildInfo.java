package com.lanbelor.ads.core;

/**
 * Build information of the ads core library.
 */
public final class SdkBuildInfo {

    /**
     * Compile-time constants are inlined into callers, so changing them requires recompiling those
     * callers.
     */
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.lanbelor.ads.core";
    public static final String BUILD_TYPE = "release";
}
