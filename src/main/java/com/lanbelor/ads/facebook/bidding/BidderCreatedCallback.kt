/*
 * Receives the bidder built for an adapter. A null bidder fails the adapter; otherwise the request
 * is counted in analytics and bidding starts with a BidResponseListener bound to that same
 * adapter.
 */
package com.lanbelor.ads.facebook.bidding

import com.facebook.biddingkit.bidders.c

internal class BidderCreatedCallback(
    private val adapter: FacebookBiddingAdapter
) : (c?) -> Unit {

    override fun invoke(bidder: c?) {
        onBidderCreated(bidder)
    }

    private fun onBidderCreated(bidder: c?) {
        if (bidder == null) {
            adapter.reportFailure("Auction bidder Create is null.")
        } else {
            adapter.getAnalytics().onRequest()
            BiddingAnalysis.onRequestBid(adapter)
            bidder.a(BidResponseListener(adapter))
        }
    }
}
