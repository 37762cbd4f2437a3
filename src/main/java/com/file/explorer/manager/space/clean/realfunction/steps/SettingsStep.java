package com.file.explorer.manager.space.clean.realfunction.steps;

import android.content.Intent;

import com.file.explorer.manager.space.clean.realfunction.base.PermissionBaseActivity;

/**
 * Opens a settings page for a result and hands on to the next step when the user comes back.
 * A step whose permission is already granted hands on at once.
 */
abstract class SettingsStep extends PermissionStep {
    public final PermissionBaseActivity activity;
    public final int requestCode;

    SettingsStep(PermissionBaseActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    abstract boolean isGranted();

    abstract Intent createIntent();

    @Override
    public void execute() {
        if (isGranted()) {
            proceed();
            return;
        }
        activity.addResultListener((code, resultCode, data) -> {
            if (code == requestCode) {
                proceed();
                return true;
            }
            return false;
        });
        activity.startActivityForResult(createIntent(), requestCode);
    }
}
