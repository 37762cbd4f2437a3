/*
 * Wraps a nullable bid result with a price in cents and an entry name. The natural order puts
 * higher cpmCents first, so 300 comes before 150.
 */
package com.lanbelor.ads.unity.bidding;

import androidx.annotation.Nullable;

import com.zenbevio.biddingkit.gen.BidResult;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry2;

/**
 * 竞价瀑布流参战条目。
 * 瀑布流参战条目不使用广告对象，额外的包装相关竞价的数据。
 */
public class BiddingEntry implements WaterfallEntry2, Comparable<BiddingEntry> {

    /**
     * 竞价结果对象
     */
    @Nullable
    public BidResult bid;

    public double cpmCents;

    public String entryName;


    /**
     * cpmCents is stored as given and not read from bid, so an entry with a null bid can still
     * carry a price.
     */
    public BiddingEntry(@Nullable BidResult bid, double cpmCents, String entryName) {
        this.bid = bid;
        this.cpmCents = cpmCents;
        this.entryName = entryName;
    }

    @Override
    public int compareTo(BiddingEntry entry) {
        // Entries sort by cpmCents from highest to lowest. Equal values return 0.
        return Double.compare(entry.getCPMCents(), getCPMCents());
    }

    @Nullable
    @Override
    public BidResult getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }
}
