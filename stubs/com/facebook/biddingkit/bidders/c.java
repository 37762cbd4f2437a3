// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// c is a bidder that answers a listener.
package com.facebook.biddingkit.bidders;

public interface c {
    /** Asks for a bid; the answer goes to the listener. */
    void a(a_2 listener);
}
