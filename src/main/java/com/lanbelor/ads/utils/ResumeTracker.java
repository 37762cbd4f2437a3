package com.lanbelor.ads.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.analytics.AdEventReporter;

/**
 * Reports a return click when the user comes back after an ad. attachAdapter arms the tracker; the
 * next qualifying resume reports once and disarms it.
 */
public class ResumeTracker {

    public static final ResumeTracker INSTANCE = new ResumeTracker();

    public AdEventReporter adapter;
    public volatile boolean adapterAttached;
    public volatile boolean registered;

    public static ResumeTracker getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        // Ensures the application callback is registered at most once.
        if (registered) return;
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleBase() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                if (adapter == null) {
                    adapterAttached = false;
                    return;
                } else {
                    // Only the listed platform codes are tracked. Any other code drops the adapter
                    // without reporting.
                    int platform = adapter.getPlatform();
                    switch (platform) {
                        case 50002:
                        case 50001:
                        case 50003:
                        case 50018:
                            break;
                        default:
                            adapter = null;
                            adapterAttached = false;
                            return;
                    }
                }
                int adTypeCode = adapter.getAdTypeCode();
                // Likewise, only ad type codes 1 to 4 are tracked.
                switch (adTypeCode) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        adapter = null;
                        adapterAttached = false;
                        return;
                }
                // For types 3 and 4, resuming one of the listed ad activities itself counts as the
                // return.
                if ((adTypeCode == 3 || adTypeCode == 4) && AdActivityChecker.isAdActivity(activity)) {
                    if (adapterAttached) {
                        adapterAttached = false;
                        adapter.reportReturnClick();
                    }
                    adapter = null;
                } else {
                    // Still inside another screen from an ad package: the adapter stays armed and
                    // waits for a later resume.
                    if (AdActivityChecker.isAdPackageActivity(activity)) {
                        return;
                    }
                    if (adapterAttached) {
                        adapterAttached = false;
                        adapter.reportReturnClick();
                    }
                    adapter = null;
                }
            }
        });
    }

    /**
     * Replaces any adapter that is already attached, without reporting for the old one.
     */
    public void attachAdapter(@NonNull AdEventReporter adapter) {
        this.adapter = adapter;
        adapterAttached = true;
    }
}
