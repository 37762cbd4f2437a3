// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// a_2 is a waterfall: a(bid) adds a bid, b(entry) adds an entry.
package com.facebook.biddingkit.waterfall;

public interface a_2 {
    void a(com.facebook.biddingkit.gen.b bid);

    void b(b entry);

    a_2 createWaterfallCopy();

    Iterable<b> entries();
}
