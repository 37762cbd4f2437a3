// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// c is a bid response, told whether it won.
package com.facebook.biddingkit.gen;

public interface c extends b {
    String getPlacementId();

    String getPayload();

    void notifyWin();

    void notifyLoss();
}
