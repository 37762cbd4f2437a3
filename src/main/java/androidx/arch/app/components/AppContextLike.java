package androidx.arch.app.components;

import android.app.Application;

/**
 * What the app context offers to the rest of the app.
 */
public interface AppContextLike {

    static AppContextLike getDefault() {
        return AppContext.sInstance;
    }

    static Application getAppContext() {
        return AppContext.getApp();
    }

    ActivityStack getActivityStack();
}
