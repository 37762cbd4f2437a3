/*
 * Wraps an SDK VideoCardAd as a banner ad, and VideoCardLoadListener handles its load results
 * through the static helpers here. reset builds a new VideoCardAd with a listener that maps
 * impressions to the tracker and learn-more taps to clicks, then sets its display options. loadAd
 * does nothing, so no request is started from this class. On success the price becomes the ecpm of
 * both this ad and its AdmixerController, and the controller's non-null listeners then get
 * onAdLoaded.
 */
package com.lanbelor.ads.admixer.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sdk.api.VideoCardAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.admixer.AdmixerController;
import com.lanbelor.ads.banner.base.ImpressionBannerAd;
import com.lanbelor.ads.protocol.AdListener2;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;
import com.lanbelor.ads.ad.base.AbstractAd;

public class VideoCardBannerAd extends ImpressionBannerAd implements AdTrackProvider {

    @NonNull
    public VideoCardAd videoCardAd;

    public VideoCardBannerAd(@NonNull Context context, @NonNull ControllableAd controller) {
        super(context, controller);

        reset();
    }

    /**
     * These static helpers let VideoCardLoadListener reach this ad's load listener, its once-flag,
     * its view binding and its loaded notification.
     */
    public static AdListeners.AdLoadListener getLoadListener(VideoCardBannerAd banner) {
        return banner.loadListener;
    }

    /**
     * isLoadHandled and isFailureFlag both read the visible field, and both setters write it. So a
     * handled success also counts as a handled failure, and the reverse.
     */
    public static boolean isLoadHandled(VideoCardBannerAd banner) {
        return banner.visible;
    }

    /**
     * Returns the value just written, e.g. setLoadHandled(b, true) yields true.
     */
    public static boolean setLoadHandled(VideoCardBannerAd banner, boolean handled) {
        banner.visible = handled;
        return handled;
    }

    public static void dispatchView(VideoCardBannerAd banner, View view) {
        banner.bindAdView(view);
    }

    public static void notifyLoaded(VideoCardBannerAd banner) {
        banner.notifyLoadedInternal();
    }

    public static AdListeners.AdLoadListener getLoadCallback(VideoCardBannerAd banner) {
        return banner.loadListener;
    }

    public static boolean isFailureFlag(VideoCardBannerAd banner) {
        return banner.visible;
    }

    public static boolean setFailureFlag(VideoCardBannerAd banner, boolean failed) {
        banner.visible = failed;
        return failed;
    }

    /**
     * Throws ClassCastException unless the controller is an AdmixerController.
     */
    private void notifyLoadedInternal() {
        // Setup ecpm
        setEcpm(videoCardAd.getPrice());

        AdmixerController controller = (AdmixerController) this.controller;
        controller.setEcpm(videoCardAd.getPrice());
        controller.applyTrackInfo(this);
        for (AdListener2 listener : controller.getListeners()) {
            if (listener != null) {
                listener.onAdLoaded(controller);
            }
        }
    }

    @Override
    public AdTrackListenerImpl getTrackListener() {
        return adTracker;
    }

    @Override
    public void loadAd() {
        // Useless
    }

    @Override
    public void releaseResources() {
        videoCardAd.destroy();
        notifyObservers();
    }

    @Override
    public void reset() {
        // Only impression and learn-more events are forwarded. A learn-more tap counts as a click
        // for both the interaction listener and the tracker, and landingUrl is ignored.
        videoCardAd = new VideoCardAd(AbstractAd.getAppContext(), getAdPlacement(), new VideoCardAd.BrandVideoCardAdListener() {
            @Override
            public void onImpression() {
                adTracker.onAdImpression(VideoCardBannerAd.this);
            }

            @Override
            public void onLearnMore(String landingUrl) {
                interactionListener.onAdClicked(VideoCardBannerAd.this);
                adTracker.onAdClicked(VideoCardBannerAd.this);
            }

            @Override
            public void onKeyPercentProgress(float percent) {
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onFinished() {
            }
        });

        // The learn-more button is shown, the skip button is hidden and horizontal video is
        // allowed.
        videoCardAd.setRequestMode(2);
        videoCardAd.setHorizontalVideoForbidden(false);
        videoCardAd.setShowLearnMoreButton(true);
        videoCardAd.setShowSkipButton(false);
        videoCardAd.setVideoScaleType(1);
    }
}
