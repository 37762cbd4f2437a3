/*
 * Banner ad backed by a TTAdSdk native express ad. The SDK load callback takes the first returned
 * ad, wires its click, show and render callbacks to the loader's listeners and the tracker, starts
 * rendering, and keeps the ad for bidding and destruction. For platform 50043 it then reads the
 * ad's price, stores it as ecpm on itself and on the TTInternationalController, tags the tracker
 * as bidding and tells the controller's listeners the load finished. The visible field serves as a
 * once-only guard, so only the first load success or error is reported.
 */
package com.lanbelor.ads.tt_international.banner

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.listener.core.extra.Destroyable
import com.lanbelor.ads.banner.base.ImpressionBannerAd
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.tt_international.TTInternationalController
import com.lanbelor.ads.utils.AmberLog

class TTInternationalBanner(context: Context, ownerController: ControllableAd) : ImpressionBannerAd(context, ownerController), TTAdNative.NativeExpressAdListener, Destroyable, AdTrackProvider {

    private val adNative: TTAdNative
    private var nativeAd: TTNativeExpressAd? = null

    init {
        adNative = TTAdSdk.getAdManager().createAdNative(context)
        reset()
    }

    /**
     * adTracker is inherited; exposing it lets TTInternationalController.reportBidEvent attach bid
     * info.
     */
    override fun getTrackListener(): AdTrackListenerImpl = adTracker

    override fun releaseResources() {
        // Destroys the SDK ad, if one was loaded, before notifying observers.
        if(nativeAd != null) {
            nativeAd?.destroy()
        }
        notifyObservers()
    }

    public override fun loadAd() {}


    override fun onError(code: Int, message: String?) {
        // Ignored once a load result has already been reported.
        if (!visible) {
            visible = true
            loadListener.onAdLoadFailed(this@TTInternationalBanner, AdError2.newError(this@TTInternationalBanner, code, message))
        }
    }

    override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
        if (visible) {
            return
        }
        visible = true
        val ads = list?.toList()
        // A null or empty list is reported as a failure with code -1.
        if (ads == null || ads.isEmpty()) {
            loadListener.onAdLoadFailed(this@TTInternationalBanner, AdError2.newError(this@TTInternationalBanner, -1, "Ads is null"))
        } else {
            val ttNativeExpressAd = ads[0]
            ttNativeExpressAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                // Every click reaches the interaction listener, but only platform 50043 records it
                // in the tracker.
                override fun onAdClicked(view: View, type: Int) {
                    interactionListener.onAdClicked(this@TTInternationalBanner)
                    // 仅平台 50043 采集广告日志
                    if(platformId == 50043) {
                        adTracker.onAdClicked(this@TTInternationalBanner)
                    }
                }

                override fun onAdShow(view: View, type: Int) {
                    // 仅平台 50043 采集广告日志
                    if(platformId == 50043) {
                        adTracker.onAdImpression(this@TTInternationalBanner)
                    }
                }

                override fun onRenderFail(view: View, message: String?, code: Int) {
                    // A render failure goes to the load listener, with the SDK code and message
                    // joined into the error text.
                    loadListener.onAdLoadFailed(this@TTInternationalBanner, AdError2.newError(this@TTInternationalBanner, -1, "$code $message"))
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    bindAdView(view)
                    loadListener.onAdLoadStart(this@TTInternationalBanner)
                }

            })
            //调用render开始进行渲染，会触发上面的渲染成功或者失败的回调
            ttNativeExpressAd.render()
            // nativeAd must be set before fetchPrice runs, since fetchPrice returns early when it
            // is null.
            nativeAd = ttNativeExpressAd
            // Pricing checks the controller's platform id, while the click and show checks use
            // this ad's platformId.
            if(controller.adPlatformId == 50043) {
                fetchPrice()
            }
        }
    }

    private var width = 0f
    private var height = 0f

    /**
     * Example: adType 1003 gives 300x250; every other type gives 320x50.
     */
    override fun reset() {
        when (adType) {
            // 1003 使用 300x250 尺寸
            1003 -> {
                width = 300f
                height = 250f
            }

            else -> {
                width = 320f
                height = 50f
            }
        }
    }

    /**
     * Called by the controller for the auction result; if no ad is loaded, nothing is sent.
     */
    fun notifyBidResult(price: Double, win: Boolean) {
        if (win) {
            nativeAd?.win(price)
        } else {
            nativeAd?.loss(price, "102", "")
        }
    }

    /**
     * 获取竞价价格
     */
    private fun fetchPrice() {
        val ad = nativeAd ?: return
        var price = -1.0
        try {
            // Example: a price of 1.2 parses to 1.2; a missing key gives the text "null", which
            // throws and leaves price at -1.0.
            price = ad.getMediaExtraInfo()["price"].toString().toDouble()
        } catch (e: Exception) {
            AmberLog.configWithThrowable("TT-International banner get price failed : price = ${ad.getMediaExtraInfo()["price"]}", e)
        }
        // The price is stored even when parsing failed, so -1.0 can reach both ecpm values.
        setEcpm(price);
        val controller = controller as TTInternationalController
        controller.setEcpm(price)
        controller.reportBidEvent(this@TTInternationalBanner)
        // Iterates the controller's copied list and passes the controller, not this banner, to
        // onAdLoaded.
        for (listener in controller.getListeners()) {
            listener?.onAdLoaded(controller)
        }
    }

}
