/*
 * Runs on the IntentService worker thread for each start request and picks at most one reminder,
 * checking CPU (3), saver (4), boost (1), clean (2) and security (7) in that order. CPU and saver
 * are skipped when shouldHideBatteryOrCpu is true, and security is skipped for a new install by
 * version. showPopup then shows either a transparent activity or a notification. Show counters in
 * the "foundation" store are updated and a popup_show analytics event is sent.
 */
package com.file.explorer.manager.space.clean.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.home.NotificationPolicy;
import com.file.explorer.manager.space.clean.notification.NotifyToolkitActivity;
import com.file.explorer.manager.space.clean.notification.reminder.ReminderNotifier;

/**
 * 根据当前状态选择一种提醒（CPU 降温、省电、加速、清理、安全）并展示
 */
public class NotifyTimeTickerService extends IntentService {
    /**
     * 构造函数
     * 调用父类 IntentService 的构造函数，并传入线程名称
     */
    public NotifyTimeTickerService() {
        // Names the worker thread that runs onHandleIntent.
        super("NotifyTimeTickerService");
    }

    /**
     * 根据提醒类型展示相应的提醒 Notification 或引导弹窗
     *
     * @param context 上下文
     * @param icon    提醒类型
     */
    private void showPopup(Context context, int icon) {
        // The activity is used only when SDK_INT is 28 or lower and the install is not new by
        // version; every other case, including any device on API 29 or higher, gets a
        // notification.
        if (android.os.Build.VERSION.SDK_INT <= 28 && !AppUtils2.isNewInstallByVersion(context)) {
            // Android 9 及以下：弹出透明 Activity
            NotifyToolkitActivity.start(this, icon);
        } else {
            // 其他情况：弹出 Notification
            ReminderNotifier.getInstance().showRemindNotification(this, icon);
        }
    }

    /**
     * 处理传入的 Intent
     * 此方法在后台线程中执行，用于根据当前状态决定是否展示提醒。
     *
     * @param intent 触发意图（可能为 null）
     */
    @Override public void onHandleIntent(@Nullable Intent intent) {
        String fromType = null;

        PreferenceStore store = PreferenceHelper.getStore("foundation");

        final boolean isNewInstallByVersion = AppUtils2.isNewInstallByVersion(this);
        final boolean hideBoot = AppUtils2.shouldHideBatteryOrCpu(this);

        // -1 means nothing was chosen; every real type is 1 or more, so the type >= 0 check below
        // means a reminder was picked.
        int type = -1;
        // Example: CPU and boost are both due but hideBoot is true, so CPU and saver are skipped
        // and boost is shown with type 1.
        if(NotificationPolicy.getInstance().shouldNotifyCpu() && !hideBoot) {
            fromType = "cpu";
            type = 3;
        } else if(NotificationPolicy.getInstance().shouldNotifyBattery() && !hideBoot) {
            fromType = "saver";
            type = 4;
        } else if(NotificationPolicy.getInstance().shouldNotifyBoost()) {
            fromType = "boost";
            type = 1;
        } else if(NotificationPolicy.getInstance().shouldNotifyClean()) {
            fromType = "clean";
            type = 2;
        } else if(NotificationPolicy.getInstance().shouldNotifySecurity()
                && !isNewInstallByVersion) {
            fromType = "security";
            type = 7;
        }

        if (type >= 0) {
            String logMessage = "展示弹框 ： " + fromType;
            showPopup(this, type);

            // notify_show_time and updateNotifyShowCount apply only to a new install by version,
            // while notify_show_count below counts every reminder shown.
            if(AppUtils2.isNewInstallByVersion(this)) {
                // 记录显示提醒
                AppUtils2.updateNotifyShowCount(this);
                store.put("notify_show_time", System.currentTimeMillis());
            }

            // Every branch that sets type also sets fromType, so this holds whenever a reminder
            // was shown.
            if (!TextUtils.isEmpty(fromType)) {
                // 上报提醒弹窗事件
                AnalyticsUtils.sendEventWithParams(this, "popup_show",
                        "from",fromType,
                        "color", AppUtils2.getThemeName(this));
                // getLong then put is a read-modify-write, so each shown reminder adds exactly 1
                // to the stored count.
                long count = store.getLong("notify_show_count");
                store.put("notify_show_count", count + 1);
            }
        }
    }
}
