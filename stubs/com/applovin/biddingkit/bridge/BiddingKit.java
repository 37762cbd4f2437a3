// Stand-in for the AppLovin Bidding Kit (com.applovin.biddingkit; no coordinates are served): only the names and members
// the app calls; no bid is ever made.
package com.applovin.biddingkit.bridge;

import android.content.Context;

public final class BiddingKit {
    private BiddingKit() {
    }

    public static void init(Context context) {
    }
}
