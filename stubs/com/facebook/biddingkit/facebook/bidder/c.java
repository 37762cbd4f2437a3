// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// c is the Facebook bidder; c.b is its builder: x(boolean) test mode, c() builds.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.a_2;
import com.facebook.biddingkit.gen.f;

public final class c implements com.facebook.biddingkit.bidders.c {
    private c() {
    }

    /** No bid can be had without Facebook's servers: the listener hears of a no-fill failure. */
    @Override
    public void a(a_2 listener) {
        listener.handleBidResponseFailure("No fill");
    }

    public static final class b {
        public b(String adUnitId, String placementId, f adFormat, String bidToken) {
        }

        public b x(boolean testMode) {
            return this;
        }

        public com.facebook.biddingkit.bidders.c c() {
            return new c();
        }
    }
}
