/*
 * Wraps an Audience Network interstitial as a framework interstitial ad. reset builds the SDK ad
 * and a load config whose listener turns SDK events into load, interaction, tracking and revenue
 * callbacks. Loading runs only through loadAdWithBid, which attaches a non-empty bid string before
 * the request. Showing and readiness go straight to the SDK ad. A callbackNotified flag lets only
 * the first load outcome reach the load listener.
 */
package com.lanbelor.ads.facebook.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.util.FbUtils;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.value.EcpmReporter;
import com.lanbelor.ads.value.v3.AdValueEventManager;

public class FacebookInterstitialAd extends ComplianceInterstitialAd implements AdTrackProvider {
    public static final String LOG_PREFIX = "FacebookInterstitialAd：";

    public InterstitialAd interstitialAd;
    @NonNull
    public InterstitialAd.InterstitialAdLoadConfigBuilder loadConfigBuilder;
    /**
     * Optional placement passed to FbUtils.resolvePlacementId together with the config's sdk and
     * test placement ids.
     */
    @Nullable
    public String placementId;

    public FacebookInterstitialAd(@NonNull Context context, @NonNull ControllableAd adController) {
        this(context, adController, null);
    }

    public FacebookInterstitialAd(@NonNull Context context, @NonNull ControllableAd adController, @Nullable String placementId) {
        super(context, adController);
        this.placementId = placementId;
        // Called from the constructor so interstitialAd and loadConfigBuilder are set before any
        // load or show.
        reset();
    }

    private void loadAdInternal(String bid) {
        AmberLog.debug(LOG_PREFIX + "loadAd");
        // A null or empty bid loads without bid data instead of attaching an empty string.
        if (!TextUtils.isEmpty(bid)) {
            loadConfigBuilder.withBid(bid);
        }
        // The request is reported here, before the SDK request; the fill arrives through the SDK's
        // onAdLoaded callback and an SDK error through onError.
        loadListener.onAdLoaded(this);
        // The bid win is recorded before the SDK request is made.
        BiddingAnalysis.INSTANCE.onBidWin(this);
        interstitialAd.loadAd(loadConfigBuilder.build());
        adTracker.onAdRequested(this);
    }

    /**
     * Does nothing; a load only starts through loadAdWithBid.
     */
    @Override
    public void loadAd() {}

    public void loadAdWithBid(@NonNull String bid) {
        loadAdInternal(bid);
    }

    /**
     * Replaces the SDK ad and its load config with fresh ones; the earlier SDK ad is not destroyed
     * here.
     */
    @Override
    public void reset() {
        AmberLog.debug(LOG_PREFIX + "initAd");
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext(), FbUtils.resolvePlacementId(sdkPlacementId, placementId, sdkTestPlacementId));
        AmberLog.info(LOG_PREFIX + "placementId = " + sdkPlacementId);
        loadConfigBuilder = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        interactionListener.onAdClosed(FacebookInterstitialAd.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Report the load failure only once
                        if (!callbackNotified) {
                            callbackNotified = true;
                            loadListener.onAdLoadFailed(FacebookInterstitialAd.this, AdError2.newError(FacebookInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shares callbackNotified with onError, so whichever of the two fires
                        // first is the only one passed on.
                        if (!callbackNotified) {
                            callbackNotified = true;
                            loadListener.onAdLoadStart(FacebookInterstitialAd.this);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        interactionListener.onAdClicked(FacebookInterstitialAd.this);
                        adTracker.onAdClicked(FacebookInterstitialAd.this);
                    }

                    // On impression the listener is told first, then the tracker, then eCPM
                    // resolution, the ad value event and finally bid-shown analysis.
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        interactionListener.onAdShown(FacebookInterstitialAd.this);
                        adTracker.onAdImpression(FacebookInterstitialAd.this);
                        EcpmReporter.resolveEcpm(FacebookInterstitialAd.this);
                        AdValueEventManager.getInstance().onAdValue(FacebookInterstitialAd.this);
                        BiddingAnalysis.INSTANCE.onBidShown(FacebookInterstitialAd.this);
                    }
                });
    }

    @Override
    public boolean isActivityReady() {
        // Readiness is the SDK's loaded state, independent of callbackNotified.
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // The activity argument is not used; the SDK ad shows itself.
        interstitialAd.show();
    }

    @Nullable
    @Override
    public AdTrackListenerImpl getTrackListener() {
        return adTracker;
    }

    @Override
    public void releaseResources() {
        // The SDK ad is destroyed only when the ad manager reports not ready, and observers are
        // notified in either case.
        if (!getAdManager().isReady()) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }

        notifyObservers();
    }
}
