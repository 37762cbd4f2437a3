/*
 * Adapts an AdMob NativeAdView to the NativeAdViewWrapper contract. Each setter registers the
 * given asset view on the NativeAdView, getViewGroup exposes that same view for layout, and
 * bindNativeAd attaches the wrapped ad to it.
 */
package com.lanbelor.ads.admob.native_

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class AdMobNativeAdViewWrapper(val nativeAdView: NativeAdView) : NativeAdViewWrapper() {
    override fun getViewGroup(): ViewGroup {
        return nativeAdView
    }

    override fun setMediaView(mediaView: MediaView?) {
        nativeAdView.mediaView = mediaView
    }

    override fun setHeadlineView(headlineView: View?) {
        nativeAdView.headlineView = headlineView
    }

    override fun setIconView(iconView: View?) {
        nativeAdView.iconView = iconView
    }

    override fun setBodyView(bodyView: View?) {
        nativeAdView.bodyView = bodyView
    }

    override fun setCallToActionView(callToActionView: View?) {
        nativeAdView.callToActionView = callToActionView
    }

    override fun bindNativeAd(source: NativeAdWrapper) {
        // The cast succeeds only for a wrapper whose getSource returns an AdMob NativeAd, such as
        // AdMobNativeAdWrapper; any other source throws ClassCastException.
        nativeAdView.setNativeAd(source.getSource() as NativeAd)
    }
}
