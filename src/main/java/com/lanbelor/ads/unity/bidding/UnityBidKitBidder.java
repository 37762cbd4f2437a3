/*
 * Runs one Unity bid. It fetches a bid token, builds a UnityBidder on a background thread,
 * requests the bid synchronously and returns the outcome through BidCallback on the main thread. A
 * bid counts only if its price is above zero and it has a payload; otherwise the callback gets the
 * reason.
 */
package com.lanbelor.ads.unity.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.unity.UnityAdPlatformCreator;
import com.lanbelor.ads.utils.AmberLog;
import com.zenbevio.biddingkit.gen.BidResult;
import com.zenbevio.biddingkit.gen.AdFormat;
import com.zenbevio.biddingkit.unity.UnityBidder;
import com.zenbevio.biddingkit.utils.ThreadUtils;

public class UnityBidKitBidder {

    public interface BidCallback {

        void onBidFailed(@NonNull String errorMsg);

        void onBidSuccess(@NonNull UnityBidder bidder, @NonNull String requestId, @NonNull BidResult bid);
    }

    public static void requestBid(@NonNull UnityBiddingAdController adController, @NonNull BidCallback callback) {
        UnityAdPlatformCreator.getInstance().requestBidToken(bidToken -> {
            AmberLog.debug("UnityBidKit -> bid: bidToken = " + bidToken);
            // An empty token fails at once, on the thread that delivered the token and before
            // analytics counts a request.
            if (TextUtils.isEmpty(bidToken)) {
                callback.onBidFailed("bidToken is null");
                return;
            }

            // requestBid returns its result directly, so the work runs on the background executor
            // instead of the token callback's thread.
            ThreadUtils.BACKGROUND_EXECUTOR.execute(() -> {
                adController.getAnalytics().onRequest();
                Context context = GlobalConfig.getInstance().getGlobalContext();
                UnityBidder bidder = (UnityBidder) new UnityBidder.Builder(context.getPackageName(), "Android", AdFormat.forPlacementId(adController.getAdPlacement()), bidToken)
                        .setTestMode(AmberAdSdk.getInstance().isTestAd())
                        .build();
                // The same request id goes to requestBid and back through onBidSuccess alongside
                // the bid.
                String bidRequestId = com.zenbevio.biddingkit.utils.b.a();

                final BidResult bid = bidder.requestBid(bidRequestId);
                // Both outcomes of a completed request reach the callback on the main looper.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (bid != null && bid.getPrice() > 0 && !TextUtils.isEmpty(bid.getPayload())) {
                                    callback.onBidSuccess(bidder, bidRequestId, bid);
                                } else {
                                    // Failure messages follow the checks in order. For example, a
                                    // bid priced 0.8 with an empty payload reports the payload
                                    // message.
                                    if (bid == null) {
                                        callback.onBidFailed("unity bid is null");
                                    } else if (bid.getPrice() <= 0) {
                                        callback.onBidFailed("unity bid price is not greater than 0");
                                    } else if (TextUtils.isEmpty(bid.getPayload())) {
                                        callback.onBidFailed("unity bid payload is null");
                                    } else {
                                        callback.onBidFailed("unity bid is invalid");
                                    }
                                }
                            }
                        });
            });
        });
    }
}
