/*
 * Sets up the app, and in the main process only it loads config, storage, the foundation module,
 * language settings and Adjust, then tracks the activity lifecycle. The lifecycle callbacks keep
 * two counters. One is a static count of started activities that skips notification activities.
 * The other is a per-instance count of resumed activities. The pendingSplash flag is raised when a
 * notification splash activity is created while no regular activity is started, and setReady
 * clears it. The static instance is set only after super.onCreate, so getInstance returns null
 * before then and in any other process.
 */
package com.file.explorer.manager.space.clean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContext;
import androidx.arch.core.module.CoreServiceInternals;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.amber.lib.config.GlobalConfig;
import com.amber.lib.config.domain.AmberDomainConfig;
import com.amber.lib.tools.ProcessUtil;
import com.bumptech.glide.Glide;
import com.file.explorer.event.ActionEvent;
import com.file.explorer.foundation.FoundationModule;
import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.manager.space.clean.notification.BaseNotifyActivity;
import com.file.explorer.manager.space.clean.notification.NotifySplashActivity;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class FileMasterAppContext extends AppContext {
    public static final String interstitialAdTag = "Booster_Interst_AD";
    public static FileMasterAppContext instance;
    public static boolean isAdShown;
    // Started activities, not counting notification activities
    public static int startedActivityCount;
    public int resumedCount;
    public boolean ready = true;
    public boolean pendingSplash = false;

    /**
     * Post-increment returns the value before the change, for example 0 when the first regular
     * activity starts. The callbacks here ignore the result.
     */
    public static int incrementStartedActivityCount() {
        return startedActivityCount++;
    }

    /**
     * Static helpers that take the instance explicitly. Like the started counter, they return the
     * value from before the change.
     */
    public static int incrementResumedCount(FileMasterAppContext fileMasterAppContext) {
        return fileMasterAppContext.resumedCount++;
    }

    public static int decrementResumedCount(FileMasterAppContext fileMasterAppContext) {
        return fileMasterAppContext.resumedCount--;
    }

    /**
     * Null until performOnCreate has run in the main process.
     */
    public static FileMasterAppContext getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed after super.attachBaseContext so that the base context exists.
        // Both the androidx and the support variants are called.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public static int decrementStartedActivityCount() {
        return startedActivityCount--;
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    public static int getStartedActivityCount() {
        return startedActivityCount;
    }

    /**
     * True while any activity sits between onResume and onPause, since the callbacks pair each
     * resume with a pause.
     */
    public boolean hasResumedActivities() {
        return this.resumedCount != 0;
    }

    private void initAdjust() {
        // Reads the debug flag from GlobalConfig, so GlobalConfig.init must already have run.
        // performOnCreate calls init before this method.
        String environment = GlobalConfig.getInstance().isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.onCreate(new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment));
        Log.e("Adjust", "Adjust是否启用" + Adjust.isEnabled());
        Log.e("Adjust", "Adjust启用版本" + Adjust.getSdkVersion());
    }

    public static boolean isAdShown() {
        return isAdShown;
    }

    public boolean isPendingSplash() {
        return this.pendingSplash;
    }

    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                LanguageUtils.applyLanguage(activity);
                String message = "onActivityCreated: " + FileMasterAppContext.getStartedActivityCount();
                // onActivityCreated runs before onActivityStarted increments the counter, so a
                // count of 0 here means no regular activity is visible. A NotifySplashActivity
                // opened in that state marks the splash as pending.
                if (FileMasterAppContext.getStartedActivityCount() == 0 && (activity instanceof NotifySplashActivity)) {
                    FileMasterAppContext.this.setPendingSplash(true);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Adjust's pause and resume are tied to the same callbacks that keep resumedCount
                // balanced.
                Adjust.onPause();
                FileMasterAppContext.decrementResumedCount(FileMasterAppContext.this);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Adjust.onResume();
                FileMasterAppContext.incrementResumedCount(FileMasterAppContext.this);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Notification activities are left out, so opening one does not make the app count
                // as already in the foreground.
                if (!(activity instanceof BaseNotifyActivity)) {
                    FileMasterAppContext.incrementStartedActivityCount();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (!(activity instanceof BaseNotifyActivity)) {
                    FileMasterAppContext.decrementStartedActivityCount();
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public void setPendingSplash(boolean pending) {
        this.pendingSplash = pending;
    }

    public static void setAdShown(boolean shown) {
        isAdShown = shown;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        // Any change to readiness also drops a pending splash request.
        this.pendingSplash = false;
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration configuration) {
        // Language is applied before the framework handles the new configuration. The event with
        // code 4 then goes to EventBus subscribers, and any exception along the way is printed and
        // swallowed.
        try {
            LanguageUtils.applyLanguage(instance);
            super.onConfigurationChanged(configuration);
            EventBus.getDefault().post(new ActionEvent(4, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        // Glide's memory cache is released before the platform's own low-memory handling.
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Glide.get(this).trimMemory(level);
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/file/explorer/manager/space/clean/FileMasterAppContext;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // super.onCreate is reached only through performOnCreate, via callSuperOnCreate.
        performOnCreate(this);
    }

    // Initialization runs only in the main process
    public static void performOnCreate(FileMasterAppContext app) {
        // In any other process nothing below runs, not even Application.onCreate, and instance
        // stays null.
        if (ProcessUtil.isMainProcess(app)) {
            GlobalConfig.getInstance().init(app);
            GlobalConfig.getInstance().setDomainConfig(new AmberDomainConfig());
            MMKV.initialize(app);
            CoreServiceInternals.loadModule(new FoundationModule());
            // Runs after GlobalConfig, MMKV and the module are ready, so super.onCreate can
            // already use them.
            app.callSuperOnCreate();
            // instance takes the object returned by applyLanguage, cast back to this class.
            instance = (FileMasterAppContext) LanguageUtils.applyLanguage(app);
            app.initAdjust();
            // Registered last, after Adjust has been created, because onResume and onPause call
            // into Adjust.
            app.registerActivityCallbacks(app);
        }
    }

    /**
     * Lets the static performOnCreate reach Application.onCreate, which it could not call through
     * super itself.
     */
    private void callSuperOnCreate() {
        super.onCreate();
    }
}
