/*
 * Sends the auction outcome for one Unity bid by filling macros in the bid response's win, billing
 * or loss URL and firing a background GET to it. The bid response arrives after construction
 * through setBidResponse; until then, or while it is null, every URL builder returns an empty
 * string and the callback sends nothing. HTTP results are only logged.
 */
package com.zenbevio.biddingkit.unity;

import android.text.TextUtils;

import com.zenbevio.biddingkit.bidders.BidEventListener;
import com.zenbevio.biddingkit.bidders.BidStatus;
import com.zenbevio.biddingkit.http.client.HttpResponse2;
import com.zenbevio.biddingkit.http.util.HttpRequestHelper;
import com.zenbevio.biddingkit.logging.AdLog;
import com.zenbevio.biddingkit.utils.ThreadUtils;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry2;

public class UnityNotifier implements BidEventListener {
    public static final String TAG = "UnityNotifier";

    public final int timeoutMs;

    public static final String LOSS_MACRO  = "${AUCTION_LOSS}";
    public static final String PRICE_MACRO = "${AUCTION_PRICE}";
    public static final String ID_MACRO    = "${AUCTION_ID}";

    public UnityBidResponse bidResponse;


    public UnityNotifier() {
        timeoutMs = getTimeoutMs();
    }

    private int getTimeoutMs() {
        // Fixed at 2000 ms; the callbacks call this again for each GET rather than reading the
        // field.
        int timeoutMs = 2000;
        return timeoutMs;
    }

    @Override
    public void onWin(String requestId, WaterfallEntry2 winner) {
        final String url = buildWinUrl(winner);
        // An empty URL means a guard in the builder failed, so no request is scheduled.
        if (!TextUtils.isEmpty(url)) {
            // The URL is built before scheduling, so a later setBidResponse does not change what
            // this task sends.
            Runnable task = () -> {
                HttpResponse2 httpResponse = HttpRequestHelper.get(url, getTimeoutMs());
                AdLog.logLongMessage(TAG, "Unity notifyBidderWinner "
                        + url
                        + " with http status "
                        + (httpResponse != null ? httpResponse.getStatusCode() : "null")
                );
            };
            // The GET runs on the background executor, so the callback returns without waiting for
            // the response.
            ThreadUtils.BACKGROUND_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onLoss(String requestId, WaterfallEntry2 winner) {
        final String url = buildBillingUrl(winner);
        if (!TextUtils.isEmpty(url)) {
            Runnable task = () -> {
                HttpResponse2 httpResponse = HttpRequestHelper.get(url, getTimeoutMs());
                AdLog.logLongMessage(TAG, "Unity notifyDisplayWinner "
                        + url
                        + " with http status "
                        + (httpResponse != null ? httpResponse.getStatusCode() : "null")
                );
            };
            ThreadUtils.BACKGROUND_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onTimeout(String requestId, WaterfallEntry2 winner) {
        final String url = buildLossUrl(winner);
        if (!TextUtils.isEmpty(url)) {
            Runnable task = () -> {
                HttpResponse2 httpResponse = HttpRequestHelper.get(url, getTimeoutMs());
                AdLog.logLongMessage(TAG, "Unity notifyLoss "
                        + url
                        + " with http status "
                        + (httpResponse != null ? httpResponse.getStatusCode() : "null")
                );
            };
            ThreadUtils.BACKGROUND_EXECUTOR.execute(task);
        }
    }

    public String buildBillingUrl(WaterfallEntry2 winner) {
        // Fills a URL only when the winner's entry name equals UnityBidder.bidderName; any other
        // winner yields an empty string.
        if (bidResponse == null
                || bidResponse.getBillingUrl() == null
                || winner == null
                || !UnityBidder.bidderName.equals(winner.getEntryName())) {
            return "";
        }

        // Cents are divided by 100.0, so 150 CPM cents becomes "1.5" in the price macro.
        return bidResponse.getBillingUrl()
                .replace(ID_MACRO, bidResponse.getAuctionId())
                .replace(PRICE_MACRO, Double.toString(winner.getCPMCents() / 100.0));
    }

    /**
     * Unlike the win and billing builders, this one does not check the entry name.
     */
    public String buildLossUrl(WaterfallEntry2 entry) {
        if (bidResponse == null || bidResponse.getLossUrl() == null) {
            return "";
        }

        String url = bidResponse.getLossUrl()
                .replace(ID_MACRO, bidResponse.getAuctionId());

        // A null entry reports NO_BID; otherwise the reason is OUTBID, and the entry's price, in
        // the same cents-to-decimal form, fills the price macro.
        if (entry == null) {
            url = url.replace(LOSS_MACRO, BidStatus.NO_BID.getCode());
        } else {
            url = url.replace(LOSS_MACRO, BidStatus.OUTBID.getCode())
                    .replace(PRICE_MACRO, Double.toString(entry.getCPMCents() / 100.0));
        }

        return url;
    }

    public String buildWinUrl(WaterfallEntry2 winner) {
        if (bidResponse == null
                || bidResponse.getWinUrl() == null
                || winner == null
                || !UnityBidder.bidderName.equals(winner.getEntryName())) {
            return "";
        }

        return bidResponse.getWinUrl()
                .replace(ID_MACRO, bidResponse.getAuctionId())
                .replace(PRICE_MACRO, Double.toString(winner.getCPMCents() / 100.0));
    }

    public void setBidResponse(UnityBidResponse bidResponse) { this.bidResponse = bidResponse; }

}
