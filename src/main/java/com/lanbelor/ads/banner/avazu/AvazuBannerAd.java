/*
 * Wraps the SDK AdView as a banner on top of an impression-tracking banner base. The constructor
 * calls reset, which picks an AdSize from adType, destroys any previous AdView, and builds a new
 * one with the SDK ids. reset also installs a listener that forwards load and click callbacks to
 * the base class's listeners. The visible flag lets only the first load success or failure reach
 * loadListener.
 */
package com.lanbelor.ads.banner.avazu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.avazusdk.banner.AdSize;
import com.lanbelor.ads.avazusdk.banner.AdView;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.banner.base.ImpressionBannerAd;
import com.lanbelor.ads.utils.AmberLog;

public class AvazuBannerAd extends ImpressionBannerAd {

    public final String tag = AvazuBannerAd.class.getSimpleName();

    public AdView adView6;

    public AvazuBannerAd(@NonNull Context context, @NonNull ControllableAd ownerController) {
        super(context, ownerController);


        // reset reads adType and the id fields here, so it sees whatever values the superclass
        // constructor left.
        reset();
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void reset() {
        AmberLog.debug(tag + "initAd==>OrbitAppId " + amberAppId + " OrbitAdUnitId " + amberPlacementId + " SdkAppId " + sdkAppId + " SdkPlacementId " + sdkPlacementId);


        AdSize adSize;
        // 1001 and any unlisted type get the 50-high banner; only 1003 gets the 250-high one.
        switch (adType) {
            case 1001:

                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case 1003:
                adSize = AdSize.BANNER_HEIGHT_250;

                break;
            default:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
        }

        // The previous view is destroyed before replacement, so repeated reset calls do not leave
        // older AdViews alive.
        if (adView6 != null) {
            adView6.destroy();
            adView6 = null;
        }
        adView6 = new AdView(AbstractAd.getAppContext(), sdkAppId, sdkPlacementId, adSize);

        adView6.setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailure(Ad ad, AdError error) {
                // Whichever of success or failure arrives first sets visible, and later load
                // callbacks of either kind are ignored.
                if (!visible) {
                    visible = true;
                    loadListener.onAdLoadFailed(AvazuBannerAd.this, AdError2.newError(AvazuBannerAd.this, error.getErrorCode(), error.getErrorMessage()));
                }
            }

            @Override
            public void onAdRequest(Ad ad) {

                loadListener.onAdLoaded(AvazuBannerAd.this);

            }

            @Override
            public void onAdLoadSuccess(Ad ad) {
                if (!visible) {
                    visible = true;
                    // The view is bound before loadListener is notified, so the listener sees an
                    // ad that already holds its view.
                    bindAdView(adView6);
                    loadListener.onAdLoadStart(AvazuBannerAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                interactionListener.onAdClicked(AvazuBannerAd.this);
            }

            @Override
            public void onAdShow(Ad ad) {

            }

            @Override
            public void onAdClose(Ad ad) {

            }
        });


    }

    @Override
    public void releaseResources() {
        // Destroys the view but keeps the reference; observers are notified either way.
        if (adView6 != null) {
            adView6.destroy();
        }

        notifyObservers();
    }
}
