package com.file.explorer.manager.space.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.arch.app.components.AppContext;

import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.notification.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ToolkitServiceTest {

    @Test
    public void toolbarButtonsOpenTheTrampolineOnTheirRoutes() {
        Application app = RuntimeEnvironment.getApplication();
        ToolkitService service = Robolectric.buildService(ToolkitService.class).create().get();
        Notification toolbar = shadowOf(service).getLastForegroundNotification();
        assertEquals(ToolkitService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ToolkitService.CHANNEL_ID, toolbar.getChannelId());

        // the RemoteViews inflate as the system inflates them, and each button fires its link
        View bar = toolbar.contentView.apply(app, new FrameLayout(app));
        int[] buttons = {R.id.boostAction, R.id.cleanAction, R.id.batteryAction, R.id.cpuAction,
                R.id.securityAction, R.id.ll_flashlight};
        String[][] routes = {{"/toolkit_master", "BOOST"}, {"/clean", "CLEAN"}, {"/toolkit_master", "BATTERY"},
                {"/toolkit_master", "CPUCOOL"}, {"/security", "SECURITY"}, {"/Flashlight", "FLASHLIGHT"}};
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(routes[i][0], started);
            assertEquals(NotifySplashActivity.class.getName(), started.getComponent().getClassName());
            Uri uri = started.getData();
            assertEquals(routes[i][0], uri.getPath());
            assertEquals(routes[i][1], uri.getQueryParameter("function"));
        }
    }

    @Test
    public void deliverCommandStartsTheWrappedService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ToolkitService> controller = Robolectric.buildService(ToolkitService.class).create();
        Intent deliver = new Intent(app, ToolkitService.class)
                .putExtra(ToolkitService.EXTRA_COMMAND, ToolkitService.COMMAND_DELIVER)
                .putExtra(ToolkitService.EXTRA_TARGET_INTENT, new Intent(app, NotifyTimeTickerService.class));
        controller.withIntent(deliver).startCommand(0, 1);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !NotifyTimeTickerService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }
}
