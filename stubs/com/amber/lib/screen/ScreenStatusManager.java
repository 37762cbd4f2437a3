// Stand-in for the maker's com.amber.lib ScreenStatusManager (library not served): a screen
// on/off receiver, registered on the global context with the first listener, that calls every
// listener. f and d are the library's own (minified) names as its callers write them.
package com.amber.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amber.lib.config.GlobalConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenStatusManager {

    private static final ScreenStatusManager INSTANCE = new ScreenStatusManager();

    private final List<OnScreenStatusListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static ScreenStatusManager f() {
        return INSTANCE;
    }

    /** Adds listener. */
    public synchronized void d(OnScreenStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (!registered && context != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    for (OnScreenStatusListener l : listeners) {
                        if (on) {
                            l.a(context);
                        } else {
                            l.b(context);
                        }
                    }
                }
            }, filter);
            registered = true;
        }
    }
}
