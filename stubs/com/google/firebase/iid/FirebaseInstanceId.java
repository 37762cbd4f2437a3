// Stand-in for Firebase (it needs a configured Firebase project and Google's servers, which this build has not):
// Firebase Instance ID with only the members the app calls.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No Firebase project, so no instance id: null. */
    public String getId() {
        return null;
    }
}
