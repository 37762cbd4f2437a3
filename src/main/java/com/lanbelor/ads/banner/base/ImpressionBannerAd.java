/*
 * Adds impression tracking to a banner: binding a view wraps it as the ad's adView and registers
 * the raw view with a new ImpressionTracker, whose listener shares the impressed flag with the ad.
 * When the tracker records an impression, the controller's interaction listener is told, the
 * onImpressionTracked hook runs, and the reported view is removed from the tracker.
 */
package com.lanbelor.ads.banner.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.analytics.impression.ImpressionListener;
import com.lanbelor.ads.analytics.impression.ImpressionTracker;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.view.AdViewWrapper;

public abstract class ImpressionBannerAd extends BannerAd {

    public boolean impressed;

    public volatile boolean visible;

    @NonNull
    public AdTrackListenerImpl adTracker = new AdTrackListenerImpl(getAppContext(), this);

    public ImpressionBannerAd(@NonNull Context context,
                              @NonNull ControllableAd ownerController) {
        super(context, ownerController);
    }

    public void bindAdView(View computedView) {
        // The wrapper is built even when computedView is null; only tracking is skipped then.
        adView = new AdViewWrapper(getAppContext(), computedView, this);
        if (computedView != null) {
            trackImpression(computedView);
        }
    }

    private void trackImpression(@NonNull final View computedView) {
        // Each bind creates its own ImpressionTracker.
        final ImpressionTracker tracker = new ImpressionTracker(computedView.getContext());
        tracker.addView(computedView, new ImpressionListener() {
            @Override
            public void setImpressionRecorded() {
                impressed = true;
            }

            @Override
            public boolean isImpressionRecorded() {
                return impressed;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                // Thresholds handed to the tracker: one second in view with at least half the view
                // visible.
                return 1000;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public void recordImpression(View buttonView) {
                // The interaction listener is optional; the hook and the view removal run either
                // way.
                if (controller.getInteractionListener() != null) {
                    controller.getInteractionListener().onAdImpression(ImpressionBannerAd.this);
                }
                onImpressionTracked();
                tracker.removeView(buttonView);
            }
        });
    }

    public void onImpressionTracked() {

    }

}
