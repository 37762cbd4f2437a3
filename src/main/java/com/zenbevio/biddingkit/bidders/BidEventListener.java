/*
 * Receives the final fate of a waterfall entry for a placement: lost, timed out or won.
 */
package com.zenbevio.biddingkit.bidders;

import com.zenbevio.biddingkit.waterfall.WaterfallEntry2;

public interface BidEventListener {
    void onLoss(String placementId, WaterfallEntry2 entry);

    void onTimeout(String placementId, WaterfallEntry2 entry);

    void onWin(String placementId, WaterfallEntry2 entry);
}
