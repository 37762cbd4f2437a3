package com.zenbevio.biddingkit.bidders;

import com.zenbevio.biddingkit.gen.BidOutcome;

/**
 * Notified of a bidder's response.
 *
 */
public interface BidResponseListener {
    /**
     * Notifies of a bidder's response.
     *
     * @param bidOutcome       outcome of the auction
     */
    void onBidResponse(BidOutcome bidOutcome);

    /**
     * Handles error during bidding.
     *
     * @param errorMessage     error message
     */
    void handleBidResponseFailure(String errorMessage);
}
