package com.file.explorer.manager.space.clean.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Battery level, and the running apps that a boost, cooling or saving run would stop.
 */
public final class BatteryReader {

    private BatteryReader() {
    }

    /** Battery level in percent from the sticky battery broadcast, 0 when there is none. */
    public static int read(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : 0;
    }

    public static int getBatteryLevel(Context context) {
        return read(context);
    }

    /**
     * The installed, non-system apps that have a running process, other than this app: one item
     * each with its icon, its label as name and its package name as description.
     */
    public static List<CleanItem> loadCleanItems(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Set<String> packages = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                } else if (process.processName != null) {
                    packages.add(process.processName.split(":")[0]);
                }
            }
        }
        List<CleanItem> items = new ArrayList<>();
        for (String pkg : packages) {
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                items.add(new CleanItem(pm.getApplicationIcon(info), String.valueOf(pm.getApplicationLabel(info)), pkg));
            } catch (PackageManager.NameNotFoundException ignored) {
                // a process of a package that is gone
            }
        }
        return items;
    }

    public static List<CleanItem> getDrainingApps(Context context) {
        return loadCleanItems(context);
    }

    public static List<CleanItem> getHighUsageApps(Context context) {
        return loadCleanItems(context);
    }
}
