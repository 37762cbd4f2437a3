// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// b is a bid.
package com.facebook.biddingkit.gen;

public interface b {
    double getPrice();

    String getBidderName();
}
