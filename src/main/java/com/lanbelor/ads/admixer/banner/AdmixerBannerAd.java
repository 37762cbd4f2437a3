/*
 * Wraps an SDK BannerView as a banner ad. reset builds and configures a fresh view, and that
 * view's listener forwards SDK events to loadListener, interactionListener and adTracker. loadAd
 * starts the request and records it with the tracker, and the outcome arrives later through the
 * listener. The loaded and failed callbacks share the inherited visible field as a once-flag, so
 * after either one fires, later load results are dropped. On success the view is bound, and the
 * SDK price becomes the ecpm of both this ad and its AdmixerController before the controller's
 * listeners hear about it.
 */
package com.lanbelor.ads.admixer.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sdk.api.BannerView;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.admixer.AdmixerController;
import com.lanbelor.ads.banner.base.ImpressionBannerAd;
import com.lanbelor.ads.ext.AdCallback;
import com.lanbelor.ads.protocol.AdListener2;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;

public class AdmixerBannerAd extends ImpressionBannerAd implements AdCallback, AdTrackProvider {

    @NonNull
    public BannerView bannerView;

    public AdmixerBannerAd(@NonNull Context context, @NonNull ControllableAd controller) {
        super(context, controller);

        reset();
    }

    /**
     * The controller given to the constructor must be an AdmixerController, or the cast throws
     * ClassCastException. Null entries in its listener list are skipped.
     */
    private void notifyLoaded() {
        // Setup ecpm
        setEcpm(bannerView.getPrice());

        AdmixerController controller = (AdmixerController) this.controller;
        controller.setEcpm(bannerView.getPrice());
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
        // loadListener gets onAdLoaded here, before the SDK request starts. The actual outcome
        // reaches it later as onAdLoadStart or onAdLoadFailed from the listener set in reset.
        loadListener.onAdLoaded(this);
        bannerView.prepareLoad();
        adTracker.onAdRequested(this);
    }

    @Override
    public void releaseResources() {
        bannerView.destroy();
        notifyObservers();
    }

    @Override
    public void prepare() {
        bannerView.prepareLoad();
    }

    @Override
    public void reset() {
        // The view is built from the app-wide context rather than the constructor's context, and
        // the placement is read at reset time.
        bannerView = new BannerView(AbstractAd.getAppContext());
        bannerView.setRequestMode(2);
        bannerView.setNeedPrepareView(false);
        bannerView.setPosId(getAdPlacement());
        bannerView.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView view, int price) {
                // The same once-flag as onBannerFailed.
                if (visible) {
                    return;
                }

                visible = true;
                bindAdView(view);
                notifyLoaded();
                // This runs after notifyLoaded, so controller listeners hear onAdLoaded before
                // loadListener hears onAdLoadStart.
                loadListener.onAdLoadStart(AdmixerBannerAd.this);
            }

            @Override
            public void onBannerPrepared(BannerView view) {
            }

            @Override
            public void onBannerFailed(BannerView view, int errorCode) {
                if (visible) {
                    return;
                }

                visible = true;
                loadListener.onAdLoadFailed(AdmixerBannerAd.this, AdError2.newError(AdmixerBannerAd.this, errorCode, String.valueOf(errorCode)));
            }

            @Override
            public void onBannerClicked(BannerView view) {
                interactionListener.onAdClicked(AdmixerBannerAd.this);
                adTracker.onAdClicked(AdmixerBannerAd.this);
            }

            @Override
            public void onBannerImpression(BannerView view) {
                adTracker.onAdImpression(AdmixerBannerAd.this);
            }
        });
    }
}
