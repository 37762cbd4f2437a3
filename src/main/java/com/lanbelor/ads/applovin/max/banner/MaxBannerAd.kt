/*
 * Runs a MAX banner or medium-rectangle ad inside a FrameLayout container. reset, run from init,
 * sizes the MaxAdView, adds it to the container, attaches the MAX listener and passes the
 * controller's price to the SDK. loadAd signals onAdLoaded to loadListener before it requests the
 * ad. On the first MAX load the revenue becomes an eCPM, which is pushed to the owning
 * AppLovinAdController and its listeners before the container is bound. The visible flag lets only
 * the first load or failure through. Clicks and impressions are also sent to adTracker.
 */
package com.lanbelor.ads.applovin.max.banner

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.applovin.AppLovinAdController
import com.lanbelor.ads.banner.base.ImpressionBannerAd
import com.lanbelor.ads.protocol.PriceHolder
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog

internal class MaxBannerAd(activity: Activity, ownerController: ControllableAd) : ImpressionBannerAd(activity, ownerController), AdTrackProvider {

    /**
     * This container is what bindAdView receives, and the MaxAdView sits inside it.
     */
    private val container: FrameLayout = FrameLayout(AbstractAd.getAppContext())

    // ad type 1003 is shown in the medium rectangle format
    private val adView5: MaxAdView =
        MaxAdView(sdkPlacementId, if (adType == 1003) MaxAdFormat.MREC else MaxAdFormat.BANNER, activity)

    /**
     * container and adView5 are declared above this block, so both exist when reset runs.
     */
    init {
        reset()
    }

    /**
     * Exposes the inherited adTracker for AdTrackProvider.
     */
    override fun getTrackListener(): AdTrackListenerImpl {
        return adTracker
    }

    override fun releaseResources() {
        // The view is destroyed before observers are notified.
        adView5.destroy()
        notifyObservers()
    }

    override fun loadAd() {
        // loadListener hears onAdLoaded before the request is sent; the real result later arrives
        // in the MAX listener, which calls onAdLoadStart.
        loadListener.onAdLoaded(this)
        adView5.loadAd()
        adTracker.onAdRequested(this)
    }

    private fun reportRevenue(ad: MaxAd?) {
        // MAX revenue is per impression, so multiplying by 1000 gives eCPM: 0.002 becomes 2.0. A
        // null ad gives -1.0.
        val ecpm = ad?.let {
            it.revenue * 1000
        } ?: -1.0

        setEcpm(ecpm)

        // The cast throws ClassCastException if the owning controller is not an
        // AppLovinAdController.
        val appLovinAdController = controller as AppLovinAdController
        appLovinAdController.setEcpm(ecpm)
        appLovinAdController.reportAdEvent(this@MaxBannerAd)
        // Null entries in the controller's listener list are skipped.
        for (listener in appLovinAdController.listeners) {
            listener?.onAdLoaded(appLovinAdController)
        }
    }


    override fun reset() {
        // Type 1003 gets a fixed 300×250 dp view; all other types fill the width at 50 dp tall.
        if (adType == 1003) {

            adView5.layoutParams = FrameLayout.LayoutParams(
                AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 300),
                AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 250)
            )
        } else {
            adView5.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 50)
            )
        }

        // The view must be in the container before bindAdView, so binding the container displays
        // the ad.
        container.addView(adView5)
        adView5.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(p0: MaxAd?) {
                // The same once-flag as onAdLoadFailed.
                if (visible) {
                    return
                }
                visible = true
                // Revenue reaches the controller before the view is bound and before loadListener
                // hears onAdLoadStart.
                reportRevenue(p0)
                bindAdView(container)
                loadListener.onAdLoadStart(this@MaxBannerAd)
            }

            override fun onAdDisplayed(p0: MaxAd?) {
                // Impressions are tracked on display, not on load.
                adTracker.onAdImpression(this@MaxBannerAd)
            }

            override fun onAdHidden(p0: MaxAd?) {
            }

            override fun onAdClicked(p0: MaxAd?) {
                interactionListener.onAdClicked(this@MaxBannerAd)
                adTracker.onAdClicked(this@MaxBannerAd)
            }

            override fun onAdLoadFailed(p0: String?, error: MaxError) {
                // This shares the visible flag with onAdLoaded: after a load, later failures are
                // ignored, and after a failure, later loads are ignored.
                if (visible) {
                    return
                }
                visible = true
                loadListener.onAdLoadFailed(this@MaxBannerAd, AdError2.newError(this@MaxBannerAd, error.code, error.message))
            }

            override fun onAdDisplayFailed(p0: MaxAd?, p1: MaxError?) {
            }

            override fun onAdExpanded(p0: MaxAd?) {
            }

            override fun onAdCollapsed(p0: MaxAd?) {
            }

        })
        // When the controller has no price, no extra parameter is set; otherwise the price is sent
        // as a decimal string, so 1.5 becomes "1.5".
        val bidPrice = (controller as PriceHolder).getPrice()
        bidPrice?.let {
            adView5.setExtraParameter("jC7Fp", it.toDouble().toString())
            AmberLog.debug("ApplovinDynamicBid---> BannerAd set eCPM: %f".format(it.toDouble()))
        }
    }
}
