package com.zenbevio.biddingkit.bidders;

import androidx.annotation.Nullable;

import com.zenbevio.biddingkit.gen.BidResult;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry2;

import org.json.JSONObject;

/**
 * Returns its result synchronously from requestBid, unlike AsyncBidder. It is also told, per
 * placement, when a bid is requested, succeeds or fails. The waterfall entry passed with each
 * notice may be null, so implementations must cope with its absence.
 */
public interface WaterfallBidder extends Bidder2 {
    /**
     * Requests a bid.
     *
     * @param placementId placement ID
     *
     * @return the bid result
     */
    BidResult requestBid(String placementId);

    /**
     * Returns the payload.
     *
     * @param placementId placement ID
     *
     * @return payload
     */
    JSONObject getPayload(String placementId);

    /**
     * Notifies the bidder that a bid is being requested.
     *
     * @param placementId   placement ID
     * @param failedEntry   waterfall entry indicated a failure
     * @param failureReason reason for the failure
     */
    void onBidRequested(
            String placementId, @Nullable WaterfallEntry2 failedEntry, String failureReason
    );

    /**
     * Notifies the bidder that a bid was successful.
     *
     * @param placementId  placement ID
     * @param winningEntry waterfall entry indicating the success
     * @param response     response
     */
    void onBidSucceeded(String placementId, @Nullable WaterfallEntry2 winningEntry, String response);

    /**
     * Notifies the bidder with an error.
     *
     * @param placementId placement ID
     * @param errorEntry  waterfall entry indicating the error
     * @param errorReason reason for the error
     */
    void onBidFailed(String placementId, @Nullable WaterfallEntry2 errorEntry, String errorReason);
}
