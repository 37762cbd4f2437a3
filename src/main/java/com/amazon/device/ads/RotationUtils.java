/*
 * Reads display rotation, configuration orientation and the system auto-rotate setting through the
 * SDK context. getOrientationAngle combines rotation with orientation to pick a code from
 * ROTATION_MAP, while the other methods each return a single reading.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

public class RotationUtils {

    /**
     * The row is picked by deviceIsLandscape in getOrientationAngle, and the column is the Surface
     * rotation value, 0 to 3.
     */
    public static int[][] ROTATION_MAP = {
            {1, 0, 9, 8}, //Portrait
            {0, 9, 8, 1}  //Landscape
    };


    public static int getOrientationAngle() {
        Context context = AdSdk.getContext();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;

        boolean rotationLandscape;
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            rotationLandscape = true;
        } else {
            rotationLandscape = false;
        }

        // True when the rotation-0 layout is landscape: a portrait configuration at ROTATION_90 or
        // ROTATION_270, or a landscape one at 0 or 180. Example: portrait at ROTATION_90 (1) gives
        // ROTATION_MAP[1][1], which is 9. Any other orientation keeps false.
        boolean deviceIsLandscape = false;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            deviceIsLandscape = rotationLandscape;
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            deviceIsLandscape = !rotationLandscape;
        }

        return ROTATION_MAP[deviceIsLandscape ? 1 : 0][rotation];
    }

    public static int getDeviceOrientation() {
        Configuration conf = AdSdk.getContext().getResources().getConfiguration();
        // Any other configuration value maps to ORIENTATION_UNDEFINED.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        }

        return Configuration.ORIENTATION_UNDEFINED;
    }

    public static boolean isRotationLocked() {
        // Treated as locked when the setting cannot be read
        boolean isLocked = true;
        Context context = AdSdk.getContext();
        try {
            int setting = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
            // Auto-rotate enabled (1) means unlocked, and any other stored value counts as locked.
            if (setting == 1) {
                isLocked = false;
            } else {
                isLocked = true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }

        return isLocked;
    }
}
