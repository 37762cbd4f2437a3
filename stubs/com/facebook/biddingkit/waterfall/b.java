// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// b is a waterfall entry.
package com.facebook.biddingkit.waterfall;

public interface b {
    com.facebook.biddingkit.gen.b getBid();

    double getCPMCents();

    String getEntryName();
}
