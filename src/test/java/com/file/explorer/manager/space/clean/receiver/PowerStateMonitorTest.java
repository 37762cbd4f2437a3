package com.file.explorer.manager.space.clean.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerStateMonitorTest {

    @Test
    public void onlyPowerConnectedReachesTheListenerUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("File Master", app.getString(R.string.app_name));
        int[] calls = {0};
        PowerStateMonitor monitor = new PowerStateMonitor(app);
        monitor.startListening(() -> calls[0]++);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);

        monitor.stopListening();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
    }
}
