package androidx.arch.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the running app, filled by the app context when it attaches.
 */
public final class AppEnvironment {
    public static String APPLICATION_PROCESS_NAME;
    public static String APPLICATION_NAME;
    public static String VERSION_NAME;
    public static boolean DEBUG;

    private AppEnvironment() {
    }

    public static void init(Context context) {
        APPLICATION_PROCESS_NAME = context.getPackageName();
        ApplicationInfo info = context.getApplicationInfo();
        DEBUG = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        PackageManager pm = context.getPackageManager();
        APPLICATION_NAME = String.valueOf(info.loadLabel(pm));
        try {
            PackageInfo packageInfo = pm.getPackageInfo(APPLICATION_PROCESS_NAME, 0);
            VERSION_NAME = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            VERSION_NAME = "";
        }
    }
}
