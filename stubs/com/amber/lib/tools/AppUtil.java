// Stand-in for the maker's com.amber.lib AppUtil (library not served): app label, version name,
// screen width. a and e are the library's own (minified) names as its callers write them.
package com.amber.lib.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The app's label. */
    public static String a(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Screen width in px. */
    public static int e(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
