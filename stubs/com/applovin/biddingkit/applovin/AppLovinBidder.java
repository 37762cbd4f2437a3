// Stand-in for the AppLovin Bidding Kit (com.applovin.biddingkit; no coordinates are served): only the names and members
// the app calls; no bid is ever made.
package com.applovin.biddingkit.applovin;

import com.applovin.biddingkit.waterfall.Waterfall;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

public final class AppLovinBidder {
    private AppLovinBidder() {
    }

    /** Would tell AppLovin's servers which entry won the auction; there is no server to tell. */
    public void notifyDisplayWinner(Waterfall waterfall, WaterfallEntry winner, String auctionId) {
    }
}
