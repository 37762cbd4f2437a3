// Stand-in for Firebase (it needs a configured Firebase project and Google's servers, which this build has not):
// Firebase Performance's URL connection wrapper. Nothing is measured: the connection is handed back as it is.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
