package com.zenbevio.biddingkit.waterfall;

import androidx.annotation.Nullable;

import com.zenbevio.biddingkit.gen.BidResult;

/**
 * One entry of a bidding waterfall: the bid behind it, its price in CPM cents and its name.
 */
public interface WaterfallEntry2 {
    @Nullable
    BidResult getBid();

    double getCPMCents();

    String getEntryName();
}
