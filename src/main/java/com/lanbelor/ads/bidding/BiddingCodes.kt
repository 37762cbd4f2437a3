/*
 * Classifies integer result codes as retryable, bid codes, bid codes other than 50001, or the
 * special bid code 50025.
 */
package com.lanbelor.ads.bidding

import kotlin.jvm.JvmStatic

class BiddingCodes {
    companion object BidCodeChecker {
        @JvmStatic
        fun isRetryableCode(code: Int): Boolean {
            // True only for 6 through 10 inclusive, so 5 and 11 give false.
            return code in listOf(6, 7, 8, 9, 10)
        }

        @JvmStatic
        fun isBidCode(code: Int): Boolean {
            // Eight accepted values: 50001 plus the six numbered constants and specialBidCode.
            return code in listOf(50001,
                BidResultCodes.specialBidCode,
                BidResultCodes.bidCode50027,
                BidResultCodes.bidCode50035,
                BidResultCodes.bidCode50036,
                BidResultCodes.bidCode50030,
                BidResultCodes.bidCode50043,
                BidResultCodes.bidCode50041)
        }

        @JvmStatic
        fun isBidCodeExceptDefault(code: Int): Boolean {
            // Example: 50001 gives false and 50027 gives true, while a code outside isBidCode's
            // list gives false.
            return code != 50001 && isBidCode(code)
        }

        @JvmStatic
        fun isSpecialBidCode(code: Int): Boolean {
            return code == BidResultCodes.specialBidCode
        }
    }
}
