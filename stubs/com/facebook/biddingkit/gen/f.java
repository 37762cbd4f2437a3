// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// f is the ad format a Facebook bid is asked for.
package com.facebook.biddingkit.gen;

public enum f {
    NATIVE,
    NATIVE_BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
