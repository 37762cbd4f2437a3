/*
 * Receives bid results from the bidding kit and reposts them onto the main thread through
 * MainHandler. A valid bid is stored on the adapter, priced, reported to analytics and listeners,
 * and then either turned into an ad at once or left pending for the adapter's show/close
 * callbacks.
 */
package com.lanbelor.ads.facebook.bidding

import android.text.TextUtils
import com.facebook.biddingkit.bidders.a_2
import com.facebook.biddingkit.gen.c
import com.lanbelor.ads.ad.adapter.parallel.matcher.WinRateOptimizationDelegate

internal class BidResponseListener(
    private val adapter: FacebookBiddingAdapter
) : a_2 {

    /**
     * Posts instead of handling inline, so the adapter is only touched on the main looper,
     * whatever thread the kit calls from.
     */
    override fun a(response: c?) {
        MainHandler.mainHandler.post(Runnable { handleBidResponse(response, adapter) })
    }

    override fun handleBidResponseFailure(failure: String?) {
        MainHandler.mainHandler.post(Runnable { handleBidFailure(adapter, failure) })
    }

    companion object {

        private fun handleBidResponse(response: c?, adapter: FacebookBiddingAdapter) {
            if (response == null) {
                adapter.reportFailure("facebook bidResponse is null.")
                return
            }
            // A bid with no placement id or payload cannot build an ad, so it fails before any
            // adapter state changes.
            if (TextUtils.isEmpty(response.placementId) || TextUtils.isEmpty(response.payload)) {
                adapter.reportFailure("facebook bid is invalid.")
                return
            }
            adapter.bidResponse = response
            adapter.setEcpm((response.price / 100).toDouble())
            adapter.pendingBid = response
            BiddingAnalysis.onBidValueGet(adapter)
            adapter.listeners.forEach { it.onAdLoaded(adapter) }
            // When isReady is false the creative loads now; otherwise pendingBid waits for
            // onAdShown or onAdClosed to decide.
            if (!adapter.isReady()) {
                WinRateOptimizationDelegate.log("FBBiddingAdapter ${adapter.getAmberPlacementId()},${adapter.adPlacement} 不拦截")
                adapter.createAdForBid(response)
            } else {
                WinRateOptimizationDelegate.log("FBBiddingAdapter ${adapter.getAmberPlacementId()},${adapter.adPlacement} 拦截")
            }
        }

        private fun handleBidFailure(adapter: FacebookBiddingAdapter, failure: String?) {
            adapter.reportFailure(failure)
        }
    }
}
