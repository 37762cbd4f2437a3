package com.file.explorer.manager.space.clean.notification.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;


import com.file.explorer.foundation.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The reminder notification (id 101). Reached by class name, so the test compiles while the
 * notifier's dependencies are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotifierTest {
    private static final String CLEAN = "com.file.explorer.manager.space.clean.";

    private Application app;
    private NotificationManager manager;

    /** ReminderNotifier.getInstance().showRemindNotification(app, type), as the triggers call it. */
    private Notification remind(int type) throws Exception {
        Class<?> notifier = Class.forName(CLEAN + "notification.reminder.ReminderNotifier");
        Object instance = notifier.getMethod("getInstance").invoke(null);
        notifier.getMethod("showRemindNotification", Context.class, int.class).invoke(instance, app, type);
        return shadowOf(manager).getNotification(101);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // an install from before the step4 layouts, as the channels and layouts depend on it
        PreferenceHelper.getStore("foundation").put("real_install_app_version", 100L);
        // what the app does at its start
        Class.forName("com.file.explorer.notification.NotificationHelper")
                .getMethod("initNotificationChannels", Context.class).invoke(null, app);
    }

    @Test
    public void chargeReminderIsPostedOnItsChannelOnlyWhileTheScreenIsOn() throws Exception {
        Notification posted = remind(6);
        assertNotNull(posted);
        assertEquals("11006", posted.getChannelId());
        assertNotNull(manager.getNotificationChannel("11006"));

        // the screen off closes the gate: the old reminder is gone and no new one is posted
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
        assertNull(remind(6));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void actionOpensTheDashboardOnTheRouteAndCloseCancelsTheReminder() throws Exception {
        Notification posted = remind(2);
        assertEquals("11002", posted.getChannelId());

        // the action: the trampoline, with NotificationCleanActivity on top of it
        Intent[] action = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals(CLEAN + "notification.NotifySplashActivity", action[0].getComponent().getClassName());
        assertEquals(CLEAN + "notification.reminder.NotificationCleanActivity", action[1].getComponent().getClassName());
        Uri route = action[0].getData();
        assertEquals("/clean", route.getPath());
        assertEquals("CLEAN", route.getQueryParameter("function"));

        Class<Activity> trampoline = (Class<Activity>) Class.forName(action[0].getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(trampoline, action[0]).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent dashboard = shadowOf(splash).getNextStartedActivity();
        assertEquals(CLEAN + "home.DashBoard", dashboard.getComponent().getClassName());
        assertEquals(route, dashboard.getData());
        // the dashboard replaces the task, so Back leaves one dashboard
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, dashboard.getFlags() & task);

        // the close button's broadcast
        PendingIntent close = PendingIntent.getBroadcast(app, 1, new Intent(app, NotificationCleanReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        new NotificationCleanReceiver().onReceive(app, shadowOf(close).getSavedIntent());
        assertNull(shadowOf(manager).getNotification(101));
    }
}
