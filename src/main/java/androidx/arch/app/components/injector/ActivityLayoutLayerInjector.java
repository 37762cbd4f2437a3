package androidx.arch.app.components.injector;

import android.app.Activity;

/**
 * Adds a layer to a created activity's layout; key is the activity's class name.
 */
public interface ActivityLayoutLayerInjector {
    void inject(String key, Activity activity);
}
