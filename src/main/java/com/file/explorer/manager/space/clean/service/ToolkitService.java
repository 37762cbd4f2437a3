/*
 * Keeps an ongoing custom toolbar notification with shortcut buttons (boost, clean, battery, CPU
 * cooler, security, flashlight) and holds foreground status while the toolbar setting is on. The
 * notification is rebuilt in onCreate, in onStartCommand and whenever an EventBus ActionEvent
 * arrives. Static helpers build the PendingIntents, each opening NotifySplashActivity with a
 * routed link URI, and send start intents to this service. buildNotification fills a RemoteViews
 * from the boost percent and CPU temperature, then updateForeground or postNotification shows it
 * or cancels it depending on AppUtils2.isToolbarNotifyEnabled. onCreate must run
 * createNotificationChannel first, because postNotification uses the notificationManager it
 * assigns.
 */
package com.file.explorer.manager.space.clean.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.arch.router.service.PathLinker;
import androidx.arch.router.service.Router;
import androidx.arch.utils.UnitUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.file.explorer.event.ActionEvent;
import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.NotificationPolicy;
import com.file.explorer.manager.space.clean.home.presenter.ToolKitContract;
import com.file.explorer.manager.space.clean.home.presenter.ToolKitDataSource;
import com.file.explorer.manager.space.clean.notification.NotifySplashActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

public class ToolkitService extends Service {
    public static final String CHANNEL_ID = "server_channel_no_sound";
    public static final String TOOLS_CHANNEL_ID = "service_tools_no_sound";
    public static final String CHANNEL_NAME = "Tools_no_sound";
    public static final String EXTRA_FOREGROUND_KEY = "EXTRA_FOREGROUND";
    public static final String COMMAND_DELIVER = "deliver";
    /**
     * The one id passed to startForeground, notify and cancel, so every refresh replaces the same
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 3;
    public static final String EXTRA_COMMAND = "COMMAND";
    public static final String EXTRA_SWITCH = "SWITCH";

    /**
     * Extra that carries the wrapped intent when EXTRA_COMMAND is COMMAND_DELIVER; onStartCommand
     * reads it back with getParcelableExtra.
     */
    public static final String EXTRA_TARGET_INTENT = "extra_target_intent";

    /**
     * Assigned in createNotificationChannel and null until then, so postNotification is only
     * usable after onCreate.
     */
    public NotificationManager notificationManager;
    /**
     * Supplies the boost percent whenever buildNotification is called with a negative value.
     */
    public final ToolKitContract.DataSource boostPresenter = new ToolKitDataSource();

    /**
     * Draws a 32dp square ring: a faint full circle as the track, then an opaque arc sized by
     * percent. For percent 45 the sweep is 45 * 360 / 100.0F = 162 degrees.
     */
    public static Bitmap createProgressIcon(int percent) {
        int iconSize = UnitUtils.dp2px(32.0F);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = UnitUtils.dp2px(4.0F);
        // The bounds are inset by half the stroke width so the 4dp stroke stays fully inside the
        // bitmap and is not clipped at the edges.
        float halfWidth = strokeWidth / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0x4FFF7D4F);
        final RectF bounds = new RectF(halfWidth, halfWidth, iconSize - halfWidth, iconSize - halfWidth);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFFFF7D4F);
        // The arc starts at 0 degrees, the positive x-axis (the right side of the circle), and
        // sweeps clockwise. The int product percent * 360 is divided by a float, so fractions of a
        // degree are kept.
        canvas.drawArc(bounds, 0, percent * 360 / 100.0F, false, paint);
        return bitmap;
    }

    /**
     * On Android O and later, when the service is not already running, originIntent is wrapped in
     * a COMMAND_DELIVER intent to this service. onStartCommand then starts the inner intent from
     * inside the running service. Otherwise originIntent is started directly. A null originIntent
     * does nothing.
     */
    public static void deliverIntent(Context context, Intent originIntent) {
        if (originIntent == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BrowserUtils.isServiceRunning(context, ToolkitService.class.getName())) {
            Intent targetIntent = new Intent(context, ToolkitService.class);
            targetIntent.putExtra(EXTRA_COMMAND, COMMAND_DELIVER);
            targetIntent.putExtra(EXTRA_TARGET_INTENT, originIntent);
            startServiceSafely(context, targetIntent);
        } else {
            startServiceSafely(context, originIntent);
        }
    }

    /**
     * Each PendingIntent builder uses its own request code (boost 100000, CPU 100001, clean
     * 100002, battery 100003, security 100004, flashlight 100006), so the buttons keep separate
     * PendingIntents. FLAG_UPDATE_CURRENT refreshes the stored data on each rebuild.
     */
    public static PendingIntent createBatteryPendingIntent(Context context) {
        Intent resultIntent = new Intent(context, NotifySplashActivity.class);
        boolean darkMode = AppUtils2.isDarkMode(context);
        // Unlike the other builders, this one also puts "from" on the intent as an extra, as well
        // as in the link query.
        resultIntent.putExtra("from", darkMode ? "noticebar_dark" : "noticebar_light");

        PathLinker.AppLink appLink = (PathLinker.AppLink) Router.link("/toolkit_master")
                .addQuery("title", context.getString(R.string.app_card_battery_saver))
                .addQuery("from", darkMode ? "noticebar_dark" : "noticebar_light")
                .with("_id", 1)
                .addQuery("function", "BATTERY")
                .addQuery("to_result_type", "outapp");
        resultIntent.setData(appLink.toUri());

        // adjustPendingIntentFlags wraps FLAG_UPDATE_CURRENT before it is passed to getActivity.
        return PendingIntent.getActivity(context, 100003, resultIntent, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent createBoostPendingIntent(Context context) {
        Intent resultIntent = new Intent(context, NotifySplashActivity.class);
        boolean darkMode = AppUtils2.isDarkMode(context);
        PathLinker.AppLink appLink = (PathLinker.AppLink) Router.link("/toolkit_master")
                .addQuery("title", context.getString(R.string.app_card_phone_boost))
                .addQuery("from", darkMode ? "noticebar_dark" : "noticebar_light")
                .addQuery("_id", String.valueOf(1))
                .addQuery("function", "BOOST")
                .addQuery("to_result_type", "outapp");
        resultIntent.setData(appLink.toUri());
        return PendingIntent.getActivity(context, 100000, resultIntent, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent createCleanPendingIntent(Context context) {
        Intent resultIntent = new Intent(context, NotifySplashActivity.class);
        boolean darkMode = AppUtils2.isDarkMode(context);
        // Routes to "/clean" and converts the link to a URI in one chain, without the AppLink cast
        // the other builders use.
        resultIntent.setData(Router.link("/clean")
                .addQuery("title", context.getString(R.string.app_card_junk_clean))
                .addQuery("from", darkMode ? "noticebar_dark" : "noticebar_light")
                .addQuery("to_result_type", "outapp")
                .addQuery("function", "CLEAN").toUri());
        return PendingIntent.getActivity(context, 100002, resultIntent, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent createCpuCoolerPendingIntent(Context context) {
        Intent resultIntent = new Intent(context, NotifySplashActivity.class);
        boolean isDarkMode = AppUtils2.isDarkMode(context);
        PathLinker.AppLink appLink = (PathLinker.AppLink) Router.link("/toolkit_master")
                .addQuery("title", context.getString(R.string.app_card_cpu_cooler))
                .addQuery("from", isDarkMode ? "noticebar_dark" : "noticebar_light")
                .addQuery("_id", String.valueOf(4))
                .addQuery("function", "CPUCOOL")
                .addQuery("to_result_type", "outapp");
        resultIntent.setData(appLink.toUri());
        return PendingIntent.getActivity(context, 100001, resultIntent, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    // Flashlight pendingIntent
    public static PendingIntent createFlashlightPendingIntent(Context context) {
        boolean darkMode = AppUtils2.isDarkMode(context);
        Intent intent = new Intent(context, NotifySplashActivity.class);
        PathLinker.AppLink appLink = (PathLinker.AppLink) Router.link("/Flashlight")
                .addQuery("title", context.getString(R.string.flashlight))
                .addQuery("from", darkMode ? "noticebar_dark" : "noticebar_light")
                .addQuery("function", "FLASHLIGHT")
                .with("_id", 6)
                .addQuery("to_result_type", "outapp");
        intent.setData(appLink.toUri());
        return PendingIntent.getActivity(context, 100006, intent, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent createSecurityPendingIntent(Context context) {
        Intent resultIntent = new Intent(context, NotifySplashActivity.class);
        boolean darkMode = AppUtils2.isDarkMode(context);
        PathLinker.AppLink appLink = (PathLinker.AppLink) Router.link("/security")
                .addQuery("title", context.getString(R.string.app_card_security))
                .addQuery("from", darkMode ? "noticebar_dark" : "noticebar_light")
                .addQuery("function", "SECURITY")
                .with("_id", 2)
                .addQuery("to_result_type", "outapp");
        resultIntent.setData(appLink.toUri());
        return PendingIntent.getActivity(context, 100004, resultIntent, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Cancels NOTIFICATION_ID and drops foreground status. It is reached when the toolbar setting
     * is off and when an intent arrives with EXTRA_SWITCH set to false.
     */
    private void cancelNotification() {
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Creates the silent "Toolbar" channel on O and later; below O only the manager is fetched.
     * Once a channel exists on a device, Android keeps the user's sound and importance settings,
     * so later edits here do not change an installed channel.
     */
    private void createNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Toolbar", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("");
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            channel.setGroup("c_toolbar");
            // This description replaces the empty one set above, so the channel shows the string
            // resource text.
            channel.setDescription(getString(R.string.app_settings_uninstall_summary));
            // The channel is only registered when getSystemService returned a manager.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * The layout differs by API level: S and later use the target31 layout, and only earlier
     * levels get explicit labels and text sizes. The CPU reading shown comes from
     * NotificationPolicy, not from the cpuTemp argument.
     */
    private Notification buildNotification(int boostPercent, float cpuTemp) {
        // lang stays empty when the configuration or its locale is null. It is only used below to
        // choose the label text size.
        String lang = "";
        if (getResources().getConfiguration() != null && getResources().getConfiguration().locale != null) {
            lang = getResources().getConfiguration().locale.getLanguage();
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_server);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_server_target31);
        }
        // A negative boostPercent means "look it up", so callers pass -1 to get a fresh value from
        // boostPresenter.
        if (boostPercent < 0) {
            boostPercent = boostPresenter.getBoostPercent(false);
        }
        // Zero or less, after any lookup, shows the refresh icon and hides the percent. For
        // example, 45 shows the 162-degree ring bitmap and the text "45".
        if (boostPercent <= 0) {
            remoteViews.setViewVisibility(R.id.percentLayout, View.INVISIBLE);
            remoteViews.setImageViewResource(R.id.boostIcon, R.drawable.ic_notify_refresh);
        } else {
            remoteViews.setBitmap(R.id.boostIcon, "setImageBitmap", createProgressIcon(boostPercent));
            remoteViews.setTextViewText(R.id.rowPercent, String.valueOf(boostPercent));
            remoteViews.setViewVisibility(R.id.percentLayout, View.VISIBLE);
        }
        float temperature = NotificationPolicy.getInstance().getCpuTemperature();
        // The range check decides both what the analytics event reports and which CPU views are
        // visible.
        boolean inRange = AppUtils2.isInRange(temperature);
        PreferenceStore preferenceStore = PreferenceHelper.getStore("app");
        // The "has_send_cpu_temperature" flag in the "app" store makes the event log only on the
        // first build. The flag is written before logging, so a failure while logging is not
        // retried. "temp" is added only when the reading is in range.
        if (!preferenceStore.getBoolean("has_send_cpu_temperature", false)) {
            preferenceStore.put("has_send_cpu_temperature", true);
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("valid", String.valueOf(inRange));
            if (inRange) {
                paramsMap.put("temp", String.valueOf(temperature));
            }
            AnalyticsUtils.logEvent(this, "cooler_temperature_get", paramsMap);
        }

        // An out-of-range reading hides the number and shows the generic temperature icon. An
        // in-range reading shows the value truncated by the int cast, so 41.7 is shown as "41".
        if (!inRange) {
            remoteViews.setViewVisibility(R.id.cpu_text_layout, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.temperatureIcon, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.cpu_text_layout, View.VISIBLE);
            remoteViews.setTextViewText(R.id.cpuIcon, String.valueOf((int) temperature));
            remoteViews.setViewVisibility(R.id.temperatureIcon, View.GONE);
        }
        // When shouldHideBatteryOrCpu is true, the flashlight button takes the place of both the
        // battery and CPU buttons; otherwise the flashlight is hidden.
        if (AppUtils2.shouldHideBatteryOrCpu(this)) {
            remoteViews.setViewVisibility(R.id.ll_flashlight, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.batteryAction, View.GONE);
            remoteViews.setViewVisibility(R.id.cpuAction, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.ll_flashlight, View.GONE);
            remoteViews.setViewVisibility(R.id.batteryAction, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.cpuAction, View.VISIBLE);
        }
        remoteViews.setViewVisibility(R.id.securityAction, View.VISIBLE);
        remoteViews.setOnClickPendingIntent(R.id.boostAction, createBoostPendingIntent(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // These strings are resolved through the context wrapped in attachBaseContext, so they
            // follow the app language.
            remoteViews.setTextViewText(R.id.tv_notify_boost, getResources().getString(R.string.app_notify_boost));
            remoteViews.setTextViewText(R.id.tv_notify_clean, getResources().getString(R.string.app_notify_clean));
            remoteViews.setTextViewText(R.id.tv_notify_battery, getResources().getString(R.string.app_notify_battery));
            remoteViews.setTextViewText(R.id.tv_notify_security, getResources().getString(R.string.app_notify_security));
            remoteViews.setTextViewText(R.id.tv_notify_cpu, getResources().getString(R.string.app_notify_cpu));
            remoteViews.setTextViewText(R.id.tv_notify_flashlight, getResources().getString(R.string.flashlight));
        }
        remoteViews.setOnClickPendingIntent(R.id.cpuAction, createCpuCoolerPendingIntent(this));
        remoteViews.setOnClickPendingIntent(R.id.cleanAction, createCleanPendingIntent(this));
        remoteViews.setOnClickPendingIntent(R.id.batteryAction, createBatteryPendingIntent(this));
        remoteViews.setOnClickPendingIntent(R.id.securityAction, createSecurityPendingIntent(this));
        remoteViews.setOnClickPendingIntent(R.id.ll_flashlight, createFlashlightPendingIntent(this));

        // Labels default to 12dp. For Arabic, Russian and Thai they drop to 8dp, and the sizes are
        // applied only below S, the same levels that set the labels.
        float ellipsizeTextSize = 12;
        if (TextUtils.equals(lang, "ar") || TextUtils.equals(lang, "ru") || TextUtils.equals(lang, "th")) {
            ellipsizeTextSize = 8;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            remoteViews.setTextViewTextSize(R.id.tv_notify_cpu, TypedValue.COMPLEX_UNIT_DIP, ellipsizeTextSize);
            remoteViews.setTextViewTextSize(R.id.tv_notify_boost, TypedValue.COMPLEX_UNIT_DIP, ellipsizeTextSize);
            remoteViews.setTextViewTextSize(R.id.tv_notify_clean, TypedValue.COMPLEX_UNIT_DIP, ellipsizeTextSize);
            remoteViews.setTextViewTextSize(R.id.tv_notify_security, TypedValue.COMPLEX_UNIT_DIP, ellipsizeTextSize);
            remoteViews.setTextViewTextSize(R.id.tv_notify_battery, TypedValue.COMPLEX_UNIT_DIP, ellipsizeTextSize);
            remoteViews.setTextViewTextSize(R.id.tv_notify_flashlight, TypedValue.COMPLEX_UNIT_DIP, ellipsizeTextSize);
        }
        // The notification is ongoing and silent, with no sound or vibration, and uses CHANNEL_ID,
        // which createNotificationChannel must have created on O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setCustomContentView(remoteViews)
                .setChannelId(CHANNEL_ID)
                .setOngoing(true)
                .setSound(null)
                .setVibrate(null)
                .setGroup("Toolbar")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On S and later, DecoratedCustomViewStyle has the system draw its standard frame
            // around the custom view.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        return builder.build();
    }

    /**
     * Enters the foreground with NOTIFICATION_ID while the toolbar setting is on, and otherwise
     * cancels it. Any exception, including one thrown by startForeground, is printed and not
     * passed to the caller.
     */
    private void updateForeground(Notification notification) {
        try {
            if (AppUtils2.isToolbarNotifyEnabled()) {
                startForeground(NOTIFICATION_ID, notification);
            } else {
                cancelNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the service with a plain intent, which onStartCommand treats as having no switch, no
     * foreground flag and no command. Every Throwable from startService is ignored.
     */
    public static void startToolkitService(Context context) {
        Intent intent = new Intent(context, ToolkitService.class);
        try {
            context.startService(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Sends EXTRA_SWITCH so that onStartCommand shows the notification when on is true and cancels
     * it when on is false.
     */
    public static void sendSwitch(Context context, boolean on) {
        Intent targetIntent = new Intent(context, ToolkitService.class);
        targetIntent.putExtra(EXTRA_SWITCH, on);
        startServiceSafely(context, targetIntent);
    }

    /**
     * On O and later, startService from the background can throw IllegalStateException. Here it is
     * logged and printed instead of passed to the caller.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e("error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Updates the notification through notify without calling startForeground again. It is used by
     * event refreshes after the service is already running.
     */
    private void postNotification(Notification notification) {
        if (AppUtils2.isToolbarNotifyEnabled()) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            cancelNotification();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context makes getString and getResources in this service resolve in
        // the app's chosen language.
        super.attachBaseContext(LanguageUtils.wrapContext(newBase));
    }

    @Subscribe
    public void onRefreshEvent(ActionEvent event) {
        // Type 1 carries the boost percent, and the cast expects event.data to be an Integer.
        // Types 4 and 7 rebuild with -1, so the percent is looked up again. Other types are
        // ignored.
        switch (event.type) {
            case 1:
                postNotification(buildNotification((Integer) event.data, -126.0F));
                break;
            case 4:
            case 7:
                postNotification(buildNotification(-1, -126.0F));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel comes first so that notificationManager is set and CHANNEL_ID exists before
        // any notification is built or posted.
        createNotificationChannel();
        // Registering here and unregistering in onDestroy limits event refreshes to the service's
        // lifetime.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Notification notification = buildNotification(-1, -126.0F);
        // On O and later, with the toolbar setting on, the service starts itself as a foreground
        // service with EXTRA_FOREGROUND_KEY, and onStartCommand then refreshes the notification.
        // Android requires a matching startForeground soon after startForegroundService, which
        // updateForeground below supplies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent targetIntent = new Intent(this, ToolkitService.class);
            targetIntent.putExtra(EXTRA_FOREGROUND_KEY, true);
            try {
                if (AppUtils2.isToolbarNotifyEnabled()) {
                    startForegroundService(targetIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every API level and does the initial show or cancel immediately.
        updateForeground(notification);
    }

    @Override
    public void onDestroy() {
        // Unregistering before destruction stops EventBus from delivering ActionEvents to a dead
        // service.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service offers no binding and is driven only through start intents.
        return null;
    }

    /**
     * A non-null intent carrying EXTRA_SWITCH shows or cancels the notification first. Intents
     * without it leave the notification as it is. The null-intent and EXTRA_FOREGROUND_KEY paths
     * below also refresh it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default Service.onStartCommand returns a sticky mode, so after the system kills and
        // restarts the service, this method can receive a null intent.
        int superResult = super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.hasExtra(EXTRA_SWITCH)) {
            boolean on = intent.getBooleanExtra(EXTRA_SWITCH, false);
            if (on) {
                updateForeground(buildNotification(-1, -126.0F));
            } else {
                cancelNotification();
            }
        }
        // A null intent (a sticky restart) or the self-sent foreground flag only refreshes the
        // foreground notification and ends here, before any command is read.
        if (intent == null || intent.getBooleanExtra(EXTRA_FOREGROUND_KEY, false)) {
            updateForeground(buildNotification(-1, -126.0F));
            return superResult;
        }

        String command = intent.getStringExtra(EXTRA_COMMAND);
        // Intents without a command, such as those from startToolkitService or sendSwitch, stop
        // here after any switch handling.
        if (TextUtils.isEmpty(command)) {
            return superResult;
        }

        if (command.equals(ToolkitService.COMMAND_DELIVER)) {
            // The inner intent goes through startServiceSafely. If it targets this service with
            // EXTRA_SWITCH, it comes back through this method as its own start.
            Intent targetIntent = intent.getParcelableExtra(EXTRA_TARGET_INTENT);
            if (targetIntent != null) {
                startServiceSafely(this, targetIntent);
            }
        }
        return superResult;
    }
}
