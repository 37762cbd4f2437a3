/*
 * Tracks the latest battery level and temperature from sticky ACTION_BATTERY_CHANGED broadcasts
 * while this slice is attached. onAttached registers the receiver on the application context and
 * onDetached removes it, with the registered flag keeping both calls idempotent.
 */
package com.file.explorer.manager.space.clean.card;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.arch.app.components.AppContextLike;
import androidx.arch.core.module.Slice;

public final class BatteryCompat implements Slice {
    public int level;
    /**
     * -126 marks that no temperature reading has arrived yet; getTemperature returns it until the
     * first broadcast carrying one.
     */
    public float temperature = -126;
    public boolean registered = false;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is stored even when the temperature extra is missing, defaulting to 0 if
            // the intent has no level.
            level = intent.getIntExtra("level", 0);
            int temp = intent.getIntExtra("temperature", -126);
            if (temp == -126) {
                return;
            }
            // The broadcast reports temperature in tenths of a degree Celsius, so 325 becomes
            // 32.5.
            temperature = temp / 10.0f;
        }
    };

    @Override
    public Class<?> getKeyClass() {
        return BatteryCompat.class;
    }

    @Override
    public void onAttached() {
        register();
    }

    @Override
    public void onDetached() {
        unregister();
    }

    public float getTemperature() {
        return temperature;
    }

    public int getLevel() {
        return level;
    }

    public void register() {
        // Guards against a second registration of the same receiver.
        if (registered) {
            return;
        }
        registered = true;
        Application app = AppContextLike.getAppContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        app.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // flag check avoids it.
        if (!registered) {
            return;
        }
        registered = false;
        AppContextLike.getAppContext().unregisterReceiver(receiver);
    }
}
