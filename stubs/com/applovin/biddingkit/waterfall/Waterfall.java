// Stand-in for the AppLovin Bidding Kit (com.applovin.biddingkit; no coordinates are served): only the names and members
// the app calls; no bid is ever made.
package com.applovin.biddingkit.waterfall;

public interface Waterfall {
}
