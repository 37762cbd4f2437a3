package com.lanbelor.ads.utils.statistical;

import android.content.Context;

import com.amber.lib.statistical.firebase.extra.DefaultEventController;

import java.util.regex.Pattern;

/**
 * Lets through the events whose names the pattern finds a match in.
 */
public class RegexEventController extends DefaultEventController {

    private final Pattern pattern;

    public RegexEventController(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public boolean c(Context context, String eventName) {
        return eventName != null && pattern.matcher(eventName).find();
    }
}
