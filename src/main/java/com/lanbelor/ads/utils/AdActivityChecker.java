package com.lanbelor.ads.utils;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

public class AdActivityChecker {
    public static final List<String> AD_PACKAGES = Arrays.asList("com.google.android.gms", "com.facebook.ads", "com.mopub");
    public static final List<String> AD_ACTIVITIES = Arrays.asList("com.google.android.gms.ads.AdActivity", "com.facebook.ads.AudienceNetworkActivity", "com.mopub.mobileads.MoPubActivity", "com.mopub.mobileads.MraidActivity");

    /**
     * Prefix match on the class name, so any activity under these package names counts, including
     * subpackages. A null activity gives false.
     */
    public static boolean isAdPackageActivity(Activity activity) {
        if (activity == null) return false;
        String className = activity.getClass().getName();
        for (String packageName : AD_PACKAGES) {
            if (className.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an exact class name match counts, so a subclass of a listed activity does not match. A
     * null activity gives false.
     */
    public static boolean isAdActivity(Activity activity) {
        if (activity == null) return false;
        String className = activity.getClass().getName();
        for (String activityClz : AD_ACTIVITIES) {
            if (activityClz.equals(className)) {
                return true;
            }
        }
        return false;
    }
}
