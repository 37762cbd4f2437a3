package com.file.explorer.manager.space.clean.notification.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import androidx.arch.app.components.AppContext;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.home.DashBoard;
import com.file.explorer.manager.space.clean.notification.NotifySplashActivity;
import com.file.explorer.notification.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ReminderNotifierTest {

    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // an install from before the step4 layouts, as the channels and layouts depend on it
        PreferenceHelper.getStore("foundation").put("real_install_app_version", 100L);
        // what the app does at its start
        NotificationHelper.initNotificationChannels(app);
    }

    @Test
    public void chargeReminderIsPostedOnItsChannelOnlyWhileTheScreenIsOn() {
        ReminderNotifier.getInstance().showRemindNotification(app, 6);
        Notification posted = shadowOf(manager).getNotification(ReminderNotifier.REMINDER_NOTIFY_ID);
        assertNotNull(posted);
        assertEquals("11006", posted.getChannelId());
        assertNotNull(manager.getNotificationChannel("11006"));

        // the screen off closes the gate: the old reminder is gone and no new one is posted
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
        ReminderNotifier.getInstance().showRemindNotification(app, 6);
        assertNull(shadowOf(manager).getNotification(ReminderNotifier.REMINDER_NOTIFY_ID));
    }

    @Test
    public void actionOpensTheDashboardOnTheRouteAndCloseCancelsTheReminder() {
        ReminderNotifier.getInstance().showRemindNotification(app, 2);
        Notification posted = shadowOf(manager).getNotification(ReminderNotifier.REMINDER_NOTIFY_ID);
        assertEquals("11002", posted.getChannelId());

        // the action: the trampoline, with NotificationCleanActivity on top of it
        Intent[] action = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals(NotifySplashActivity.class.getName(), action[0].getComponent().getClassName());
        assertEquals(NotificationCleanActivity.class.getName(), action[1].getComponent().getClassName());
        Uri route = action[0].getData();
        assertEquals("/clean", route.getPath());
        assertEquals("CLEAN", route.getQueryParameter("function"));

        NotifySplashActivity splash = Robolectric.buildActivity(NotifySplashActivity.class, action[0]).setup().get();
        ShadowLooper.idleMainLooper(NotifySplashActivity.splashDelay, TimeUnit.MILLISECONDS);
        Intent dashboard = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(route, dashboard.getData());

        // the close button's broadcast
        PendingIntent close = PendingIntent.getBroadcast(app, 1, new Intent(app, NotificationCleanReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Intent closeIntent = shadowOf(close).getSavedIntent();
        new NotificationCleanReceiver().onReceive(app, closeIntent);
        assertNull(shadowOf(manager).getNotification(ReminderNotifier.REMINDER_NOTIFY_ID));
    }
}
