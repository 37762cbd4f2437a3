package com.lanbelor.ads.facebook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lanbelor.ads.facebook";
  public static final String BUILD_TYPE = "release";
}
