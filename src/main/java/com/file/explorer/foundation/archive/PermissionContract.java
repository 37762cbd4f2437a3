/*
 * Contracts for a permission flow: the config supplies the permissions and a request code, the
 * target supplies the host object and pre-request steps, and the presenter adds a dialog to the
 * start call.
 */
package com.file.explorer.foundation.archive;

import androidx.annotation.NonNull;

public interface PermissionContract {
    interface PermissionConfig{
        @NonNull String[] getPermissions();

        int getRequestCode();
    }

    interface PermissionTarget{
        Object getTarget();

        void prepareRequest();

        boolean shouldShowRationale();
    }

    interface PermissionPresenter extends ArchiveContract.Presenter{
        void showPermissionDialog(boolean request);
    }
}
