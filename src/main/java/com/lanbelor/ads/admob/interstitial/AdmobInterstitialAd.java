/*
 * Wraps the Google Mobile Ads interstitial for this ad framework. loadAd reports the request to
 * loadListener, starts InterstitialAd.load with a request built from the consent check and
 * getAdOptions(), and records the request on adTracker. A LoadCallback bound to this instance
 * receives the result. The first result flips the owner's callbackNotified flag; on success the
 * callback stores the ad and attaches a FullScreenCallback and a PaidEventListener, which route
 * clicks, dismissals, show failures, impressions and paid values back to the owner. showAd hands
 * AdDisplayGate a show action for the stored ad and a fallback that reports a show failure with
 * code -1.
 */
package com.lanbelor.ads.admob.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.admob.utils.AdDisplayGate;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.privacy.ConsentChecker;
import com.lanbelor.ads.value.EcpmReporter;
import com.lanbelor.ads.value.v3.AdValueEventManager;

public class AdmobInterstitialAd extends ComplianceInterstitialAd {

    /**
     * Prefix for every log line here; messages are appended directly after it, as in "loadAd".
     */
    public static final String TAG = "AdmobInterstitialAd\uff1a";

    /**
     * Stays null until LoadCallback.onAdLoaded stores the ad; the show lambda in showAd
     * dereferences it.
     */
    @Nullable
    public InterstitialAd interstitialAd; // Loaded ad
    public AdDisplayGate<InterstitialAd> listenerHolder = new AdDisplayGate<>(this);
    /**
     * Field initializers run after the super constructor returns and before reset(), so this
     * captures whatever getActivity() gives at construction time.
     */
    public Activity activity = getActivity();

    public AdmobInterstitialAd(@NonNull Context context, @NonNull ControllableAd adController) {
        super(context, adController);
        // reset() only logs here; all SDK work starts in loadAd.
        reset();
    }

    @Override
    public boolean isActivityReady() {
        // Readiness is judged by the gate against the current ad, which may still be null before a
        // load succeeds.
        return listenerHolder.isReady(interstitialAd);
    }

    @Override
    public void releaseResources() {
        // Only observers are notified; the stored interstitialAd reference is left as it is.
        notifyObservers();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        AmberLog.debug(TAG + "loadAd");
        // The request is reported before the SDK answers, as the other platforms do.
        loadListener.onAdLoaded(this);
        // A new LoadCallback is made per load, but the guard it checks is the owner's
        // callbackNotified, so that flag spans every load made on this instance.
        InterstitialAd.load(getAppContext(), getLoadPlacementId(),
                AdmobUtils.buildAdRequest(ConsentChecker.isDataCollectionAuthorized(getAppContext()), getAdOptions()),
                new LoadCallback(this));
        adTracker.onAdRequested(this);
    }


    @Override
    public void reset() {
        AmberLog.debug(TAG + "initAd");
        AmberLog.info(TAG + "placementId = " + sdkPlacementId);
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // The first lambda runs interstitialAd.show on the activity passed in, not on the activity
        // field.
        listenerHolder.showOrFallback(
                () -> interstitialAd.show(activity),
                () -> interactionListener.onAdShowFailed(
                        AdmobInterstitialAd.this,
                        AdError2.newError(AdmobInterstitialAd.this, -1, "No Match Privacy Policy")
                )
        );
    }

    /**
     * Static nested classes keep an explicit owner reference instead of an implicit outer
     * instance; the nested listeners reach the ad through loadCallback.owner.
     */
    public static class LoadCallback extends InterstitialAdLoadCallback {

        public final AdmobInterstitialAd owner;

        public LoadCallback(AdmobInterstitialAd owner) {
            this.owner = owner;
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Only the first outcome, success or failure, reaches loadListener; later results are
            // dropped.
            if (!owner.callbackNotified) {
                owner.callbackNotified = true;
                owner.interstitialAd = interstitialAd;
                // Listeners are attached before onAdLoadStart so any show triggered by that
                // notification already has its callbacks in place.
                interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
                interstitialAd.setOnPaidEventListener(new PaidEventListener(this));
                owner.loadListener.onAdLoadStart(owner);
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
            if (!owner.callbackNotified) {
                owner.callbackNotified = true;
                // fail
                owner.loadListener.onAdLoadFailed(
                        owner,
                        AdError2.newError(owner, loadError.getCode(), loadError.getMessage())
                );
            }
        }

        /**
         * Sends each paid event to AdmobUtils.reportAdValue for the owning ad.
         */
        public static class PaidEventListener implements OnPaidEventListener {

            public final LoadCallback loadCallback;

            public PaidEventListener(LoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }


            @Override
            public void onPaidEvent(AdValue value) {
                AdmobUtils.reportAdValue(loadCallback.owner, value);
            }
        }

        public static class FullScreenCallback extends FullScreenContentCallback {

            public final LoadCallback loadCallback;

            public FullScreenCallback(LoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdClicked() {
                // Code to be invoked when the user clicks on the ad.
                loadCallback.owner.interactionListener.onAdClicked(loadCallback.owner);
                // A click goes to both the interaction listener and adTracker.
                loadCallback.owner.adTracker.onAdClicked(loadCallback.owner);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Code to be invoked when the ad dismissed full screen content.
                loadCallback.owner.interactionListener.onAdClosed(loadCallback.owner);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Code to be invoked when the ad failed to show full screen content
                loadCallback.owner.interactionListener.onAdShowFailed(
                        loadCallback.owner,
                        AdError2.newError(loadCallback.owner, adError.getCode(), adError.getMessage())
                );
            }

            /**
             * Left empty; the ad is reported as shown from onAdImpression instead.
             */
            @Override
            public void onAdShowedFullScreenContent() {
                // Code to be invoked when the ad showed full screen content
            }

            @Override
            public void onAdImpression() {
                // Code to be invoked when the ad records an impression.
                loadCallback.owner.interactionListener.onAdShown(loadCallback.owner);
                // Impression is counted before the eCPM is resolved and before the value event is
                // sent.
                loadCallback.owner.adTracker.onAdImpression(loadCallback.owner);
                EcpmReporter.resolveEcpm(loadCallback.owner);
                AdValueEventManager.getInstance().onAdValue(loadCallback.owner);
            }
        }
    }
}
