/*
 * Adapts core ad events to a MultiNativeListener under its own names: load start becomes onLoad,
 * shown becomes onShow, click becomes onClick, close becomes onFinish, and failure becomes onError
 * with the message text. Each callback checks the listener for null first, so a wrapper built
 * without one drops all events. Ads are cast to MultiNativeAd and the extra-event binder to
 * NativeBannerManager, and any other runtime type throws ClassCastException.
 */
package com.lanbelor.ads.manager.listenertranformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdComplete;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;
import com.lanbelor.ads.manager.NativeBannerManager;
import com.lanbelor.ads.multinative.base.MultiNativeAd;
import com.lanbelor.ads.multinative.base.MultiNativeListener;

public class MultiNativeListenerWrapper implements AdListenerWithShow<AdComplete> {

    /**
     * Public and mutable, and each callback reads it anew, so reassigning it redirects later
     * events.
     */
    @Nullable
    public MultiNativeListener multiNativeListener;

    public MultiNativeListenerWrapper(@Nullable MultiNativeListener multiNativeListener) {
        this.multiNativeListener = multiNativeListener;
    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {
        if (multiNativeListener != null) {
            multiNativeListener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder binder) {
        if (multiNativeListener != null) {
            // The extra event is what reaches onClose here, while onAdClosed goes to onFinish, so
            // keep the two apart when changing this mapping.
            multiNativeListener.onClose((NativeBannerManager) binder);
        }
    }

    @Override
    public void onAdShown(@NonNull AdComplete ad) {
        if (this.multiNativeListener != null) {
            this.multiNativeListener.onShow((MultiNativeAd) ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull AdComplete ad) {
        if (this.multiNativeListener != null) {
            this.multiNativeListener.onClick((MultiNativeAd) ad);
        }
    }

    /**
     * The SDK's onAdLoaded reports the request sent, which MultiNativeListener has no callback for.
     */
    @Override
    public void onAdLoaded(@NonNull AdComplete ad) {
    }

    @Override
    public void onAdLoadStart(@NonNull AdComplete ad) {
        if (this.multiNativeListener != null) {
            this.multiNativeListener.onLoad((MultiNativeAd) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull AdComplete ad) {
        if (this.multiNativeListener != null) {
            this.multiNativeListener.onFinish((MultiNativeAd) ad);
        }
    }
}
