/*
 * Wraps a bid (possibly null), its CPM and an entry name as a waterfall entry. The price is stored
 * as given and returned unchanged as the CPM cents value.
 */
package com.lanbelor.ads.facebook.bidding;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.waterfall.b;

public class BidEntry implements b, Comparable<BidEntry> {

    @Nullable
    public com.facebook.biddingkit.gen.b bid;
    public double cpm;
    public String entryName;

    public BidEntry(@Nullable com.facebook.biddingkit.gen.b bid, double cpm, String entryName) {
        this.bid = bid;
        this.cpm = cpm;
        this.entryName = entryName;
    }

    @Override
    public int compareTo(BidEntry o) {
        // Higher CPM sorts first. Equal CPMs return -1, never 0, so a sorted set keeps both
        // entries.
        return (o.getCPMCents() > getCPMCents()) ? 1 : -1;
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.gen.b getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpm;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }
}
