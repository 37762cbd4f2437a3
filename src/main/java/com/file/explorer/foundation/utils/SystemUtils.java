package com.file.explorer.foundation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * Checks on the device's system software.
 */
public final class SystemUtils {

    /** Makers whose system UI cuts custom notification layouts down. */
    private static final String[] SIMPLE_STYLE_MAKERS = {"xiaomi", "huawei", "honor", "oppo", "vivo", "realme"};

    private SystemUtils() {
    }

    public static boolean isSimpleStyleDevice(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String simple : SIMPLE_STYLE_MAKERS) {
            if (maker.contains(simple)) {
                return true;
            }
        }
        return false;
    }

    /** True unless the default mail app is Gmail, the one that renders HTML in the mail text. */
    public static boolean useRawFeedbackText(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null
                || !"com.google.android.gm".equals(info.activityInfo.packageName);
    }
}
