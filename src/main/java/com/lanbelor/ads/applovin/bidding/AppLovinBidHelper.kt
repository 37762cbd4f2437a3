package com.lanbelor.ads.applovin.bidding

import com.applovin.biddingkit.applovin.AppLovinBidder
import com.applovin.biddingkit.gen.Bid

/**
 * Callbacks of an AppLovin bid request.
 */
object AppLovinBidHelper {
    interface BidListener {
        fun onBidSuccess(appLovinBidder: AppLovinBidder, auctionID: String, bid: Bid)
        fun onBidFailed(errMsg: String)
    }
}
