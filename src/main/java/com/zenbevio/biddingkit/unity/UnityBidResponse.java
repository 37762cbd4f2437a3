/*
 * Holds one parsed bid. The constructor reads the top-level id and the first bid of the first
 * seatbid from the JSON body, and the getters expose those values to the bidding kit and to
 * UnityNotifier for its notification URLs.
 */
package com.zenbevio.biddingkit.unity;

import com.zenbevio.biddingkit.gen.BidResult;
import com.zenbevio.biddingkit.http.client.HttpResponse2;
import com.zenbevio.biddingkit.logging.AdLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityBidResponse implements BidResult {
    public static final String TAG = "UnityBid";
    public String payload = "";
    public double price = 0;
    public String placementId = "";
    public String currency = "";
    public String lossUrl = "";
    public String winUrl = "";
    public String billingUrl = "";
    public String auctionId = "";


    public UnityBidResponse(HttpResponse2 httpResponse) {
        // Fields are assigned in order, so if a later key is missing, earlier ones keep their
        // parsed values and the rest stay at their initial defaults, including an empty currency.
        try {
            JSONObject json = new JSONObject(httpResponse.getBody());
            JSONArray seatbid = json.getJSONArray("seatbid");
            JSONObject bidder = seatbid.getJSONObject(0);
            JSONArray bid = bidder.getJSONArray("bid");
            JSONObject optimalBid = bid.getJSONObject(0);
            auctionId = json.getString("id");
            lossUrl = optimalBid.getString("lurl");
            billingUrl = optimalBid.getString("burl");
            winUrl = optimalBid.getString("nurl");
            payload = optimalBid.getString("adm");
            // The price is scaled by 100, so a JSON price of 1.25 is stored as 125.0.
            price = optimalBid.getDouble("price") * 100;
            placementId = "";
            currency = "USD";
        } catch (Exception e) {
            // Log error.
            AdLog.logErrorWithCause(TAG, "Failed to parse response body", e);
        }
    }

    public String getAuctionId() { return auctionId; }
    public String getBillingUrl() {
        return billingUrl;
    }
    public String getLossUrl() {
        return lossUrl;
    }
    public String getWinUrl() {
        return winUrl;
    }

    @Override
    public String getBidderName() {
        // Reads the static, non-final UnityBidder.bidderName at call time.
        return UnityBidder.bidderName;
    }
    @Override
    public String getCurrency() {
        return currency;
    }
    @Override
    public String getPayload() {
        return payload;
    }
    @Override
    public double getPrice() {
        return price;
    }
    @Override
    public String getPlacementId() { return placementId; }

}
