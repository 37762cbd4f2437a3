package com.file.explorer.manager.space.clean.realfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;


import com.airbnb.lottie.LottieTask;
import com.file.explorer.manager.space.clean.task.CleanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/**
 * With the accessibility service and the overlay allowed, a clean run starts the service, which
 * opens the app's details page and clicks its force stop button, then the dialog's OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceStopJobTest {
    private static final String SERVICE = "com.file.explorer.manager.space.clean.realfunction.CleanAccessbilityService";
    private static final String USER_APP = "com.example.game";

    @Test
    public void cleanRunForceStopsTheAppThroughItsSettingsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LottieTask.EXECUTOR = Runnable::run;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SERVICE);
        ShadowSettings.setCanDrawOverlays(true);

        // the app's start has started its toolbar service already
        shadowOf(app).clearStartedServices();
        CleanerManager.getInstance().startClean(app,
                Collections.singletonList(new CleanItem(null, "Game", USER_APP)), "BOOST", "toolkit");

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE, serviceIntent.getComponent().getClassName());
        AccessibilityService service = (AccessibilityService) Robolectric.buildService(
                Class.forName(SERVICE).asSubclass(Service.class), serviceIntent).create().get();
        service.onStartCommand(serviceIntent, 0, 1);
        // runs the service's steps up to the settings page, before its 2 s timeout
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            main.runOneTask();
        }

        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + USER_APP, details.getDataString());

        AccessibilityNodeInfo forceStop = button("Force stop");
        service.onAccessibilityEvent(event(window(text("Game"), forceStop, button("Uninstall"))));
        AccessibilityNodeInfo ok = button("OK");
        AccessibilityNodeInfo cancel = button("Cancel");
        service.onAccessibilityEvent(event(window(text("Force stop?"), cancel, ok)));

        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());

        // the Home key asks the service to stop the run
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedService() == null; i++) {
            main.runOneTask();
        }
        assertEquals("3", shadowOf(app).getNextStartedService().getAction());
    }

    private static AccessibilityEvent event(AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shadowOf(event).setSourceNode(source);
        return event;
    }

    private static AccessibilityNodeInfo window(AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo child : children) {
            shadowOf(root).addChild(child);
        }
        return root;
    }

    private static AccessibilityNodeInfo text(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        return node;
    }

    private static AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo node = text(text);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }
}
