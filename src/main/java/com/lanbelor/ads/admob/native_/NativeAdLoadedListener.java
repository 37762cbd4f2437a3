/*
 * Forwards each native ad delivered by the AdLoader to the owning AdmobNativeAd's loadNativeAd.
 */
package com.lanbelor.ads.admob.native_;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final AdmobNativeAd renderer;

    public NativeAdLoadedListener(AdmobNativeAd renderer) {
        this.renderer = renderer;
    }


    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        renderer.loadNativeAd(nativeAd);
    }
}
