package com.file.explorer.manager.space.clean.realfunction.steps;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.file.explorer.manager.space.clean.realfunction.base.PermissionBaseActivity;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;

/** Opens this app's "display over other apps" setting (request code 1001). */
public class OverlayStep extends SettingsStep {

    public OverlayStep(PermissionBaseActivity activity) {
        super(activity, 1001);
    }

    @Override
    boolean isGranted() {
        return PermissionUtils.canDrawOverlays(activity);
    }

    @Override
    Intent createIntent() {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
    }
}
