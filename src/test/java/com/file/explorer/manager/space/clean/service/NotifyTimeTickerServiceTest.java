package com.file.explorer.manager.space.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One ticker check: NotificationPolicy picks the first reminder that is due. The service is
 * reached by class name, so the test compiles while its dependencies are still left out.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyTimeTickerServiceTest {

    private Application app;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Class.forName("com.file.explorer.manager.space.clean.home.NotificationPolicy").getField("instance").set(null, null);
        PreferenceHelper.getStore("foundation").put("real_install_app_version", 100L);
        Class.forName("com.file.explorer.notification.NotificationHelper")
                .getMethod("initNotificationChannels", Context.class).invoke(null, app);
        prefs = PreferenceHelper.getStore("app");
        long now = System.currentTimeMillis();
        // CPU, battery and boost were shown a moment ago, so they wait; clean and security are due
        prefs.put("notify_cpu_show_time", now);
        prefs.put("notify_battery_show_time", now);
        prefs.put("notify_boost_show_time", now);
        prefs.put("notify_clean_show_time", 0L);
        prefs.put("notify_security_show_time", 0L);
        prefs.put("notify_clean", true);
        prefs.put("notify_security", true);
    }

    @SuppressWarnings("unchecked")
    private Notification tick() throws Exception {
        Class<IntentService> type = (Class<IntentService>) Class.forName(
                "com.file.explorer.manager.space.clean.service.NotifyTimeTickerService");
        IntentService service = Robolectric.buildIntentService(type).get();
        type.getMethod("onHandleIntent", Intent.class).invoke(service, (Object) null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(101);
    }

    @Test
    public void tickerPicksTheFirstDueReminderAndStartsItsCooldown() throws Exception {
        long shown = PreferenceHelper.getStore("foundation").getLong("notify_show_count");
        Notification clean = tick();
        assertEquals("11002", clean.getChannelId());
        Uri route = shadowOf(clean.contentIntent).getSavedIntents()[0].getData();
        assertEquals("/clean", route.getPath());
        assertEquals(shown + 1, PreferenceHelper.getStore("foundation").getLong("notify_show_count"));

        // clean now cools down, so security (7) is next
        assertEquals("11010", tick().getChannelId());

        // nothing left is due: no new reminder is counted
        tick();
        assertEquals(shown + 2, PreferenceHelper.getStore("foundation").getLong("notify_show_count"));
    }

    @Test
    public void switchedOffRemindersAreSkipped() throws Exception {
        prefs.put("notify_clean", false);
        prefs.put("notify_security", false);
        assertNull(tick());
    }
}
