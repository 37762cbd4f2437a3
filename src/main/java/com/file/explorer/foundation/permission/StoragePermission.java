package com.file.explorer.foundation.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.arch.app.components.AppContextLike;

import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.proto.RequestHandler;
import arch.talent.permissions.proto.RequestHost;

/**
 * From Android 11 on, storage read/write is asked for on the system's all-files access screen for
 * this app; its result comes back under the request code. Below it the runtime request is left to
 * the other handlers.
 */
public class StoragePermission implements RequestHandler {

    @Override
    public void requestPermission(RequestHost host, PermissionRequest request, int requestCode) throws Throwable {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + AppContextLike.getAppContext().getPackageName()));
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean handles(Context context, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && FileAccessPermission.isStoragePermission(permission);
    }
}
