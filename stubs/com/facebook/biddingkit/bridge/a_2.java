// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// a_2 is the kit's entry: d(Context) initializes it, g(boolean) sets debug mode.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static void d(Context context) {
    }

    public static void g(boolean debug) {
    }
}
