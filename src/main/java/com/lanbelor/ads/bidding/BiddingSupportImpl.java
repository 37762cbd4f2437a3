/*
 * Counts a load method as bidding when BiddingCodes marks its code retryable.
 */
package com.lanbelor.ads.bidding;

import androidx.annotation.Keep;

@Keep
public class BiddingSupportImpl extends BiddingSupport {

    @Override
    public boolean isBiddingLoadMethod(int loadMethod) {
        return BiddingCodes.isRetryableCode(loadMethod);
    }
}
