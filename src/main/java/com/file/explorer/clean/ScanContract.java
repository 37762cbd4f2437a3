/*
 * Declares three interfaces built on PermissionContract: a permission config that supplies a
 * permission array and flags, a presenter that handles a file path within a Context, and a target
 * that is told when work prepares and finishes and that exposes its host context.
 */
package com.file.explorer.clean;

import android.content.Context;

import com.file.explorer.foundation.archive.PermissionContract;

public interface ScanContract {

    interface ScanPermissions extends PermissionContract.PermissionConfig {
        String[] getPermissions2();
        int getFlags();
    }

    interface ScanActionHandler extends PermissionContract.PermissionPresenter {
        void handleFile(Context context, String path);
    }

    interface ScanLifecycleListener extends PermissionContract.PermissionTarget {
        void onPrepare();
        void onFinish();
        Object getHostContext();
    }
}
