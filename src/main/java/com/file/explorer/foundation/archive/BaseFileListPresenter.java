package com.file.explorer.foundation.archive;

import android.Manifest;

import androidx.annotation.NonNull;

/**
 * The permissions that reading and writing the device's files needs: external storage read and
 * write (all-files access from Android 11 on, through FileAccessPermission).
 */
public class BaseFileListPresenter implements PermissionContract.PermissionConfig {

    private static final int REQUEST_CODE_STORAGE = 16;

    public String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return getStoragePermissions();
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_STORAGE;
    }
}
