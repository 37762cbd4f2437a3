// Stand-in for Firebase (it needs a configured Firebase project and Google's servers, which this build has not):
// Firebase Analytics with only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Fails: there is no Firebase project to give an app instance id. */
    public Task<String> getAppInstanceId() {
        return Tasks.forException(new IllegalStateException("Firebase is not available"));
    }

    public void setUserId(String id) {
    }
}
