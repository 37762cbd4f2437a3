/*
 * Seven lower-case module names as implicit public static final string constants.
 */
package com.file.explorer.foundation.constants;

public interface ModuleName {
    String foundationModule = "foundation";
    String appModule = "app";
    String cleanModule = "clean";
    String securityModule = "security";
    String adModule = "ad";
    String explorerModule = "explorer";
    String extraModule = "extra";
}
