package com.zenbevio.biddingkit.bidders;

/**
 * Results arrive through the listener rather than a return value.
 */
public interface AsyncBidder extends Bidder2 {
    /**
     * Sets the listener that receives responses.
     *
     * @param bidResponseListener response listener
     */
    void setBidListener(BidResponseListener bidResponseListener);
}
