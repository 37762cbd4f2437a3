/*
 * Holds fixed build constants for the image loader module: the application id, a release build
 * type and debugging switched off.
 */
package com.lanbelor.ads.imageloader;

public final class ImageLoaderBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanbelor.ads.imageloader";
  public static final String BUILD_TYPE = "release";
}
