/*
 * Waits one second, then opens GuideDialogActivity in a new task only if the permission chosen by
 * permissionType is still missing. The value 1001 checks usage access and 1002 checks overlay
 * drawing, and any other value opens the guide with no check. Construct it with the host activity,
 * then call scheduleGuide.
 */
package com.file.explorer.manager.space.clean.realfunction.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.safedk.android.utils.Logger;

/**
 * 延迟权限引导对话框
 */
public class GuideDialogLauncher {
    public Activity activity;
    public int permissionType;

    /**
     * 构造函数：创建引导对话框启动器
     *
     * 目的：接收宿主 Activity 和目标权限类型，为延迟显示引导弹窗做准备。
     *
     * @param activity 调用组件所属的 Activity 实例
     * @param permissionType 权限类型常量，用于区分需要引导的权限
     */
    public GuideDialogLauncher(Activity activity, int permissionType) {
        this.activity = activity;
        this.permissionType = permissionType;
    }

    /**
     * 检查权限状态并按需显示引导
     */
    private void showGuideIfNeeded(Activity activity) {
        if (permissionType == 1001
                && PermissionUtils.hasUsageAccess(activity)) {
            // 使用情况访问权限已授予：无需显示
            return;
        }
        if (permissionType == 1002
                && PermissionUtils.canDrawOverlays(activity)) {
            // 悬浮窗权限已授予：无需显示
            return;
        }
        // 权限未授予 → 显示引导弹窗
        Intent intent = new Intent(this.activity, GuideDialogActivity.class);
        // setFlags replaces any flags, so the intent carries only NEW_TASK; it sets no "from"
        // extra, so GuideDialogActivity's source field ends up null.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityLogged(this.activity, intent);
    }

    /**
     * 延迟调度时机
     */
    public void scheduleGuide() {
        // 1 秒后执行
        new android.os.Handler().postDelayed(() -> {
            // Handler() binds to the calling thread's Looper, so scheduleGuide needs a thread with
            // one, such as the main thread; the permission is checked after the delay, so a grant
            // made in that second is seen.
            showGuideIfNeeded(activity);
        }, 1000);
    }

    /**
     * 记录日志后启动 Activity，intent 为 null 时不启动
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The log line is written before this check, so it appears even when nothing is started.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
