/*
 * Sets up the "app" module at application start. It registers service implementations, analytics
 * and routing, records first-open state, and starts background listeners for charging, package
 * callbacks, screen state and a periodic ticker. The listeners share state through fields and
 * preference stores: the screen listener updates isScreenOpen and lastOpenScreenTime, the
 * live-service runnable sets appLiveInit, and the ticker reads all three before it delivers the
 * notification-check intent. The charging and uninstall reminders are both throttled by
 * timestamps, and both increment the same notify_show_count in the "foundation" store.
 */
package com.file.explorer.manager.space.clean;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.ActivityStack;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.core.annotation.Modular;
import androidx.arch.core.module.Module;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.ActivityChannel;
import androidx.arch.router.service.Channel;
import androidx.arch.router.service.DefaultForwardTransformer;
import androidx.arch.router.service.ForwardTransformer;
import androidx.arch.router.service.Router;

import com.amber.lib.app.AppsManager;
import com.amber.lib.app.Callback;
import com.amber.lib.applive.AppLiveManager;
import com.amber.lib.screen.OnScreenStatusListener;
import com.amber.lib.screen.ScreenStatusManager;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.facebook.FacebookEvent;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.statistical.firebase.extra.DefaultEventController;
import com.amber.lib.ticker.TimeTickerManager;
import com.file.explorer.clean.CleanServiceImpl;
import com.file.explorer.file.ExplorerServiceImpl;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.FcmTopicUtils;
import com.file.explorer.manager.space.clean.card.BatteryCompat;
import com.file.explorer.notification.NotificationHelper;
import com.file.explorer.manager.space.clean.home.DashBoard;
import com.file.explorer.manager.space.clean.notification.ChargingImproverActivity;
import com.file.explorer.manager.space.clean.notification.NotifyUninstallActivity;
import com.file.explorer.manager.space.clean.notification.reminder.ReminderNotifier;
import com.file.explorer.manager.space.clean.receiver.PowerStateMonitor;
import com.file.explorer.manager.space.clean.service.NotifyTimeTickerService;
import com.file.explorer.manager.space.clean.service.ToolkitService;

import java.util.concurrent.TimeUnit;

@Modular(flag = 2)
public class AppModule extends Module {

    public static final String TAG = AppModule.class.getSimpleName();
    public static final int CHECK_TIME_MIN = 10;
    /**
     * 10 * 60 * 1000 = 600000 ms, the minimum gap between the ticker's notification checks.
     */
    public static final int CHECK_TIME_SPACE = CHECK_TIME_MIN * 60 * 1000;

    /**
     * Starts true while lastOpenScreenTime starts at 0, so before any screen callback the ticker
     * treats the screen as on for well over 3 seconds.
     */
    public boolean isScreenOpen = true;
    public long lastOpenScreenTime;

    /**
     * Static, so it keeps the last package name given to the package callback.
     */
    public static String packageName;

    /**
     * Stays false until appLiveRunnable finishes; shouldCheck refuses every ticker check before
     * then.
     */
    public boolean appLiveInit;

    @Override
    public String getModuleId() {
        return "app";
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public void onInstall(Application application) {
        // Registers four implementations with the shared SliceComponent; onUninstall removes only
        // BatteryCompat.
        SliceComponent.getDefault().register(new BatteryCompat());
        SliceComponent.getDefault().register(new AppStateImpl());
        SliceComponent.getDefault().register(new CleanServiceImpl(application));
        SliceComponent.getDefault().register(new ExplorerServiceImpl());

        initAnalytic(application);

        // Reopening DashBoard pops back to an existing instance on the activity stack instead of
        // starting another one, and hands it the link as a new intent.
        Router.getDefault().registerForwardTransformer(DashBoard.class, new ForwardTransformer() {
            @Override
            public boolean fit(Channel channel) {
                return false;
            }

            @Override
            public void forward(Channel channel, @Nullable ActivityResultCallback<ActivityResult> callback, int requestCode) {
                ActivityStack stack = AppContextLike.getDefault().getActivityStack();
                // The cast to ActivityChannel below assumes the forwarded channel is one; any
                // other kind would throw ClassCastException.
                if (stack.getActivity(DashBoard.class) != null) {
                    stack.popToActivity(DashBoard.class);
                    ((DashBoard) stack.getActivity(DashBoard.class))
                            .onNewIntent(((ActivityChannel) channel).getForwardIntent());
                } else {
                    new DefaultForwardTransformer().forward(channel, callback, requestCode);
                }
            }
        });
        // first_open_time is written only once, when it is absent or non-positive. It must be
        // written before the FCM block below so that the subscription gets the real first-open
        // time on the very first launch.
        if (PreferenceHelper.getStore("app").getLong("first_open_time", 0) <= 0) {
            PreferenceHelper.getStore("app").put("first_open_time", System.currentTimeMillis());
        }

        // The flag makes the first-open topic subscription happen only once, as long as the stored
        // preferences last.
        if (!PreferenceHelper.getStore("app").getBoolean("fcm_first_open_send", false)) {
            FcmTopicUtils.subscribeFirstOpenDate(PreferenceHelper.getStore("app").getLong("first_open_time", 0));
            PreferenceHelper.getStore("app").put("fcm_first_open_send", true);
        }
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        // Notification channels exist only from API 26 (O), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.initNotificationChannels(application);
        }
        initTimeTicker(application);

        initAppsManager(application);
        registerScreenStatusManager();

        initBatteryListener(application.getApplicationContext());

        initLiveService(application.getApplicationContext());

        AppUtils2.recordInstallVersion(application.getApplicationContext());

        AppUtils2.cleanRamIfNeeded(application.getApplicationContext());
    }

    @Override
    public void onUninstall(Application application) {
        SliceComponent.getDefault().unregister(BatteryCompat.class);
    }

    /**
     * Each callback from the monitor runs a chain of early returns. A charging reminder needs the
     * battery/CPU features not hidden, the start page not marked visible (a missing key counts as
     * visible), no resumed activity, and portrait orientation.
     */
    private void initBatteryListener(Context context) {
        PowerStateMonitor powerStateMonitor = new PowerStateMonitor(context);
        powerStateMonitor.startListening(()->{
            if (AppUtils2.shouldHideBatteryOrCpu(context)) {
                return;
            }

            boolean isStatup = PreferenceHelper.getStore("app").getBoolean("start_page_visible", true);
            if (isStatup) {
                return;
            }
            Configuration config = context.getResources().getConfiguration();
            if (FileMasterAppContext.getInstance().hasResumedActivities()) {
                return;
            }
            if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            PreferenceStore store = PreferenceHelper.getStore("foundation");
            // notify_charging defaults to true. Installs that are new by version face the extra
            // gates below; other installs skip them and go straight to showing the reminder.
            if (PreferenceHelper.getStore("app").getBoolean("notify_charging", true)) {
                if (AppUtils2.isNewInstallByVersion(context)) {
                    if (!PreferenceHelper.getStore("app").getBoolean("first_open_home")) {
                        return;
                    }
                    if (AppUtils2.isInteractionBlocked(context)) {
                        return;
                    }
                    // For new installs, at most one charging reminder per 10 seconds: if one was
                    // shown at t, a callback at t + 4 s returns here.
                    if (System.currentTimeMillis() - store.getLongValue("charging_notify_show_time") < TimeUnit.SECONDS.toMillis(10)) {
                        return;
                    }
                    if (!PreferenceHelper.getStore("app").getBoolean("notify_all", true)) {
                        return;
                    }

                    if (!PreferenceHelper.getStore("app").getBoolean("notify_switch_optimi_all", true)) {
                        return;
                    }
                }

                AnalyticsUtils.logEvent(context, "popup_show", "from", "charge", "color", AppUtils2.getThemeName(context));
                // Only on API 28 and below, and only for installs that are not new by version, is
                // an activity launched. FLAG_ACTIVITY_NEW_TASK is needed because the context here
                // is not an Activity. Every other case gets a reminder notification.
                if (Build.VERSION.SDK_INT <= 28 && !AppUtils2.isNewInstallByVersion(context)) {
                    Intent intent = new Intent(context, ChargingImproverActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ReminderNotifier.getInstance().showRemindNotification(context, 6);
                }

                // This counter is shared with the uninstall reminder, so both paths add to one
                // total.
                long count = store.getLongValue("notify_show_count");
                store.put("notify_show_count", count + 1);
                store.put("charging_notify_show_time", System.currentTimeMillis());
            }
        });
    }

    /**
     * liveServiceContext is assigned before the runnable can read it. From API 31 (S) the runnable
     * runs at once on the calling thread; below that it is posted to the main looper 15 seconds
     * later.
     */
    private void initLiveService(Context context) {
        liveServiceContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            appLiveRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(appLiveRunnable, 15 * 1000);
        }
    }

    public final Runnable appLiveRunnable = new Runnable() {
        @Override
        public void run() {
            AppLiveManager live = AppLiveManager.h();
            live.b(ToolkitService.class);

            // The start callback returns true on every path. It starts nothing when the toolbar
            // notification is disabled. From API 26 it uses startForegroundService and catches and
            // prints any exception; below API 26 it uses startService.
            live.t(intent -> {
                if (!AppUtils2.isToolbarNotifyEnabled()) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        liveServiceContext.startForegroundService(intent);
                    } catch (Exception e) {
                        String error = "startForegroundService Error: " + e.getMessage();
                        e.printStackTrace();
                    }
                } else {
                    liveServiceContext.startService(intent);
                }
                return true;
            });

            live.u();
            // Set last, so shouldCheck lets ticker checks through only after the runnable has
            // fully run.
            appLiveInit = true;
        }

    };

    public Context liveServiceContext;

    private void initTimeTicker(Context context) {
        // The ticker body returns true on every path. Its only effects are the RAM cleanup and,
        // when every check passes, one delivered intent.
        TimeTickerManager.w().z(context, new TimeTickerManager.AbsTimeTickerRunnable(context, AppModule.class.getSimpleName(), false, true, 60000L) {
            @Override
            public boolean e(Context context, int index) {
                // Runs before any gate, so RAM cleanup is tried on every tick even when no check
                // follows.
                AppUtils2.cleanRamIfNeeded(context);

                if (!shouldCheck(context)) {
                    return true;
                }

                long lastCheckTime = PreferenceHelper.getStore("app").getLong("last_notify_check_time", 0);
                long space = System.currentTimeMillis() - lastCheckTime;
                // Example: a last check 7 minutes ago gives space = 420000 ms, which is below
                // 600000, so the tick ends here.
                if (space < CHECK_TIME_SPACE) {
                    String message = "TimeTicker: 距离上次检查小于" + CHECK_TIME_MIN + "分钟，为" + space / 60000 + "分钟";
                    return true;
                }
                if (!AppUtils2.shouldShowNotification(context)) {
                    return true;
                }
                // Delivery also needs the screen to have been on for more than 3 seconds. The
                // check time is stored only when the intent is delivered, so a skipped tick leaves
                // the 10-minute window unchanged.
                if (isScreenOpen && System.currentTimeMillis() - lastOpenScreenTime > 3000) {
                    ToolkitService.deliverIntent(context, new Intent(context, NotifyTimeTickerService.class));
                    PreferenceHelper.getStore("app").put("last_notify_check_time", System.currentTimeMillis());
                }
                return true;
            }
        });
    }

    /**
     * True only when the live runnable has run, the start page flag is false, no activity is
     * resumed, the device is in portrait, the network is connected, and at least 5 minutes have
     * passed since first_open_time. Example: first opened 3 minutes ago gives false. A missing
     * first_open_time reads as 0, so the wait passes.
     */
    private boolean shouldCheck(Context context) {
        if (!appLiveInit) {
            return false;
        }
        boolean isStartup = PreferenceHelper.getStore("app").getBoolean("start_page_visible");
        if (isStartup) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        if (!FileMasterAppContext.getInstance().hasResumedActivities() && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!AppUtils2.isNetworkConnected(context)) {
                return false;
            }

            long firstOpenTime = PreferenceHelper.getStore("app").getLong("first_open_time", 0L);
            return System.currentTimeMillis() - firstOpenTime >= TimeUnit.MINUTES.toMillis(5);
        } else {
            return false;
        }
    }

    private void initAppsManager(Context appContext) {
        AppsManager.b().i(new Callback() {
                              @Override
                              public void a(@NonNull String packageName, @Nullable PackageInfo info) {

                              }

                              @Override
                              public void b(@NonNull String packageName, @Nullable PackageInfo info) {
                                  // Recorded before any gate, so packageName updates even when no
                                  // reminder follows.
                                  AppModule.packageName = packageName;

                                  boolean firstInstall = AppUtils2.isNewInstallByVersion(appContext);
                                  PreferenceStore store = PreferenceHelper.getStore("app");
                                  boolean isStartup = store.getBoolean("start_page_visible", true);
                                  if (isStartup) {
                                      return;
                                  }

                                  // For installs that are not new by version, only notify_clean
                                  // (default true) gates the reminder. New installs instead go
                                  // through the longer chain inside the portrait block.
                                  if (!firstInstall && !store.getBoolean("notify_clean", true)) {
                                      return;
                                  }

                                  String log = "START_PAGE_VISIBLE" + store.getBoolean("start_page_visible");

                                  Configuration config = appContext.getResources().getConfiguration();
                                  PreferenceStore storeTime = PreferenceHelper.getStore("foundation");
                                  // Outside portrait the callback ends with nothing shown or
                                  // counted.
                                  if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                      if (firstInstall) {
                                          if (!store.getBoolean("notify_all", true)) {
                                              return;
                                          }
                                          if (!store.getBoolean("notify_uninstall", true)) {
                                              return;
                                          }

                                          if (!store.getBoolean("notify_switch_analysis_all", true)) {
                                              return;
                                          }

                                          if (!store.getBoolean("first_open_home")) {
                                              return;
                                          }

                                          if (AppUtils2.isInteractionBlocked(appContext)) {
                                              return;
                                          }
                                          // Limits new-install uninstall reminders to one per
                                          // minute; if the last one was shown 40 seconds ago, this
                                          // returns.
                                          if (System.currentTimeMillis() - storeTime.getLongValue("uninstall_notify_show_time") < TimeUnit.MINUTES.toMillis(1)) {
                                              return;
                                          }
                                      }
                                      AnalyticsUtils.logEvent(appContext, "popup_show", "from", "uninstall", "color", AppUtils2.getThemeName(appContext));
                                      // Same split as the charging reminder: on API 28 and below,
                                      // installs that are not new by version open
                                      // NotifyUninstallActivity with the package name, and all
                                      // others get a reminder notification.
                                      if (Build.VERSION.SDK_INT <= 28 && !AppUtils2.isNewInstallByVersion(appContext)) {
                                          NotifyUninstallActivity.start(appContext, packageName);
                                      } else {
                                          ReminderNotifier.getInstance().showRemindNotification(appContext, 5);
                                      }

                                      long count = storeTime.getLongValue("notify_show_count");
                                      storeTime.put("notify_show_count", count + 1);

                                      storeTime.put("uninstall_notify_show_time", System.currentTimeMillis());
                                  }
                              }

                              @Override
                              public void c(@NonNull String packageName, @Nullable PackageInfo info) {

                              }
                          }, (s, info) -> true
        );
    }

    private void registerScreenStatusManager() {
        // a records the screen-on time and marks the screen open, and b marks it closed; the
        // ticker reads both fields.
        ScreenStatusManager.f().d(new OnScreenStatusListener() {
            @Override
            public void a(Context context) {
                lastOpenScreenTime = System.currentTimeMillis();
                isScreenOpen = true;
            }

            @Override
            public void b(Context context) {
                isScreenOpen = false;
            }
        });
    }

    /**
     * Firebase is always added to StatisticalManager. Facebook is initialized with the app id
     * string and added only when the application context is non-null. Notification settings are
     * reported only for installs that are new by version.
     */
    public void initAnalytic(Application application) {
        FirebaseEvent firebase = FirebaseEvent.y();
        firebase.A(new DefaultEventController() {
            @Override
            public boolean c(Context context, String s) {
                return true;
            }
        });
        StatisticalManager.getInstance().addEventAble(firebase);

        Context context = application.getApplicationContext();
        FacebookEvent facebook = FacebookEvent.z();
        if (context != null) {
            facebook.A(application, context.getString(R.string.facebook_app_id));
            StatisticalManager.getInstance().addEventAble(facebook);
        }
        FacebookEvent.z().E();

        AppUtils2.assignAbTestGroup(context);
        AppUtils2.reportUserGroup(context);
        if (AppUtils2.isNewInstallByVersion(context)) {
            AppUtils2.reportNotificationSettings(context);
        }
        AppUtils2.logRemoteProperty();
    }
}
