/*
 * A bid result that can also be told whether it won or lost.
 */
package com.zenbevio.biddingkit.gen;

public interface BidOutcome extends BidResult {
    void notifyLoss();

    void notifyWin();
}
