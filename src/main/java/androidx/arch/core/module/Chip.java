package androidx.arch.core.module;

import android.app.Application;

/**
 * A piece of set-up that a module carries; created when its module is installed.
 */
public interface Chip {
    void onCreate(Application application, Module module);

    void onDestroy(Application application, Module module);
}
