package com.file.explorer.foundation.utils;

import android.content.Context;

/**
 * What a rating from the rating dialog leads to: five stars open the store listing, fewer open a
 * feedback mail.
 */
public final class RatingHelper {

    private RatingHelper() {
    }

    public static void handleFiveStarRating(Context context) {
        AppUtils2.openAppStore(context);
    }

    public static void handleRating(Context context, float rating, boolean passCheck) {
        AppUtils2.sendFeedbackEmail(context, rating, passCheck);
    }
}
