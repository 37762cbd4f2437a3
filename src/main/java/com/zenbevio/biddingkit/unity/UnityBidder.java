/*
 * Runs a Unity bid for a waterfall entry and routes the later auction outcome to a per-entry
 * UnityNotifier. requestBid registers a notifier under the entry id, posts a JSON bid request
 * built from the shared Builder to the configured URL, parses the reply and attaches it to that
 * notifier. The three outcome callbacks look the notifier up by entry name, so they reach it only
 * if requestBid ran first for the same key; otherwise they log an error and send nothing.
 */
package com.zenbevio.biddingkit.unity;

import androidx.annotation.Nullable;

import com.zenbevio.biddingkit.bidders.Bidder2;
import com.zenbevio.biddingkit.bidders.WaterfallBidder;
import com.zenbevio.biddingkit.bridge.BiddingKit2;
import com.zenbevio.biddingkit.gen.AdFormat;
import com.zenbevio.biddingkit.gen.AuctionType;
import com.zenbevio.biddingkit.gen.BidResult;
import com.zenbevio.biddingkit.http.client.HttpResponse2;
import com.zenbevio.biddingkit.http.util.HttpRequestHelper;
import com.zenbevio.biddingkit.logging.AdLog;
import com.zenbevio.biddingkit.utils.DeviceUtils;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnityBidder implements WaterfallBidder {
    public static final String TAG = "UnityBidder";
    public static String bidderName = "UNITY_BIDDER";

    public final Builder builder;
    public final UnityConfig config;

    /**
     * Keyed by entry id in requestBid and by entry name in the callbacks; the constructor wraps it
     * as a synchronized map so each single put or get is synchronized.
     */
    public Map<String, UnityNotifier> notifiers;

    public UnityBidder(Builder builder) {
        this.builder = builder;
        this.notifiers = Collections.synchronizedMap(new HashMap<>());
        // The string from BiddingKit2.getAppId() is handed to UnityConfig as its JSON
        // configuration; if it is empty or unparsable, the bid URL stays at the system property or
        // the default.
        config = new UnityConfig(BiddingKit2.getAppId());
    }

    @Override
    public String getBidderName() {
        return bidderName;
    }

    @Override
    public void onBidRequested(String requestId, @Nullable WaterfallEntry2 winnerEntry, String entryName) {
        // A null winner stops here after logging; onBidSucceeded has no such guard and passes a
        // possibly null entry on to the notifier.
        if (winnerEntry == null) {
            AdLog.logError(TAG, "Received null winner entry to notify in display winner");
            return;
        }

        UnityNotifier unityNotifier = notifiers.get(entryName);
        if (unityNotifier != null) {
            unityNotifier.onWin(requestId, winnerEntry);
        } else {
            // The new Throwable records the caller's stack in the log; nothing is thrown.
            AdLog.logErrorWithCause(TAG, "Unity Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void onBidFailed(String requestId, @Nullable WaterfallEntry2 winnerEntry, String entryName) {
        if (winnerEntry == null) {
            AdLog.logError(TAG, "Received null winner entry to notify in display winner");
            return;
        }

        UnityNotifier unityNotifier = notifiers.get(entryName);
        if (unityNotifier != null) {
            unityNotifier.onLoss(requestId, winnerEntry);
        } else {
            AdLog.logErrorWithCause(TAG, "Unity Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void onBidSucceeded(String requestId, @Nullable WaterfallEntry2 winnerEntry, String entryName) {
        UnityNotifier unityNotifier = notifiers.get(entryName);
        if (unityNotifier != null) {
            unityNotifier.onTimeout(requestId, winnerEntry);
        } else {
            AdLog.logErrorWithCause(TAG, "Unity Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public JSONObject getPayload(String requestId) {
        // Sets requestId on the shared builder before building, so the payload reads the last id
        // set; requestBid passes the entry id here.
        builder.setRequestId(requestId);
        return UnityBidderPayloadBuilder.buildBidRequest(builder);
    }

    @Override
    public BidResult requestBid(String entryId) {
        // A repeat request for the same entry id replaces the earlier notifier, and with it any
        // bid response that notifier held.
        notifiers.put(entryId, new UnityNotifier());
        // Timing starts before the payload is built, since getPayload runs as an argument of
        // postJson, so the logged time covers both building and the round trip.
        long startingTime = System.currentTimeMillis();
        HttpResponse2 res = HttpRequestHelper.postJson(
                config.getBidUrl(),
                builder.getTimeoutMs(),
                getPayload(entryId).toString()
        );
        // A null result is still stored on the notifier below; with no bid response, its URL
        // builders return empty strings and no notification is sent.
        UnityBidResponse response = UnityBidBuilder.build(res, startingTime);
        if (!notifiers.containsKey(entryId)) {
            AdLog.logLongMessage(TAG, "Failed to find bidder in notifiers list");
        } else {
            notifiers.get(entryId).setBidResponse(response);
        }
        return response;
    }


    public static class Builder {
        public AdFormat impression;
        public String appId;
        public String requestId;
        public String buyerUid;
        public String publisherId;
        public boolean verbose;
        public boolean testMode;
        public int timeoutMs;
        public int requestCounter = 0;
        /**
         * Fixed to first-price and sent as the at field of the request.
         */
        public final AuctionType auctionType = AuctionType.FIRST_PRICE;

        public Builder(String pubId,
                       String appId,
                       AdFormat impression,
                       String buyerUid) {
            // Defaults to the kit-wide timeout and can be overridden with setTimeoutMs; it becomes
            // both tmax in the payload and the HTTP timeout of the bid POST.
            this.timeoutMs = BiddingKit2.getTimeout();
            this.appId = pubId;
            this.publisherId = appId;
            this.impression = impression;
            this.buyerUid = buyerUid;
        }

        public Bidder2 build() {
            return new UnityBidder(this);
        }

        public Builder setRequestId(String value) {
            requestId = value;
            return this;
        }

        public Builder setVerbose(boolean value) {
            verbose = value;
            return this;
        }

        public Builder setTestMode(boolean value) {
            testMode = value;
            return this;
        }

        public Builder setTimeoutMs(int value) {
            timeoutMs = value;
            return this;
        }

        public AdFormat getImpression() { return impression; }

        public String getAppId() {
            return appId;
        }

        public String getRequestId() {
            return requestId;
        }

        public AuctionType getAuctionType() { return auctionType; }

        public String getBuyerUid() {
            return buyerUid;
        }

        public boolean isVerbose() {
            return verbose;
        }

        /**
         * Increments before returning, so the first impression id is "1" and the next is "2"; each
         * payload build consumes one.
         */
        public String nextRequestId() {
            requestCounter++;
            return "" + requestCounter;
        }

        public boolean isNetworkAvailable() {
            return DeviceUtils.isNetworkAvailable(BiddingKit2.getContext());
        }

        public String getPublisherId() {
            return publisherId;
        }

        public boolean isTestMode() {
            return testMode;
        }

        public int getTimeoutMs() { return timeoutMs; }

    }

}
