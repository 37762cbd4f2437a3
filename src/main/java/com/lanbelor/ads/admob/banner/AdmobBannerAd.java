package com.lanbelor.ads.admob.banner;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.admob.utils.AdDisplayGate;
import com.lanbelor.ads.banner.base.ImpressionBannerAd;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.privacy.ConsentChecker;
import com.lanbelor.ads.value.EcpmReporter;
import com.lanbelor.ads.value.v3.AdValueEventManager;

/**
 * Banner ad backed by an AdMob AdView. reset() builds the view, its size and its listeners, so the
 * constructor calls it before any load.
 */
public class AdmobBannerAd extends ImpressionBannerAd {

    public final String tag = AdmobBannerAd.class.getSimpleName();
    public AdDisplayGate listenerHolder = new AdDisplayGate<>(this);
    public AdView adView2;

    public AdmobBannerAd(@NonNull Context context, @NonNull ControllableAd adController) {
        super(context, adController);
        reset();
    }

    public void onAdClicked2() {

    }

    @Override
    public void releaseResources() {
        // The AdView is destroyed only when the manager does not retain the ad. Observers are
        // notified in both cases.
        if (!getAdManager().isRetained() && adView2 != null) {
            adView2.destroy();
        }

        notifyObservers();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        AmberLog.debug(tag + " loadAd");
        // The request is reported before the SDK answers, as the other platforms do.
        loadListener.onAdLoaded(this);
        adView2.loadAd(AdmobUtils.buildAdRequest(ConsentChecker.isDataCollectionAuthorized(getAppContext()), getAdOptions()));
        adTracker.onAdRequested(this);
    }

    @Override
    public void reset() {
        AmberLog.debug(tag + " initAd");

        // The previous view is destroyed before a new one is made, so repeated resets keep only
        // one AdView.
        if (adView2 != null) {
            adView2.destroy();
            adView2 = null;
        }

        // 1003 is the medium rectangle ad type
        AdSize size;
        if (adType != 1003) {
            // Every other ad type gets an adaptive banner size computed from the application
            // context.
            size = AdmobUtils.getAdaptiveBannerSize(AbstractAd.getAppContext());
        } else {
            size = AdSize.MEDIUM_RECTANGLE;
        }

        adView2 = new AdView(AbstractAd.getAppContext());
        adView2.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Forwards each paid-event value reported for this view to the shared revenue
                // reporting.
                AdmobUtils.reportAdValue(AdmobBannerAd.this, adValue);
            }
        });

        adView2.setAdSize(size);
        adView2.setAdUnitId(getLoadPlacementId());

        AmberLog.info(tag + " placementId = " + sdkPlacementId);

        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                adTracker.onAdClicked(AdmobBannerAd.this);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                interactionListener.onAdClosed(AdmobBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                if (!visible) {
                    visible = true;
                    //fail
                    loadListener.onAdLoadFailed(
                            AdmobBannerAd.this,
                            AdError2.newError(AdmobBannerAd.this, adError.getCode(), adError.getMessage())
                    );
                }
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                adTracker.onAdImpression(AdmobBannerAd.this);
                // The tracker records the impression first, then eCPM is resolved and the ad-value
                // event is sent, in that order.
                EcpmReporter.resolveEcpm(AdmobBannerAd.this);
                AdValueEventManager.getInstance().onAdValue(AdmobBannerAd.this);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (!visible) {
                    visible = true;
                    bindAdView(adView2);
                    loadListener.onAdLoadStart(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                interactionListener.onAdClicked(AdmobBannerAd.this);
            }
        });
    }
}
