package com.file.explorer.foundation.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import arch.talent.permissions.proto.PermissionChecker2;

/**
 * Storage read/write is granted from Android 11 on by all-files access, below it by the runtime
 * permission itself.
 */
public class FileAccessPermission implements PermissionChecker2 {

    static boolean isStoragePermission(String name) {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(name)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(name);
    }

    @Override
    public boolean supports(Context context, String name, int request) {
        return isStoragePermission(name);
    }

    @Override
    public boolean isGranted(Context context, String name, int request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int priority() {
        return 50;
    }
}
