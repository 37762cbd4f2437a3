/*
 * Builds and posts the one reminder notification (id 101) for a reminder kind chosen by an int.
 * showRemindNotification picks a layout, lets bindReminderViews fill it and return the channel id,
 * then passes everything to showNotification. On API 31 and later, showNotification ignores the
 * custom views and builds a standard notification from the iconResId, tipText and
 * contentPendingIntent fields left by bindReminderViews. These fields are shared state on the
 * singleton, so binding must run before showing. Each tap target is an activity stack whose top
 * activity, NotificationCleanActivity, logs the click and cancels the notification.
 */
package com.file.explorer.manager.space.clean.notification.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.arch.router.service.Router;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.SystemUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.NotificationPolicy;
import com.file.explorer.manager.space.clean.notification.ChargingImproverActivity;
import com.file.explorer.manager.space.clean.notification.NotifySplashActivity;
import com.file.explorer.manager.space.clean.notification.NotifyToolkitActivity;
import com.file.explorer.manager.space.clean.notification.NotifyUninstallActivity;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.splash.SplashScreen;
import com.file.explorer.manager.space.clean.task.BatteryReader;

import java.util.Locale;

public class ReminderNotifier {
    public static final String DEFAULT_CHANNEL_ID = "11000";

    public static final String PUSH_CHANNEL_ID = "noti_push_channel";
    public static final int TEST_NOTIFY_ID = 222;
    public static final String CLEAN_CHANNEL_ID = "clean_notification";
    public static final int REMINDER_NOTIFY_ID = 101;
    public static final int PENDING_REQUEST_CODE = 10000;

    /**
     * Created lazily by getInstance; volatile makes the fully built object visible to threads that
     * skip the lock.
     */
    public static volatile ReminderNotifier instance;
    /**
     * Written by bindReminderViews and, on API 31 and later, replaced by showNotification with a
     * large-icon resource; 0 means bindReminderViews sets no image on the custom view.
     */
    public int iconResId = 0;
    public String tipText = "";
    /**
     * Set by bindReminderViews to the main action's PendingIntent and reused by showNotification
     * as the content intent on API 31 and later.
     */
    public PendingIntent contentPendingIntent;

    /**
     * Returns a two-activity stack for the settings button. PendingIntent.getActivities starts the
     * last intent on top, so NotificationCleanActivity runs first, logs and cancels notification
     * 101, and finishes to uncover the NotifySplashActivity opening the notify-switch route. The
     * charge title is used only when isNewInstallByVersion is false and settingType is "charging";
     * settingType must not be null.
     */
    private Intent[] buildSettingIntents(Context context, String from, String function, String settingType) {
        Intent settingIntent = new Intent(context, NotifySplashActivity.class);
        String toolbarTitle;
        if (AppUtils2.isNewInstallByVersion(context) || !settingType.equals("charging")) {
            toolbarTitle = context.getString(R.string.app_settings_notification);
        } else {
            toolbarTitle = context.getString(R.string.app_settings_charge);
        }
        // The "from" query carries only the dark or light marker; the reminder kind reaches
        // NotificationCleanActivity through cleanIntent's "function" extra instead.
        settingIntent.setData(Router.link("/notify_switch")
                .addQuery("notify_setting", settingType)
                .addQuery("from",
                        AppUtils2.isDarkMode(context) ? "notice_dark" : "notice_light")
                .addQuery("title", toolbarTitle)
                .toUri());
        settingIntent.setSourceBounds(new Rect());
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cleanIntent.putExtra("from", from);
        cleanIntent.putExtra("function", function);
        cleanIntent.putExtra("notifyID", REMINDER_NOTIFY_ID);
        return new Intent[]{settingIntent, cleanIntent};
    }

    /**
     * Same two-activity stack as buildSettingIntents, but the lower intent opens the feature route
     * in path, with function and the hasRemind id as query values. The referrer is the kind itself
     * for "charge" and "uninstall" and the dark or light marker otherwise; for example, "boost" in
     * dark mode gives "notice_dark".
     */
    private Intent[] buildActivityIntents(Context context, String path, String function, String from, int hasRemind) {
        Intent hasRemindIntent = new Intent(context, NotifySplashActivity.class);
        String refer = (
                TextUtils.equals(from, "charge") ||
                        TextUtils.equals(from, "uninstall")) ? from :
                AppUtils2.isDarkMode(context) ? "notice_dark" : "notice_light";
        hasRemindIntent.setData(Router.link(path)
                .addQuery("from", refer)
                .addQuery("to_result_type", "outapp")
                .with("_id", hasRemind)
                .addQuery("function", function)
                .toUri());
        hasRemindIntent.setSourceBounds(new Rect());
        hasRemindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cleanIntent.putExtra("from", from);
        cleanIntent.putExtra("function", function);
        cleanIntent.putExtra("notifyID", REMINDER_NOTIFY_ID);
        return new Intent[]{hasRemindIntent, cleanIntent};
    }

    /**
     * The unsynchronized check avoids the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from creating two objects.
     */
    public static ReminderNotifier getInstance() {
        if (instance == null) {
            synchronized (ReminderNotifier.class) {
                if (instance == null) {
                    instance = new ReminderNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Fills remoteViews for reminder kind hasReminder and returns the channel id to post on.
     * Callers pass the simple-window flag as isUpgraded, and it switches the image to the launcher
     * icon and drops the left button's broadcast. Besides the views, it writes tipText, iconResId
     * and contentPendingIntent, which showNotification reads afterwards.
     */
    private String bindReminderViews(Context context, int hasReminder, RemoteViews remoteViews, boolean isUpgraded) {
        String rootClickTitle;
        String clickTitle;
        String from;
        Intent[] contentIntents;
        String btnTitle = context.getString(R.string.notify_action_close);
        String titleNum = null;
        String channelId;

        boolean isNewInstallByVersion = AppUtils2.isNewInstallByVersion(context);
        Locale locale = LanguageUtils.getLocale(context);
        // Value 1 and every value not listed below take the boost path. Only 1 picks a boost tip;
        // other unlisted values leave tipText as the previous call set it, initially empty.
        switch (hasReminder) {
            case 1:
                if (isNewInstallByVersion) {
                    tipText = context.getString(R.string.notify_boost_tip_step4);
                } else {
                    tipText = context.getString(R.string.notify_boost_tip);
                }
                // falls through to the shared boost setup
            default:
                from = "boost";
                rootClickTitle = context.getString(R.string.app_notify_boost);
                if (isNewInstallByVersion) {
                    iconResId = R.mipmap.ic_notify_boost_step4;
                } else {
                    iconResId = R.mipmap.ic_notify_boost;
                }
                channelId = "11001";
                contentIntents = buildActivityIntents(context, "/toolkit_master", "BOOST", from, 1);
                break;
            case 2:
                from = "clean";
                if (isNewInstallByVersion) {
                    clickTitle = context.getString(R.string.clean_clean_action);
                    iconResId = R.mipmap.ic_notify_clean_step4;
                    if (PermissionUtils.isPermissionMissing(context)) {
                        tipText = context.getString(R.string.notify_clean_tip_no_permission_step4);
                    } else {
                        tipText = context.getString(R.string.notify_clean_tip_step4);
                    }
                } else {
                    clickTitle = context.getString(R.string.notify_action_clean_now);
                    iconResId = R.mipmap.ic_notify_clean;
                    if (PermissionUtils.isPermissionMissing(context)) {
                        tipText = context.getString(R.string.notify_clean_tip_no_permission);
                    } else {
                        tipText = context.getString(R.string.notify_clean_tip);
                    }
                }
                rootClickTitle = clickTitle;
                channelId = "11002";
                contentIntents = buildActivityIntents(context, "/clean", "CLEAN", from, 0);
                break;
            case 3:
                NotificationPolicy policy = NotificationPolicy.getInstance();
                // A temperature outside AppUtils2.isInRange gets a tip without a number; otherwise
                // titleNum holds the formatted reading, which is put into the tip further down.
                float systemCpuTemperature = policy.getCpuTemperature();
                channelId = "11003";
                from = "cpu";
                if (isNewInstallByVersion) {
                    rootClickTitle = context.getString(R.string.notify_action_optimize);
                    iconResId = R.mipmap.ic_notify_cpu_step4;
                    if (!AppUtils2.isInRange(systemCpuTemperature)) {
                        tipText = context.getString(R.string.app_phone_cpu_temp_out_of_range_step4);
                    } else {
                        titleNum = policy.formatTemperature(systemCpuTemperature);
                        tipText = context.getString(R.string.notify_cpu_tip_step4);
                    }
                } else {
                    rootClickTitle = context.getString(R.string.notify_action_optimize);
                    iconResId = R.mipmap.ic_notify_cpu;
                    if (!AppUtils2.isInRange(systemCpuTemperature)) {
                        tipText = context.getString(R.string.app_phone_cpu_temp_out_of_range);
                    } else {
                        titleNum = policy.formatTemperature(systemCpuTemperature);
                        tipText = context.getString(R.string.notify_cpu_tip);
                    }
                }
                contentIntents = buildActivityIntents(context, "/toolkit_master", "CPUCOOL", from, 4);
                break;
            case 4:
                channelId = "11005";
                from = "saver";
                // The number of apps from BatteryReader picks the tip: zero uses the generic text,
                // otherwise titleNum is the count plus a space, for example 3 gives "3 ",
                // formatted into the tip below.
                int batteryApps = BatteryReader.getDrainingApps(context).size();
                if (isNewInstallByVersion) {
                    rootClickTitle = context.getString(R.string.notify_button_manage);
                    iconResId = R.mipmap.ic_notify_battery_01_step4;
                    if (batteryApps <= 0) {
                        tipText = context.getString(R.string.app_phone_battery_desc_used_step4);
                    } else {
                        titleNum = batteryApps + " ";
                        tipText = context.getString(R.string.notify_battery_tip_step4);
                    }
                } else {
                    rootClickTitle = context.getString(R.string.notify_action_optimize);
                    iconResId = R.mipmap.ic_battery_notify;
                    if (batteryApps <= 0) {
                        tipText = context.getString(R.string.app_phone_battery_desc_used);
                    } else {
                        titleNum = batteryApps + " ";
                        tipText = context.getString(R.string.notify_battery_tip);
                    }
                }
                // Smaller tip text for Tamil
                if (TextUtils.equals(locale.getLanguage(), "ta")) {
                    remoteViews.setTextViewTextSize(R.id.tv_reminder_tip, TypedValue.COMPLEX_UNIT_SP, 9.5f);
                }
                contentIntents = buildActivityIntents(context, "/toolkit_master", "BATTERY", from, 3);
                break;
            case 5:
                channelId = "11007";
                from = "uninstall";
                if (isNewInstallByVersion) {
                    rootClickTitle = context.getString(R.string.clean_clean_action);
                    iconResId = R.mipmap.ic_notify_uninstall_step4;
                } else {
                    rootClickTitle = context.getString(R.string.notify_action_clean_now);
                    iconResId = R.mipmap.ic_notify_clean;
                }
                // Unlike the clean kind, the uninstall tip does not depend on
                // isNewInstallByVersion, only on the permission check.
                if (PermissionUtils.isPermissionMissing(context)) {
                    tipText = context.getString(R.string.notify_uninstall_tip_no_permission);
                } else {
                    tipText = context.getString(R.string.notify_uninstall_tip);
                }
                contentIntents = buildActivityIntents(context, "/clean", "CLEAN", from, 0);
                break;
            case 7:
                from = "security";
                channelId = "11010";
                iconResId = R.mipmap.ic_security_notify;
                long cTime = System.currentTimeMillis();
                long firstStartTime = PreferenceHelper.getStore("app").getLong("first_open_time");
                // 86400000 ms is 24 hours: within the first day after the stored first_open_time
                // the tip offers a trial text, and later it shows a count fixed at 2.
                if ((cTime - firstStartTime) < 86400000L) {
                    tipText = context.getString(R.string.app_phone_security_desc_try);
                } else {
                    int num = 2;
                    titleNum = String.valueOf(num);
                    tipText = context.getString(R.string.app_phone_security_desc);
                }
                rootClickTitle = context.getString(R.string.app_card_action_scan);
                contentIntents = buildActivityIntents(context, "/security", "SECURITY", from, 2);
                break;
            case 6:
                from = "charge";
                if (isNewInstallByVersion) {
                    rootClickTitle = context.getString(R.string.notify_action_optimize);
                    iconResId = R.mipmap.ic_notify_battery_02_step4;
                    tipText = context.getString(R.string.boost_charging_tip_step4);
                    int adaptiveTitleStringNum = 0;
                    // This only flags Tamil or Russian; the text shrinks only when the simple
                    // layout is also in use, and only on this isNewInstallByVersion branch.
                    if (TextUtils.equals(locale.getLanguage(), "ta") || TextUtils.equals(locale.getLanguage(), "ru")) {
                        adaptiveTitleStringNum = 1;
                    }
                    if (isUpgraded && adaptiveTitleStringNum != 0) {
                        // Smaller tip text for Tamil and Russian in the simple layout
                        remoteViews.setTextViewTextSize(R.id.tv_reminder_tip, TypedValue.COMPLEX_UNIT_SP, 9.5f);
                    }
                } else {
                    rootClickTitle = context.getString(R.string.notify_action_optimize);
                    iconResId = R.mipmap.ic_battery_notify;
                    tipText = context.getString(R.string.boost_charging_tip);
                }
                channelId = "11006";
                contentIntents = buildActivityIntents(context, "/toolkit_master", "BATTERY", from, 3);
                break;
        }
        // An empty title leaves whatever action text the layout defines.
        if (!TextUtils.isEmpty(rootClickTitle)) {
            remoteViews.setTextViewText(R.id.tv_notify_right_action, rootClickTitle);
        }
        // The tip is used as a format pattern only when both it and titleNum are non-empty, so
        // kinds without a number never pass through String.format.
        if (!(TextUtils.isEmpty(tipText) || TextUtils.isEmpty(titleNum))) {
            tipText = String.format(tipText, titleNum);
        }
        remoteViews.setTextViewText(R.id.tv_reminder_tip, tipText);
        remoteViews.setTextViewText(R.id.tv_notify_leftactioin, btnTitle);
        // The simple layout always shows the launcher icon, overriding the kind's image chosen
        // above.
        if (isUpgraded) {
            iconResId = R.mipmap.ic_launcher_round;
        }
        if (iconResId != 0) {
            remoteViews.setImageViewResource(R.id.reminder_image, iconResId);
        }
        // Request code 0 here, 1 for the left button and 2 for the settings button keep these
        // PendingIntents apart. Android matches PendingIntents by request code and intent but
        // ignores extras, so with FLAG_UPDATE_CURRENT a shared code would merge them and overwrite
        // extras. The result is also kept in contentPendingIntent for showNotification.
        remoteViews.setOnClickPendingIntent(R.id.tv_notify_right_action,
                this.contentPendingIntent = PendingIntent.getActivities(context, 0, contentIntents, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));

        remoteViews.setOnClickPendingIntent(R.id.charging_improver_setting,
                PendingIntent.getActivities(context, 2, buildSettingIntents(context, "setting", from, hasReminder == 6 ? "charging" : "reminder"),
                        AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
        // Only the non-simple layouts get a left-button action. FLAG_CANCEL_CURRENT discards any
        // earlier broadcast PendingIntent with request code 1 before a new one is made with the
        // current extras.
        if (!isUpgraded) {
            Intent leftClickIntent = new Intent(context, NotificationCleanReceiver.class);
            leftClickIntent.putExtra("notifyID", REMINDER_NOTIFY_ID);
            remoteViews.setOnClickPendingIntent(R.id.tv_notify_leftactioin,
                    PendingIntent.getBroadcast(context, 1, leftClickIntent,
                            AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT)));
        }
        return channelId;
    }


    /**
     * Builds and posts notification 101 on channelId. On API 31 and later it makes a big-text
     * notification whose large icon depends on the channel id and whose text and tap action come
     * from fields set by bindReminderViews. Before that, the custom views are the content; on
     * isNewInstallByVersion builds they are also the heads-up view, with sound and vibration
     * turned off.
     */
    private void showNotification(Context context,
                                  NotificationManagerCompat managerCompat,
                                  RemoteViews remoteViews,
                                  PendingIntent pendingIntent, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true);
        // VISIBILITY_SECRET hides the notification on a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        if (Build.VERSION.SDK_INT >= 31) {
            // The channel id stands in for the reminder kind here; any id not listed gets the
            // boost icon through the default label placed before case "11001".
            switch (channelId) {
                default:
                case "11001":
                    iconResId = R.mipmap.ic_notify_booster_target31;
                    break;
                case "11002":
                    iconResId = R.mipmap.ic_notify_clean_target31;
                    break;
                case "11010":
                    iconResId = 0;
                    break;
                case "11003":
                    iconResId = R.mipmap.ic_notity_cpu_target31;
                    break;
                case "11005":
                    iconResId = R.mipmap.ic_notify_battery_target31;
                    break;
                case "11006":
                    iconResId = R.mipmap.ic_notify_charging_target31;
                    break;
                case "11007":
                    iconResId = R.mipmap.ic_notify_uninstall_target31;
            }
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconResId));
            builder.setContentText(tipText);
            builder.setContentIntent(contentPendingIntent);
            builder.setStyle(new NotificationCompat.BigTextStyle());
        } else if (AppUtils2.isNewInstallByVersion(context)) {
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setCustomContentView(remoteViews);
            builder.setVibrate(null).setSound(null);
        } else {
            builder.setCustomContentView(remoteViews);
        }
        // The check runs before build(), so when it is true nothing is posted, and the reminder
        // cancelled by showRemindNotification stays gone.
        if (AppUtils2.isInteractionBlocked(context)) {
            return;
        }
        Notification notification = builder.build();
        // Posting with the fixed REMINDER_NOTIFY_ID replaces a reminder already on screen instead
        // of adding a second one.
        if (managerCompat != null) {
            managerCompat.notify(REMINDER_NOTIFY_ID, notification);
        }
    }

    /**
     * Posts a blank notification with id 222 on the clean channel; tapping it opens SplashScreen
     * with action "fcm_local_test". On Android 8 and later the channel is created first, since a
     * notification on a missing channel is not shown.
     */
    public void showTestNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Clean Notification";
            String description = "Remind Notify";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CLEAN_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, SplashScreen.class);
        intent.setAction("fcm_local_test");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                AppUtils2.adjustPendingIntentFlags(0));

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, CLEAN_CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(TEST_NOTIFY_ID, nBuilder.build());
    }

    /**
     * Cancels any current reminder, builds the full-screen intent, picks a layout, then binds
     * views and posts, in that order, because showNotification relies on fields that
     * bindReminderViews sets.
     */
    public void showRemindNotification(Context context, int hasReminder) {
        Intent intent;
        // Type 6 and type 5 get their own popup activities and all others use
        // NotifyToolkitActivity; the type travels in the "type" extra.
        if (hasReminder == 6) {
            intent = new Intent(context, ChargingImproverActivity.class);
        } else if (hasReminder == 5) {
            intent = new Intent(context, NotifyUninstallActivity.class);
        } else {
            intent = new Intent(context, NotifyToolkitActivity.class);
        }
        intent.putExtra("type", hasReminder);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isUpgradedVersion = AppUtils2.isNewInstallByVersion(context);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        managerCompat.cancel(REMINDER_NOTIFY_ID);
        PendingIntent pendingIntent;
        // On isNewInstallByVersion builds the full-screen intent names no activity and carries
        // only the new-task flag, so the popup intent built above is used only in the other
        // branch.
        if (isUpgradedVersion) {
            pendingIntent = PendingIntent.getActivity(context, PENDING_REQUEST_CODE,
                    new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            pendingIntent = PendingIntent.getActivities(context, PENDING_REQUEST_CODE,
                    new Intent[]{intent}, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        }

        boolean isSimpleWindowStyle = false;
        int reminderLayout = R.layout.notify_reminder_reminder;
        // The simple layout is used on simple-style devices or on isNewInstallByVersion builds
        // below Android 9. Otherwise isNewInstallByVersion builds get the step4 layout and the
        // rest the default one. Only the simple case sets the flag passed to bindReminderViews.
        if (SystemUtils.isSimpleStyleDevice(context) || (isUpgradedVersion && Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
            reminderLayout = R.layout.notify_remind_window_simple;
            isSimpleWindowStyle = true;
        } else if (isUpgradedVersion) {
            reminderLayout = R.layout.notify_reminder_reminder_step4;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), reminderLayout);
        // Clears any click action on the root view, so inside the custom view only the targets
        // bound in bindReminderViews react to taps.
        remoteViews.setOnClickPendingIntent(R.id.remind_notification_layout, null);
        String channelId = bindReminderViews(context, hasReminder, remoteViews, isSimpleWindowStyle);
        showNotification(context, managerCompat, remoteViews, pendingIntent, channelId);
    }

    /**
     * Shows the reminder as a notification on Android 9 and later, otherwise as a popup activity.
     */
    public void showReminder(Context context, int type) {
        // Goes through getInstance rather than this, so the singleton's shared fields are the ones
        // filled and read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getInstance().showRemindNotification(context, type);
        } else {
            NotifyToolkitActivity.start(context, type);
        }
    }

}
