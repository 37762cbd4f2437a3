package androidx.arch.app.components.injector;

import android.app.Activity;

/**
 * Puts an action bar into an activity that asks for one.
 */
public interface ActionBarInjector {
    void injectActionBarLayout(Activity activity);
}
