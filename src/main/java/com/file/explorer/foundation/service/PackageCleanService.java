package com.file.explorer.foundation.service;

/**
 * The clean task that works through the package manager's hidden cache calls; it is a
 * {@link CleanTask} under the name its implementation uses.
 */
public interface PackageCleanService extends CleanTask {
}
