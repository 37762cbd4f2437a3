// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit; no coordinates are served): the minified names the app
// calls, with only the members it calls; no bid is ever made.
// a_2 holds the kit's background executor, e.
package com.facebook.biddingkit.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class a_2 {
    public static final Executor e = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "BiddingKit");
        thread.setDaemon(true);
        return thread;
    });

    private a_2() {
    }
}
