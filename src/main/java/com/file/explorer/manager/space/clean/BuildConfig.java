package com.file.explorer.manager.space.clean;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.file.explorer.manager.space.clean";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 172;
    public static final String VERSION_NAME = "1.7.2";
}
