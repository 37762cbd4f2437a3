/*
 * Passes ad lifecycle events to AdRecycleManager, depending on the listener's mode. OUT listeners
 * cache loaded ads and recycle ads on close and, for some load methods, on load start. IN
 * listeners recycle ads only on load failure. The second argument to recycle differs by callback:
 * 3 on close, 2 on load start, 1 on load failure.
 */
package com.lanbelor.ads.listener.ext;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.extra.AdExtraListenerHost;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.business.AdRecycleManager;
import com.lanbelor.ads.config.AdLoadMethodUtils;
import com.lanbelor.ads.multinative.base.MultiNativeAd;

public class BusinessAdListener extends ActionAdListener {

    public BusinessAdListener(@NonNull DelegateMode actionType) {
        super(actionType);
    }

    @Override
    public void onAdClosed(@NonNull AdInfo ad) {
        if (action == DelegateMode.OUT) {
            // For a MultiNativeAd, its current inner ad decides whether to skip, but the outer ad
            // is the one passed to recycle.
            AdInfo realAd = ad instanceof MultiNativeAd ? ((MultiNativeAd) ad).getCurrentAd() : ad;
            // ads of type 2 are not recycled on close, except for platforms 50008 and 50020
            if (realAd != null
                    && realAd.getAdTypeId() == 2
                    && realAd.getAdPlatformId() != 50008
                    && realAd.getAdPlatformId() != 50020) {
                return;
            }
            // Reached when realAd is null or the skip rule does not match.
            AdRecycleManager.getInstance().recycle(ad, 3);
        }
    }

    @Override
    public void onAdLoaded(@NonNull AdInfo ad) {
        if (action == DelegateMode.OUT) {
            AdRecycleManager.getInstance().addToCache(ad);
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
        if (action == DelegateMode.OUT) {
            // Only ads that implement AdExtraListenerHost and whose load method passes
            // isLoadMethod2Or6 or isLoadMethod4Or8 are recycled when loading starts.
            if (ad instanceof AdExtraListenerHost) {
                int adSource = ad.getAdLoadMethod();
                if (AdLoadMethodUtils.isLoadMethod2Or6(adSource) || AdLoadMethodUtils.isLoadMethod4Or8(adSource)) {
                    AdRecycleManager.getInstance().recycle(ad, 2);
                }
            }
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        if (action == DelegateMode.IN) {
            AdRecycleManager.getInstance().recycle(ad, 1);
        }
    }
}
