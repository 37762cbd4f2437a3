package com.lanbelor.ads.facebook.bidding;

import com.facebook.biddingkit.waterfall.a_2;
import com.facebook.biddingkit.waterfall.b;

import java.util.SortedSet;
import java.util.TreeSet;

public class BidWaterfall implements a_2 {

    public SortedSet<b> bids = new TreeSet<b>();

    /**
     * Add a bid to the waterfall
     */
    @Override
    public void a(com.facebook.biddingkit.gen.b bid) {
        bids.add(new BidEntry(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public void b(b entry) {
        bids.add(entry);
    }

    /**
     * Retrieves the bid with the highest paying CPM (price)
     */
    public b getTopEntry() {
        // Highest CPM because BidEntry sorts descending; TreeSet.first throws
        // NoSuchElementException when no bid was added.
        return bids.first();
    }

    /**
     * Create a copy of this waterfall
     */
    @Override
    public a_2 createWaterfallCopy() {
        // The copy holds the same entry objects, not duplicates of them.
        a_2 waterfall = new BidWaterfall();
        for (b entry : bids) {
            waterfall.b(entry);
        }
        return waterfall;
    }

    public int size() {
        return bids.size();
    }

    @Override
    public Iterable<b> entries() {
        return bids;
    }
}
