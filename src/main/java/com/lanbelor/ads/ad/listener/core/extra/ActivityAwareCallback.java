/*
 * Contract for objects that are handed an Activity and report readiness.
 */
package com.lanbelor.ads.ad.listener.core.extra;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityAwareCallback {
    void onActivityAttached(@NonNull final Activity activity);
    boolean isActivityReady();
}
