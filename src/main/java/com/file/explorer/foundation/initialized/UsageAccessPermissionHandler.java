/*
 * Handles the usage-stats permission, which Android grants only in system settings and not through
 * a runtime prompt. It opens the Usage Access settings screen so that the host receives the result
 * under the caller's request code. It claims no other permission name.
 */
package com.file.explorer.foundation.initialized;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.proto.RequestHandler;
import arch.talent.permissions.proto.RequestHost;

import com.safedk.android.utils.Logger;

/**
 *  权限请求处理-拉起使用情况界面
 *
 */
public class UsageAccessPermissionHandler implements RequestHandler {

  @Override
  public void requestPermission(RequestHost activity, PermissionRequest request, int requestCode) throws Throwable {
    // requestCode is passed through unchanged so the host can match the returning result to this
    // request.
    safedkStartActivityForResult(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
  }

  @Override
  public boolean handles(Context context, String permission) {
    // Any other name, including null, is left to other handlers.
    return Manifest.permission.PACKAGE_USAGE_STATS.equals(permission);
  }

  // logs the call before forwarding it to the host; a null intent is ignored
  public static void safedkStartActivityForResult(RequestHost host, Intent intent, int requestCode) {
    // The fixed log line is written even when the intent turns out to be null.
    Logger.d("SafeDK-Special|SafeDK: Call> Larch/talent/permissions/proto/n;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null) {
      return;
    }
    host.startActivityForResult(intent, requestCode);
  }
}
