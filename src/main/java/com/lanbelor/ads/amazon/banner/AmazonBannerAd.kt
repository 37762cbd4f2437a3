/*
 * Shows a DTBAdView as a banner ad: init calls reset, which builds a new view with a listener that
 * turns three of its callbacks into load-failure, close and click reports for this ad, and
 * releaseResources destroys the view and then notifies observers.
 */
package com.lanbelor.ads.amazon.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.v0
import com.lanbelor.ads.ad.base.BaseAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.banner.base.ImpressionBannerAd
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider

class AmazonBannerAd(context: Context, ownerController: ControllableAd, private val mBidInfo: String) :
    ImpressionBannerAd(context, ownerController), AdTrackProvider {
    /**
     * Reassigned on every reset call, and init runs reset, so it holds a view from construction
     * on.
     */
    lateinit var mBanner: DTBAdView

    init {
        reset()
    }

    override fun loadAd() {}

    override fun reset() {
        val listener: v0 = object : v0() {
            override fun onAdLoaded(view: View?) {}
            override fun b(view: View?) {}
            override fun c(view: View?) {
                // impressed is inherited state; once it is true, later c callbacks report nothing,
                // so this failure goes out at most once while the flag stays set.
                if (!impressed) {
                    impressed = true
                    loadListener.onAdLoadFailed(
                        this@AmazonBannerAd, AdError2.withAd(
                            this@AmazonBannerAd, "show Amazon ad view failed"
                        )
                    )
                }
            }

            override fun d(view: View?) {}
            override fun a(view: View?) {
                interactionListener.onAdClosed(this@AmazonBannerAd)
            }

            override fun f(view: View?) {
                interactionListener.onAdClicked(this@AmazonBannerAd)
            }

            override fun g(view: View?) {}
        }
        // Built with the context from getAppContext rather than the constructor's context.
        mBanner = DTBAdView(getAppContext(), listener)
        // WRAP_CONTENT in both directions lets the view size itself to its content inside whatever
        // parent it is added to.
        mBanner.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Meets AdTrackProvider by handing out the inherited adTracker.
     */
    override fun getTrackListener(): AdTrackListenerImpl {
        return adTracker
    }

    override fun releaseResources() {
        // The view is destroyed before observers are told, so they are notified only after its
        // release.
        mBanner.destroy()
        notifyObservers()
    }
}
