/*
 * Runs the given callback when the whole app process pauses while the screen is on and unlocked,
 * unless a home or recent-apps key press was seen first. A receiver for system-dialog-close
 * broadcasts sets the shared homeKeyPressed flag. A process-lifecycle observer reads that flag on
 * pause and clears it on start. Both are registered in the constructor and stay active until
 * release unregisters them.
 */
package com.lanbelor.ads.admob.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amber.lib.config.GlobalConfig;

import java.util.Arrays;
import java.util.List;

public class AdMobClickMonitor {
    public static final String TAG = "AdMobClickMonitor";

    public final Context context;

    public boolean homeKeyPressed = false;
    public HomeKeyReceiver receiver;
    public LifecycleObserver lifecycleObserver;
    public Runnable callback;

    @SuppressWarnings("deprecation")
    public AdMobClickMonitor(@NonNull Runnable callback) {
        context = GlobalConfig.getInstance().getGlobalContext();

        this.receiver = new HomeKeyReceiver();
        this.callback = callback;
        // The receiver is registered on the global application context rather than an activity, so
        // it keeps receiving until release.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        this.lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            private void onPause() {
                if (homeKeyPressed) {
                    return;
                }

                // A pause caused by the screen turning off or the lock screen appearing is
                // skipped. Only a pause with the screen on and the keyguard unlocked reaches the
                // callback.
                if (isScreenOn3() && ! isKeyguardLocked3()) { // Check if it's screen or click event.
                    AdMobClickMonitor.this.callback.run();
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private void onStart() {
                // Because of this reset, a home press suppresses only the next pause. For example:
                // home is pressed, the app is reopened, then it is left another way; that second
                // pause runs the callback.
                homeKeyPressed = false; // Reset when the app returns to the foreground.
            }
        };
        // ProcessLifecycleOwner reports on the app as a whole, so moving between activities inside
        // the app does not reach onPause.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    private boolean isKeyguardLocked3() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    private boolean isScreenOn3() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    public void release() {
        //receiver unregister
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        //observer remove
        if (lifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
            lifecycleObserver = null;
        }
    }

    public class HomeKeyReceiver extends BroadcastReceiver {
        public static final String REASON_KEY = "reason";
        public static final String RECENT_APPS_VALUE = "recentapps";
        public static final String HOME_KEY_VALUE = "homekey";

        private HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(REASON_KEY);
                List<String> flags = Arrays.asList(HOME_KEY_VALUE, RECENT_APPS_VALUE);
                // A null reason, or any other reason, leaves the flag unchanged.
                if (flags.contains(reason)) {
                    homeKeyPressed = true;
                }
            }
        }
    }

}
