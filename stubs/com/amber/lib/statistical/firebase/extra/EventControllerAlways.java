// Stand-in for the maker's com.amber.lib EventControllerAlways (library not served): always lets
// the named events through.
package com.amber.lib.statistical.firebase.extra;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EventControllerAlways extends DefaultEventController {

    private final List<String> eventNames;

    public EventControllerAlways(Collection<String> eventNames) {
        this.eventNames = eventNames == null ? new ArrayList<>() : new ArrayList<>(eventNames);
    }

    @Override
    public boolean c(Context context, String eventName) {
        return eventNames.contains(eventName);
    }
}
