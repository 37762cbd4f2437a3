// Stand-in for the maker's com.amber.lib AppLiveManager (library not served): keeps the app's
// service alive by starting it. h, b, t and u are the library's own (minified) names as its
// callers write them.
package com.amber.lib.applive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.amber.lib.config.GlobalConfig;

public class AppLiveManager {

    /** Starts the service itself; returning false lets the manager start it with startService. */
    public interface ServiceStarter {
        boolean a(Intent intent);
    }

    private static final AppLiveManager INSTANCE = new AppLiveManager();

    private Class<? extends Service> serviceClass;
    private ServiceStarter starter;

    public static AppLiveManager h() {
        return INSTANCE;
    }

    /** The service to keep alive. */
    public void b(Class<? extends Service> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void t(ServiceStarter starter) {
        this.starter = starter;
    }

    /** Starts the service. */
    public void u() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null || serviceClass == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        if (starter == null || !starter.a(intent)) {
            context.startService(intent);
        }
    }
}
