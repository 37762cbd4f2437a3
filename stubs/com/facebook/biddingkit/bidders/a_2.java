// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// a_2 is the bid response listener.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.c;

public interface a_2 {
    void a(c bidResponse);

    void handleBidResponseFailure(String failure);
}
