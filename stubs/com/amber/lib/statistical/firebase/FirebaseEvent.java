// Stand-in for the maker's com.amber.lib FirebaseEvent (library not served). Firebase Analytics
// needs a configured project and Google's servers, so this is the analytics end point: events
// that a registered controller lets through (all of them while none is registered) and user
// properties are written to the log. y, A, w and D are the library's own
// (minified) names as its callers write them.
package com.amber.lib.statistical.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.firebase.extra.DefaultEventController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseEvent implements StatisticalManager.EventAble {

    public static final int EVENT_TYPE = 4;
    private static final String TAG = "FirebaseEvent";
    private static final FirebaseEvent INSTANCE = new FirebaseEvent();

    private final List<DefaultEventController> controllers = new CopyOnWriteArrayList<>();

    public static FirebaseEvent getInstance() {
        return INSTANCE;
    }

    public static FirebaseEvent y() {
        return INSTANCE;
    }

    public void addEventController(DefaultEventController controller) {
        if (controller != null) {
            controllers.add(controller);
        }
    }

    public void setEventController(DefaultEventController controller) {
        addEventController(controller);
    }

    public void A(DefaultEventController controller) {
        addEventController(controller);
    }

    public void w(DefaultEventController controller) {
        addEventController(controller);
    }

    /** Sets a user property. */
    public void D(String key, String value) {
        Log.i(TAG, "userProperty " + key + "=" + value);
    }

    public void logEvent(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        onEvent(null, eventName, bundle);
    }

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    @Override
    public void onEvent(Context context, String eventName, Bundle params) {
        if (!isAllowed(context, eventName)) {
            return;
        }
        Log.i(TAG, eventName + " " + params);
    }

    private boolean isAllowed(Context context, String eventName) {
        if (controllers.isEmpty()) {
            return true;
        }
        for (DefaultEventController controller : controllers) {
            if (controller.c(context, eventName)) {
                return true;
            }
        }
        return false;
    }
}
