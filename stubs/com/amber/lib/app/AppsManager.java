// Stand-in for the maker's com.amber.lib AppsManager (library not served): listens for packages
// being added, removed and replaced and tells each registered Callback whose filter accepts the
// package. b and i are the library's own (minified) names as its callers write them.
package com.amber.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amber.lib.config.GlobalConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppsManager {

    /** Chooses the packages a Callback hears about. */
    public interface Filter {
        boolean a(String packageName, PackageInfo info);
    }

    private static final AppsManager INSTANCE = new AppsManager();

    private final Map<Callback, Filter> callbacks = new LinkedHashMap<>();
    private boolean registered;

    public static AppsManager b() {
        return INSTANCE;
    }

    /** Registers callback; the receiver is registered on the global context on the first call. */
    public synchronized void i(Callback callback, Filter filter) {
        callbacks.put(callback, filter);
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (!registered && context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(new PackageReceiver(), intentFilter);
            registered = true;
        }
    }

    private class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            if (packageName == null) {
                return;
            }
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            String action = intent.getAction();
            PackageInfo info = null;
            if (!Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                try {
                    info = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                    // gone again before the broadcast arrived
                }
            }
            Map<Callback, Filter> copy;
            synchronized (AppsManager.this) {
                copy = new LinkedHashMap<>(callbacks);
            }
            for (Map.Entry<Callback, Filter> entry : copy.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().a(packageName, info)) {
                    continue;
                }
                Callback callback = entry.getKey();
                if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    callback.c(packageName, info);
                } else if (replacing) {
                    // the added/removed halves of an update: PACKAGE_REPLACED reports it
                    continue;
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    callback.a(packageName, info);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    callback.b(packageName, null);
                }
            }
        }
    }
}
