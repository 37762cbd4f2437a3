package com.file.explorer.manager.space.clean.realfunction.steps;

import android.content.Intent;
import android.provider.Settings;

import com.file.explorer.manager.space.clean.realfunction.base.PermissionBaseActivity;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;

/** Opens the accessibility settings (request code 1002). */
public class AccessibilityStep extends SettingsStep {

    public AccessibilityStep(PermissionBaseActivity activity) {
        super(activity, 1002);
    }

    @Override
    boolean isGranted() {
        return PermissionUtils.isAccessibilityServiceEnabled(activity);
    }

    @Override
    Intent createIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }
}
