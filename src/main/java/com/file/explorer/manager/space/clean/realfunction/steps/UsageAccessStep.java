package com.file.explorer.manager.space.clean.realfunction.steps;

import android.content.Intent;
import android.provider.Settings;

import com.file.explorer.manager.space.clean.realfunction.base.PermissionBaseActivity;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;

/** Opens the usage access settings (request code 1003). */
public class UsageAccessStep extends SettingsStep {

    public UsageAccessStep(PermissionBaseActivity activity) {
        super(activity, 1003);
    }

    @Override
    boolean isGranted() {
        return PermissionUtils.isUsageAccessGranted(activity);
    }

    @Override
    Intent createIntent() {
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }
}
