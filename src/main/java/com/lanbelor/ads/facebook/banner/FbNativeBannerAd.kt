/*
 * Runs a Facebook NativeBannerAd as a banner. The constructor calls reset, which creates the SDK
 * ad and a load config carrying a listener. requestAd optionally adds a bid token, notifies the
 * load listener and bid analysis, and starts the SDK load. The SDK callbacks then feed the load
 * listener, the interaction listener, adTracker, eCPM and ad value reporting. createView inflates
 * and binds the view once through FbBannerViewBinder.
 */
package com.lanbelor.ads.facebook.banner

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.banner.base.ImpressionBannerAd
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis
import com.lanbelor.ads.facebook.util.FbUtils
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog
import com.lanbelor.ads.value.EcpmReporter
import com.lanbelor.ads.value.v3.AdValueEventManager
import com.lanbelor.ads.view.AdViewWrapper

class FbNativeBannerAd(
    private val context: Context,
    ownerController: ControllableAd,
    val bid: String? = null
) : ImpressionBannerAd(context, ownerController), AdTrackProvider {
    /**
     * Read by FbBannerViewBinder when binding. Only reset replaces it.
     */
    var nativeBannerAd: NativeBannerAd? = null
        private set
    /**
     * Assigned only in reset. Because init runs reset, it is set before requestAd can use it.
     */
    private lateinit var loadConfigBuilder: NativeAdBase.NativeAdLoadConfigBuilder

    private val viewBinder = FbBannerViewBinder(interactionListener)

    init {
        reset()
    }

    fun requestAd(bidToken: String?) {
        AmberLog.debug(FbBannerTags.tag + " loadAd")

        // A null or empty token, such as the "" from FacebookController, leaves the config without
        // a bid.
        if (!TextUtils.isEmpty(bidToken)) {
            loadConfigBuilder.withBid(bidToken)
        }

        loadListener.onAdLoaded(this)

        BiddingAnalysis.onBidWin(this)

        nativeBannerAd?.loadAd(loadConfigBuilder.build())
        adTracker.onAdRequested(this)
    }

    fun loadWithBid(bid: String) {
        requestAd(bid)
    }

    override fun getTrackListener(): AdTrackListenerImpl {
        return adTracker
    }

    /**
     * Loading starts only through requestAd or loadWithBid.
     */
    override fun loadAd() {
    }

    override fun releaseResources() {
        nativeBannerAd?.destroy()
        // Observers are notified after the SDK ad is destroyed.
        notifyObservers()
    }

    override fun createView(group: ViewGroup?): View? {
        // The view is built once and cached in adView, so later calls return it even when given a
        // different group.
        if (adView == null) {
            adView = viewBinder.inflateView(AbstractAd.getAppContext(), group)
            // The inflated layout is wrapped in AdViewWrapper unless it is one already, and the
            // wrapper is what bindView receives.
            if (adView !is AdViewWrapper) {
                adView = AdViewWrapper(AbstractAd.getAppContext(), null, 0, adView!!, this)
            }
            adView?.let { viewBinder.bindView(it, this) }
        }

        return adView
    }

    override fun reset() {
        AmberLog.debug(FbBannerTags.tag + " initAd placementId = " + sdkPlacementId)
        // Any previous SDK ad is destroyed first, so repeated resets do not keep the old instance
        // alive.
        nativeBannerAd?.let {
            it.destroy()
            nativeBannerAd = null
        }
        // The placement id is derived by FbUtils from the SDK placement id, the constructor's bid
        // and the test placement id.
        nativeBannerAd = NativeBannerAd(AbstractAd.getAppContext(), FbUtils.buildPlacementId(sdkPlacementId, bid, sdkTestPlacementId))
        // The listener is attached through the load config, so its callbacks follow the
        // loadAd(build()) call in requestAd.
        loadConfigBuilder = nativeBannerAd!!.buildLoadAdConfig().withAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Report the load failure only once.
                if (!visible) {
                    visible = true
                    loadListener.onAdLoadFailed(
                        this@FbNativeBannerAd, AdError2.newError(
                            this@FbNativeBannerAd,
                            adError.errorCode,
                            adError.errorMessage
                        )
                    )
                }
            }

            override fun onAdLoaded(ad: Ad) {
                // The same once-flag as onError, so a load is reported as started or failed once.
                if (!visible) {
                    visible = true
                    loadListener.onAdLoadStart(this@FbNativeBannerAd)
                }
            }

            override fun onAdClicked(ad: Ad) {
                // A click goes to both the interaction listener and adTracker.
                interactionListener.onAdClicked(this@FbNativeBannerAd)
                adTracker.onAdClicked(this@FbNativeBannerAd)
            }

            override fun onLoggingImpression(ad: Ad) {
                // Each logged impression is tracked, then given to eCPM resolution, ad value
                // reporting and bid analysis, in that order.
                adTracker.onAdImpression(this@FbNativeBannerAd)

                EcpmReporter.resolveEcpm(this@FbNativeBannerAd)
                AdValueEventManager.getInstance().onAdValue(this@FbNativeBannerAd)

                BiddingAnalysis.onBidShown(this@FbNativeBannerAd)
            }
        })

    }
}
