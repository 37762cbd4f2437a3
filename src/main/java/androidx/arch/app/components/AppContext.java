package androidx.arch.app.components;

import android.app.Application;
import android.content.Context;

import androidx.arch.core.config.AppEnvironment;
import androidx.arch.crash.track.CrashTracker;
import androidx.arch.core.module.CoreServiceInternals;

/**
 * Base application: fills the app environment, opens the crash log screen on a crash, keeps the
 * activity stack, and installs the modules (with their chips) in priority order.
 */
public class AppContext extends Application implements AppContextLike {
    static AppContext sInstance;
    private static Application sApp;

    private final ActivityStack activityStack = new ActivityStack();

    public static Application getApp() {
        return sApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        sApp = this;
        AppEnvironment.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashTracker.install(this);
        registerActivityLifecycleCallbacks(activityStack);
        Faceplate.getDefault().attach(this);
        CoreServiceInternals.installModules(this);
    }

    @Override
    public void onTerminate() {
        CoreServiceInternals.uninstallModules(this);
        super.onTerminate();
    }

    @Override
    public ActivityStack getActivityStack() {
        return activityStack;
    }
}
