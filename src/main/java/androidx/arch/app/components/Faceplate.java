package androidx.arch.app.components;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.arch.app.components.injector.ActionBarInjector;
import androidx.arch.app.components.injector.ActivityLayoutLayerInjector;
import androidx.arch.app.components.proto.ActionBarContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Dresses every created activity: an activity that is an {@link ActionBarContainer} gets its
 * action bar from the action bar injector, then every layout layer injector sees the activity.
 */
public final class Faceplate implements Application.ActivityLifecycleCallbacks {
    private static final Faceplate DEFAULT = new Faceplate();

    private ActionBarInjector actionBarInjector;
    private final List<ActivityLayoutLayerInjector> layerInjectors = new ArrayList<>();

    public static Faceplate getDefault() {
        return DEFAULT;
    }

    public void setActionBarInjector(ActionBarInjector injector) {
        actionBarInjector = injector;
    }

    public void registerLayoutLayerInjector(ActivityLayoutLayerInjector injector) {
        layerInjectors.add(injector);
    }

    void attach(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (actionBarInjector != null && activity instanceof ActionBarContainer) {
            actionBarInjector.injectActionBarLayout(activity);
        }
        for (ActivityLayoutLayerInjector injector : layerInjectors) {
            injector.inject(activity.getClass().getName(), activity);
        }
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
