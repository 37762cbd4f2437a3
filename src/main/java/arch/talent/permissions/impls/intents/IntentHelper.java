package arch.talent.permissions.impls.intents;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import arch.talent.permissions.proto.RequestHost;

public final class IntentHelper {

    /**
     * Opens the app's details screen, where denied-forever permissions can be allowed
     */
    public static void launchSettings(RequestHost host, int requestCode) {
        Uri uri = Uri.fromParts("package", host.getActivity().getPackageName(), null);
        host.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), requestCode);
    }

    /**
     * The settings screen of a special permission: overlay, else accessibility
     */
    public static Intent settingsIntent(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", context.getPackageName(), null));
        }
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }
}
