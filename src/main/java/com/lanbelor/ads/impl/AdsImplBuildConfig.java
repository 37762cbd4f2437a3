/*
 * Holds fixed build constants for the ads implementation module: the application id, a release
 * build type and debugging off.
 */
package com.lanbelor.ads.impl;

public final class AdsImplBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanbelor.ads.impl";
  public static final String BUILD_TYPE = "release";
}
