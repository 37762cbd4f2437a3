package com.lanbelor.ads.utils.statistical;

import android.content.Context;

import com.amber.lib.statistical.firebase.extra.DefaultEventController;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Lets through the events whose names have been added to it.
 */
public class AllowListEventController extends DefaultEventController {

    private final Set<String> allowedEvents = new CopyOnWriteArraySet<>();

    public void addAllowedEvent(String eventName) {
        allowedEvents.add(eventName);
    }

    @Override
    public boolean c(Context context, String eventName) {
        return allowedEvents.contains(eventName);
    }
}
