/*
 * Reports whether the app may read usage statistics. It answers only for the PACKAGE_USAGE_STATS
 * permission and asks the app-ops service instead of using the normal permission check. A
 * MODE_DEFAULT app-op falls back to the manifest permission grant. priority() returns the fixed
 * value 60.
 */
package com.file.explorer.foundation.initialized;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import arch.talent.permissions.proto.PermissionChecker2;

import java.util.Objects;

/**
 * 使用数据权限检查
 *
 */
public class UsageStatsPermissionChecker implements PermissionChecker2 {

  private boolean hasUsageStatsAccess(Context context) {
    // Before Lollipop there is no usage-access op to query, so access is treated as granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return true;
    }
    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    if (appOpsManager == null) {
      return false;
    }
    // Queries the usage-stats app op for this app's own uid and package; the NoThrow variant
    // returns a mode instead of throwing.
    int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
    // MODE_DEFAULT means the user has not set the op. From Marshmallow on, the answer falls back
    // to the permission grant; earlier versions count it as denied.
    if (mode == AppOpsManager.MODE_DEFAULT) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
      }
      return false;
    }
    // Any other mode, such as MODE_IGNORED or MODE_ERRORED, counts as denied.
    return mode == AppOpsManager.MODE_ALLOWED;
  }

  @Override
  public boolean supports(Context context, String name, int request) {
    // Objects.equals lets a null name return false instead of throwing.
    return Objects.equals(name, Manifest.permission.PACKAGE_USAGE_STATS);
  }

  @Override
  public boolean isGranted(Context context, String name, int request) {
    return hasUsageStatsAccess(context);
  }

  @Override
  public int priority() {
    return 60;
  }
}
