package com.file.explorer.manager.space.clean.realfunction.utils;

import android.content.Context;

import com.file.explorer.manager.space.clean.R;

/**
 * Recognises the buttons of the system's app details page: "force stop" and the confirm button
 * of its dialog, in the languages listed in the resources.
 */
public final class TextMatchUtils {

    private TextMatchUtils() {
    }

    public static boolean isStopText(Context context, String text) {
        return matches(context.getResources().getStringArray(R.array.force_stop_texts), text);
    }

    public static boolean isConfirmText(Context context, String text) {
        return matches(context.getResources().getStringArray(R.array.force_stop_confirm_texts), text);
    }

    private static boolean matches(String[] candidates, String text) {
        String trimmed = text.trim();
        for (String candidate : candidates) {
            if (candidate.equalsIgnoreCase(trimmed)) {
                return true;
            }
        }
        return false;
    }
}
