/*
 * Supplies the PACKAGE_USAGE_STATS permission, which StorageStatsManager needs to read other apps'
 * stats as CacheCleaner does, together with the fixed flag value 8192.
 */
package com.file.explorer.clean;

import android.Manifest;

import com.file.explorer.foundation.archive.BaseFileListPresenter;

public class CleanScanPermissions extends BaseFileListPresenter implements ScanContract.ScanPermissions {

    @Override
    public String[] getPermissions2() {
        return new String[]{ Manifest.permission.PACKAGE_USAGE_STATS };
    }

    @Override
    public int getFlags() {
        return 8192;
    }
}
