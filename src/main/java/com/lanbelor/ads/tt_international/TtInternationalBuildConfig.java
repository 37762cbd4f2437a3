package com.lanbelor.ads.tt_international;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class TtInternationalBuildConfig {
  /**
   * Fixed for the release build type, so DEBUG is false.
   */
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.lanbelor.ads.tt_international";
}
