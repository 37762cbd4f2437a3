package com.zenbevio.biddingkit.bidders;

/**
 * Common base of AsyncBidder and WaterfallBidder; it requires only a name.
 */
public interface Bidder2 {
    /**
     * Returns the name of this bidder.
     *
     * @return bidder name
     */
    String getBidderName();
}
