// Stand-in for the maker's com.amber.lib StatisticalManager (library not served): hands each event
// to the registered receivers (FirebaseEvent, FacebookEvent) whose type bit is in the event's
// type mask (4 Firebase, 8 Facebook; other bits have no receiver here).
package com.amber.lib.statistical;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticalManager {

    /** A receiver of events: FirebaseEvent and FacebookEvent. */
    public interface EventAble {
        /** The type bit this receiver takes. */
        int getEventType();

        void onEvent(Context context, String eventName, Bundle params);
    }

    private static final StatisticalManager INSTANCE = new StatisticalManager();

    private final List<EventAble> eventAbles = new CopyOnWriteArrayList<>();

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public void addEventAble(EventAble eventAble) {
        if (eventAble != null && !eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    public void sendEvent(Context context, int type, String eventName) {
        sendEvent(context, type, eventName, new Bundle());
    }

    public void sendEvent(Context context, int type, String eventName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        sendEvent(context, type, eventName, bundle);
    }

    /** usePrefix is taken as given; this stand-in sends the name unchanged. */
    public void sendEvent(Context context, int type, boolean usePrefix, String eventName, Bundle params) {
        sendEvent(context, type, eventName, params);
    }

    public void sendEvent(Context context, int type, String eventName, Bundle params) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        Bundle bundle = params == null ? new Bundle() : params;
        for (EventAble eventAble : eventAbles) {
            if ((type & eventAble.getEventType()) != 0) {
                eventAble.onEvent(context, eventName, bundle);
            }
        }
    }
}
