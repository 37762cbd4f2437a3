/*
 * Adapts an Avazu SDK interstitial to the shared compliance interstitial base. The constructor
 * calls reset. reset builds the SDK ad from the inherited ids and attaches a listener that turns
 * SDK callbacks into loadListener and interactionListener events. Readiness, showing and release
 * are passed on to that SDK object. Display is reached through the base class's
 * onActivityAttached, which checks isActivityReady before it calls showAd.
 */
package com.lanbelor.ads.interstitial.avazu;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialAd;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.utils.AmberLog;

public class AvazuInterstitialAd extends ComplianceInterstitialAd {

    public static final String TAG = "AvazuInterstitialAd：";
    public InterstitialAd ad;

    public AvazuInterstitialAd(@NonNull Context context, @NonNull ControllableAd controller) {
        super(context, controller);
        // reset must run here because ad is null until it does, and isActivityReady, showAd and
        // releaseResources all dereference it.
        reset();
    }

    @Override
    public void loadAd() {
    }

    @Override
    public boolean isActivityReady() {
        return ad.isLoaded();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        ad.show();
    }

    @Override
    public void releaseResources() {
        AmberLog.debug(TAG+"destroy");
        ad.destroy();
        // Observers are notified only after the SDK object has been destroyed.
        notifyObservers();
    }

    @Override
    public void reset() {
        AmberLog.debug(TAG+"initAd==>"+"AmberAppId "+amberAppId+" AmberAdUnitId "+amberPlacementId+" SdkAppId "+sdkAppId+" SdkPlacementId "+sdkPlacementId);
        // The SDK ad gets the app context, amberAppId and sdkPlacementId; sdkAppId is only logged.
        // Each call replaces the field and its listener.
        ad = new InterstitialAd(AbstractAd.getAppContext(), amberAppId, sdkPlacementId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(Ad ad) {
                // callbackNotified is shared with the base class. The first of load success or
                // load failure reaches loadListener, and later ones are dropped while the flag
                // stays true.
                if (!callbackNotified){
                    callbackNotified = true;
                    loadListener.onAdLoadStart(AvazuInterstitialAd.this);
                }
            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                if (!callbackNotified) {
                    callbackNotified = true;
                    // The SDK's error code and message are copied into an AdError2 tied to this
                    // wrapper rather than to the SDK ad.
                    loadListener.onAdLoadFailed(AvazuInterstitialAd.this, AdError2.newError(AvazuInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdShow(Ad ad) {
                interactionListener.onAdShown(AvazuInterstitialAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {
                interactionListener.onAdClosed(AvazuInterstitialAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                interactionListener.onAdClicked(AvazuInterstitialAd.this);
            }

            @Override
            public void onAdRequest(Ad ad) {
                loadListener.onAdLoaded(AvazuInterstitialAd.this);
            }
        });
    }
}
