package com.file.explorer.manager.space.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;


import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The toolbar notification's service. Reached by class name, so the test compiles while the
 * service's dependencies are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitServiceTest {
    private static final String CLEAN = "com.file.explorer.manager.space.clean.";

    @SuppressWarnings("unchecked")
    private static ServiceController<Service> toolkitService() throws ClassNotFoundException {
        return Robolectric.buildService((Class<Service>) Class.forName(CLEAN + "service.ToolkitService")).create();
    }

    @Test
    public void toolbarButtonsOpenTheTrampolineOnTheirRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Service service = toolkitService().get();
        Notification toolbar = shadowOf(service).getLastForegroundNotification();
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("server_channel_no_sound", toolbar.getChannelId());

        // each button of the inflated RemoteViews fires its link
        View bar = toolbar.contentView.apply(app, new FrameLayout(app));
        int[] buttons = {R.id.boostAction, R.id.cleanAction, R.id.batteryAction, R.id.cpuAction,
                R.id.securityAction, R.id.ll_flashlight};
        String[][] routes = {{"/toolkit_master", "BOOST"}, {"/clean", "CLEAN"}, {"/toolkit_master", "BATTERY"},
                {"/toolkit_master", "CPUCOOL"}, {"/security", "SECURITY"}, {"/Flashlight", "FLASHLIGHT"}};
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(routes[i][0], started);
            assertEquals(CLEAN + "notification.NotifySplashActivity", started.getComponent().getClassName());
            Uri uri = started.getData();
            assertEquals(routes[i][0], uri.getPath());
            assertEquals(routes[i][1], uri.getQueryParameter("function"));
        }
    }

    @Test
    public void deliverCommandStartsTheWrappedService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<Service> controller = toolkitService();
        Intent ticker = new Intent().setClassName(app, CLEAN + "service.NotifyTimeTickerService");
        Intent deliver = new Intent(app, controller.get().getClass())
                .putExtra("COMMAND", "deliver")
                .putExtra("extra_target_intent", ticker);
        controller.withIntent(deliver).startCommand(0, 1);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !ticker.getComponent().equals(started.getComponent()));
        assertNotNull(started);
    }

    @Test
    public void deliverCommandKeepsTheToolbar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<Service> controller = toolkitService();
        Intent deliver = new Intent(app, controller.get().getClass())
                .putExtra("COMMAND", "deliver")
                .putExtra("extra_target_intent", new Intent().setClassName(app, CLEAN + "service.NotifyTimeTickerService"));
        controller.withIntent(deliver).startCommand(0, 1);
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
    }
}
