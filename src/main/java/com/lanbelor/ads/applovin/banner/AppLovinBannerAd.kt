/*
 * Wraps an AppLovinAdView in a FrameLayout for the banner framework, sized MREC for ad type 1003
 * and standard banner otherwise. The constructor lays out the view and attaches the load and click
 * listeners. The view's first load callback, success or failure, is reported once through the load
 * listener. Clicks go to the interaction listener.
 */
package com.lanbelor.ads.applovin.banner

import android.content.Context
import android.widget.FrameLayout
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdkUtils
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.banner.base.ImpressionBannerAd

class AppLovinBannerAd(context: Context, ownerController: ControllableAd) : ImpressionBannerAd(context, ownerController) {
    val container = FrameLayout(AbstractAd.getAppContext())
    /**
     * The size is fixed when the view is built from adType, so it cannot change later.
     */
    private val adView4 = AppLovinAdView(
            if (adType == 1003) AppLovinAdSize.MREC else AppLovinAdSize.BANNER, AbstractAd.getAppContext())

    init {
        reset()
    }

    /**
     * Issues no load request; results arrive only through the listener set up in reset.
     */
    override fun loadAd() {}

    override fun releaseResources() {
        // Destroys the AppLovin view first, then notifies observers.
        adView4.destroy()
        notifyObservers()
    }

    override fun reset() {
        // Height in dp: the MREC height for type 1003, otherwise 50. It is converted to pixels for
        // the layout.
        val adHeight = if (adType == 1003) AppLovinAdSize.MREC.height else 50
        val layoutHeight = AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), adHeight)
        adView4.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                layoutHeight)
        container.addView(adView4)
        adView4.setAdLoadListener(object : AppLovinAdLoadListener {
            override fun adReceived(appLovinAd: AppLovinAd?) {
                // The shared visible flag lets only the first callback of either kind through.
                // Later receives or failures are ignored.
                if (visible) return
                visible = true
                bindAdView(container)
                loadListener.onAdLoadStart(this@AppLovinBannerAd)
            }

            override fun failedToReceiveAd(i: Int) {
                if (visible) return
                visible = true
                // The SDK's integer code is used both as the error code and, as a string, as its
                // message.
                loadListener.onAdLoadFailed(this@AppLovinBannerAd,
                        AdError2.newError(this@AppLovinBannerAd,
                                i,
                                Integer.toString(i)))
            }
        })
        adView4.setAdClickListener { ad: AppLovinAd? -> interactionListener.onAdClicked(this@AppLovinBannerAd) }
    }
}
