package com.lanbelor.ads.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fans out application lifecycle callbacks to listeners. Each listener is bound to one Activity
 * and only hears events for that exact instance, compared by identity.
 */
public class ActivityLifecycleDispatcher {
    public static ActivityLifecycleDispatcher INSTANCE;

    public Handler mainHandler;
    /**
     * Keyed by listener, so registering the same listener again rebinds it to the new activity.
     * The map is changed only through posts to the main looper.
     */
    public HashMap<ActivityLifecycleListener, Activity> listeners;

    public boolean registered = false;

    public static ActivityLifecycleDispatcher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActivityLifecycleDispatcher();
        }
        return INSTANCE;
    }

    public ActivityLifecycleDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new HashMap<>();
    }

    /**
     * The first activity seen registers one application-wide callback. Later calls return early,
     * and the callback is never removed.
     */
    private void registerCallbacks(Activity activity) {
        if (registered) return;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // A listener may call register or unregister from inside a callback. Those changes
                // are posted, so the map is not modified while it is being iterated.
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivityCreated(activity, bundle);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivityStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivityResumed(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivityPaused(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivityStopped(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivitySaveInstanceState(activity, bundle);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                for (Map.Entry<ActivityLifecycleListener, Activity> entry : listeners.entrySet()) {
                    if (activity == entry.getValue()) {
                        entry.getKey().onActivityDestroyed(activity);
                    }
                }
            }
        });
        registered = true;
    }

    /**
     * A null activity or listener is ignored. The listener is added on a later turn of the main
     * loop, so events dispatched before that post runs are not delivered to it.
     */
    public void register(final Activity activity, final ActivityLifecycleListener listener) {
        if (activity != null && listener != null) {
            registerCallbacks(activity);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listeners.put(listener, activity);
                }
            });
        }
    }

    /**
     * Removal is posted too, so events dispatched before it runs still reach the listener.
     * Removing a listener that is not present has no effect.
     */
    public void unregister(final ActivityLifecycleListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    public interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityStarted(Activity activity);

        void onActivityResumed(final Activity activity);

        void onActivityPaused(final Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityDestroyed(final Activity activity);
    }

    /**
     * Empty implementations, so a subclass overrides only the events it needs.
     */
    public static class ActivityLifecycleAdapter implements ActivityLifecycleListener {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
