package com.lanbelor.ads.utils.privacy;

import android.content.Context;

import com.amber.lib.statistical.privacy.PrivacyManager;

/**
 * The user's privacy choices, as the ad networks need them, read from the app's privacy manager.
 */
public class ConsentChecker {

    /**
     * Privacy level from which the user must consent before data is collected (EEA users).
     */
    public static final int LEVEL_CONSENT_REQUIRED = 2;

    public static boolean isEeaUser(Context context) {
        return PrivacyManager.getInstance().getPrivacyLevel(context) >= LEVEL_CONSENT_REQUIRED;
    }

    /**
     * True when no consent is needed, or the user has agreed to data collection.
     */
    public static boolean isDataCollectionAuthorized(Context context) {
        return !isEeaUser(context) || PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(context);
    }
}
