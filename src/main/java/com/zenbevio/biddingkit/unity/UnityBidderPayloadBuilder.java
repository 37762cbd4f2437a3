/*
 * Assembles the bid request JSON from a UnityBidder.Builder plus app, device and consent data read
 * from the global Android context. buildBidRequest fills the top-level object and delegates the
 * single impression to buildImpArray, which nests the size object from buildImpressionJson. Each
 * build advances the builder's request counter through nextRequestId.
 */
package com.zenbevio.biddingkit.unity;

import android.content.Context;
import android.os.Build;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.utils.privacy.ConsentChecker;
import com.zenbevio.biddingkit.bridge.BiddingKit2;
import com.zenbevio.biddingkit.gen.AdFormat;
import com.zenbevio.biddingkit.logging.AdLog;
import com.zenbevio.biddingkit.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityBidderPayloadBuilder {
    public static final String TAG = "UnityBidderPayloadBuilder";

    public static JSONObject buildBidRequest(UnityBidder.Builder builder) {
        // This context serves only the consent check; the other calls fetch the global context
        // again.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        JSONObject bidRequestJson = new JSONObject();

        // create BidRequest
        try {
            // A JSONException in any put below skips the rest, and the partly filled object is
            // still returned after the error is logged.
            bidRequestJson.put("id", builder.getRequestId());
            bidRequestJson.put("imp", buildImpArray(builder));
            bidRequestJson.put("test", builder.isTestMode() ? 1 : 0);
            JSONObject appJson = new JSONObject()
                    .put("id", builder.getAppId())
                    .put("bundle", GlobalConfig.getInstance().getGlobalContext().getPackageName())
                    .put("ver", DeviceUtils.getAppVersion(GlobalConfig.getInstance().getGlobalContext()));
            bidRequestJson.put("app", appJson);
            JSONObject deviceJson = new JSONObject()
                    .put("model", Build.MODEL)
                    .put("make", Build.MANUFACTURER)
                    .put("os", "android")
                    .put("osv", Build.VERSION.RELEASE)
                    .put("h", DeviceUtils.getScreenHeight(GlobalConfig.getInstance().getGlobalContext()))
                    .put("w", DeviceUtils.getScreenWidth(GlobalConfig.getInstance().getGlobalContext()))
                    .put("connectiontype", DeviceUtils.getConnectionType(GlobalConfig.getInstance().getGlobalContext()))
                    .put("ifa", DeviceUtils.getAdvertisingId(GlobalConfig.getInstance().getGlobalContext()))
                    .put("js", 1);
            bidRequestJson.put("device", deviceJson);
            // One consent flag, 1 when data collection is authorized and 0 otherwise, is written
            // to both gdpr and ccpa under regs.ext.
            int shouldAllowConsent = (ConsentChecker.isDataCollectionAuthorized(context) ? 1 : 0);
            bidRequestJson.put("user", new JSONObject().put("buyeruid", builder.getBuyerUid()).put("ext", new JSONObject()));
            bidRequestJson.put("at", builder.getAuctionType().getValue());
            // tmax carries the same timeout the bid POST uses as its HTTP timeout.
            bidRequestJson.put("tmax", builder.getTimeoutMs());
            bidRequestJson.put("regs", new JSONObject()
                    .put("ext", new JSONObject()
                            .put("gdpr", shouldAllowConsent)
                            .put("ccpa", shouldAllowConsent)));
            bidRequestJson.put("ext", new JSONObject().put("mediationname", "spirit_ads"));
        } catch (JSONException e) {
            AdLog.logErrorWithCause(TAG, "Creating Unity Bidder Payload failed", e);
        }

        AdLog.logLongMessage(TAG, "Bid request for Unity: " + bidRequestJson.toString());
        return bidRequestJson;
    }

    /**
     * Builds a one-element array; the impression's media type string becomes the key of its size
     * object, and the placement id appears both as tagid and under ext.networkids.placementid.
     */
    public static JSONArray buildImpArray(UnityBidder.Builder builder) throws JSONException {
        AdFormat format = builder.getImpression();
        // nextRequestId increments the builder's counter, so impression ids count up across
        // requests: 1, 2, 3.
        JSONObject bannerJson = new JSONObject()
                .put("id", builder.nextRequestId())
                .put("instl", format.getPlacement())
                .put("tagid", format.getPlacementId())
                .put(format.getMediaType(), buildImpressionJson(format, format.getMediaType()))
                .put("ext", new JSONObject().put("networkids",
                        new JSONObject().put("placementid", format.getPlacementId())));
        JSONArray impArray = new JSONArray();
        impArray.put(bannerJson);
        return impArray;
    }


    /**
     * Orientation is queried at call time, so the size follows whether the device is in landscape
     * when the request is built.
     */
    public static JSONObject buildImpressionJson(AdFormat impression, String format) throws JSONException {

        return new JSONObject()
                .put("h", impression.getWidthFor(DeviceUtils.isLandscape(BiddingKit2.getContext())))
                .put("w", impression.getHeightFor(DeviceUtils.isLandscape(BiddingKit2.getContext())))
                .put("linearity", impression.getMinBidCount())
                .put("sequence", impression.getMaxBidCount());
    }



}
