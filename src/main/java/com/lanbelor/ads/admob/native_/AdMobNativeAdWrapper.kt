/*
 * Exposes an AdMob NativeAd through NativeAdWrapper, reading body, call to action, headline and
 * icon from the ad on each access and forwarding destroy to it.
 */
package com.lanbelor.ads.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class AdMobNativeAdWrapper(val nativeAd: NativeAd) : NativeAdWrapper() {

    override val body: String?
        get() = nativeAd.body

    override val callToAction: String?
        get() = nativeAd.callToAction

    override val headline: String?
        get() = nativeAd.headline

    override val icon: NativeAd.Image?
        get() = nativeAd.icon

    override fun destroy() {
        nativeAd.destroy()
    }

    override fun getSource(): Any {
        return nativeAd
    }

    private var nativeAdView: NativeAdView? = null

    /**
     * Creates the NativeAdView on the first call and returns that same instance afterwards, so a
     * later call with a different context still gets the view built from the first context.
     */
    override fun createView(context: Context): View {
        if (nativeAdView == null) {
            nativeAdView = NativeAdView(context)
        }
        return nativeAdView!!
    }

}
