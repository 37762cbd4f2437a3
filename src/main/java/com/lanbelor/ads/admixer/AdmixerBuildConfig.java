/*
 * Build-time constants for this module: a release build, debugging off, and its package name.
 */
package com.lanbelor.ads.admixer;

public final class AdmixerBuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String PACKAGE_NAME = "com.lanbelor.ads.admixer";
}
