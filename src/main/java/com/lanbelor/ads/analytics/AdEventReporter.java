/*
 * Turns one ad's lifecycle callbacks into analytics events. The constructor copies placement
 * fields from the controller's config and maps the config's format id to a TYPE_* code, which each
 * callback uses to pick a type-specific event name. Each event starts from a copy of
 * AnalyticsParams.getCommonParams, adds the placement fields and the unique id, and goes to
 * StatisticalManager. The second channel, EventReporter, receives sampled events only for users
 * the Sampler selected, but always receives clicks, impressions and failed impressions. Timestamps
 * set by onRequest, onFilled, onImpression and onClick feed the durations of later events, so
 * those durations assume the callbacks arrive in that order.
 */
package com.lanbelor.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.statistical.EventReporter;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.ResumeTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdEventReporter implements AdEventListener {

    /**
     * Native ads use this error event name; every other type uses its *_AD_ERROR name.
     */
    public static final String N_ERROR = "n_error";
    public static final String I_AD_REQUEST = "i_ad_request";
    public static final String I_AD_FILLED = "i_ad_filled";
    public static final String I_AD_CLICK = "i_ad_click";
    public static final String I_AD_IMPRESSION = "i_ad_impression";
    public static final String I_AD_ERROR = "i_ad_error";
    public static final String B_AD_REQUEST = "b_ad_request";
    public static final String B_AD_FILLED = "b_ad_filled";
    public static final String B_AD_CLICK = "b_ad_click";
    public static final String B_AD_IMPRESSION = "b_ad_impression";
    public static final String B_AD_ERROR = "b_ad_error";
    public static final String R_AD_REQUEST = "r_ad_request";
    public static final String R_AD_FILLED = "r_ad_filled";
    public static final String R_AD_CLICK = "r_ad_click";
    public static final String R_AD_IMPRESSION = "r_ad_impression";
    public static final String R_AD_ERROR = "r_ad_error";
    public static final String R_AD_REWARDED = "r_ad_rewarded";
    public static final String F_AD_REQUEST = "f_ad_request";
    public static final String F_AD_FILLED = "f_ad_filled";
    public static final String F_AD_CLICK = "f_ad_click";
    public static final String F_AD_IMPRESSION = "f_ad_impression";
    public static final String F_AD_ERROR = "f_ad_error";

    /**
     * Analytics type codes, which differ from the config's format ids: format 2 maps to
     * TYPE_BANNER (3) and format 3 to TYPE_INTERSTITIAL (2).
     */
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_REWARD = 4;
    public static final int TYPE_FEED = 5;

    public static final String LOG_PREFIX = "analytics: ";

    //常规弹窗事件
    public static final String N_REQUEST = "n_request";
    public static final String N_FILLED = "n_filled";
    public static final String N_CLICK = "n_click";
    public static final String N_IMPRESSION = "n_impression";

    /**
     * The global application context, used for common params and sending; the ad's page is held
     * separately in activityRef.
     */
    public Context context;
    /**
     * Reused buffer that most callbacks clear and refill before sending, so its contents belong
     * only to the latest event; onFailImpression uses its own map instead.
     */
    public HashMap<String, String> paramsMap;

    public int platform;
    public String uniqueId;
    public String amberAppId;
    public String adUnitId;
    public String sdkAppId;
    public String placementId;
    /**
     * Set by the type switch of the latest callback; an adType matching no case leaves the
     * previous value in place.
     */
    public String eventName;
    public int adType;
    /**
     * Epoch milliseconds recorded by the matching callback and zero until then, so a duration read
     * before its start is set measures from zero, e.g. a click before any impression sends the raw
     * current time as CLICK_FOR_IMP_TIME.
     */
    public long requestTime;
    public long filledTime;
    public long impressionTime;
    public long clickTime;
    public final int step;
    public final String loadMethod;
    /**
     * Held weakly so the reporter does not keep the ad's page from being collected; onFilled reads
     * it to report whether the page survived loading.
     */
    public WeakReference<Context> activityRef;

    /**
     * Stays false until setBiddingResult runs; only then do click, impression and fill events
     * carry the three bidding ids.
     */
    public boolean hasBiddingResult;
    public String configId;
    public String winPlacementId;
    public String lossPlacementId;

    public AdEventReporter(@NonNull ControllableAd adController, WeakReference<Context> activityContext) {
        BaseAdConfig adConfig = adController.getAdConfig();
        this.context = GlobalConfig.getInstance().getGlobalContext();
        this.step = adConfig.adStep;
        this.platform = adConfig.platformId2;
        this.amberAppId = adConfig.amberAppId2;
        this.adUnitId = adConfig.amberPlacementId2;
        this.sdkAppId = adConfig.sdkAppId2;
        this.placementId = adConfig.sdkPlacementId2;
        this.loadMethod = adConfig.originLoadMethod;
        // Format ids other than 1, 2, 3, 4 and 8 leave adType at 0, which matches no event-name
        // case in the callbacks.
        final int adTypeId = adConfig.adTypeId2;
        // 广告格式id映射为统计类型
        switch (adTypeId) {
            case 1:
                this.adType = TYPE_NATIVE;
                break;
            case 2:
                this.adType = TYPE_BANNER;
                break;
            case 3:
                this.adType = TYPE_INTERSTITIAL;
                break;
            case 4:
                this.adType = TYPE_REWARD;
                break;
            case 8:
                this.adType = TYPE_FEED;
                break;
        }
        this.activityRef = activityContext;
        this.paramsMap = new HashMap<>();
        // The cast requires the controller's manager to be an AdManager; any other type throws
        // ClassCastException here.
        AdManager adManager = (AdManager) adController.getAdManager();
        // Identifies this ad as the manager's request id and the controller's identity. It is
        // attached to every event as ad_unique_id.
        uniqueId = adManager.requestId + "_" + System.identityHashCode(adController);
    }

    /**
     * Sends the type's request event with the suffix appended, e.g. an interstitial with suffix
     * "_4_bidding" sends i_ad_request_4_bidding; request events go to the second channel only for
     * sampled users.
     */
    private void sendRequestEvent(@NonNull String suffix) {
        // Both plain and bidding requests reset this start time, so AD_RE_TIME in later events
        // measures from whichever ran last.
        requestTime = System.currentTimeMillis();
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_REQUEST;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_REQUEST;
                break;
            case TYPE_BANNER:
                eventName = B_AD_REQUEST;
                break;
            case TYPE_REWARD:
                eventName = R_AD_REQUEST;
                break;
            case TYPE_FEED:
                eventName = F_AD_REQUEST;
                break;
        }
        String fullEventName = eventName + suffix;
        sendSampledEvent(context, fullEventName, paramsMap);
        AmberLog.debug("send_request_" + fullEventName + paramsMap.toString());
    }

    /**
     * 填充配置id
     */
    private void putConfigIds(@NonNull HashMap<String, String> paramsMap) {
        // Null ids are sent as empty strings so the three keys always appear together once a
        // bidding result exists.
        if (hasBiddingResult) {
            paramsMap.put("config_id", configId == null ? "" : configId);
            paramsMap.put("win_placement_id", winPlacementId == null ? "" : winPlacementId);
            paramsMap.put("loss_placement_id", lossPlacementId == null ? "" : lossPlacementId);
        }
    }

    /**
     * Adds the per-ad placement fields and a fresh event time on top of the cached common params;
     * a null map is ignored.
     */
    private void putCommonFields(HashMap<String, String> paramsMap) {
        if (paramsMap != null) {
            paramsMap.put(AnalyticsParams.AD_PLATFORM, String.valueOf(platform));
            paramsMap.put(AnalyticsParams.AD_AMBER_APP_ID, amberAppId);
            paramsMap.put(AnalyticsParams.AD_UNIT_ID, adUnitId);
            paramsMap.put(AnalyticsParams.AD_SDK_APP_ID, sdkAppId);
            paramsMap.put(AnalyticsParams.AD_PLACEMENT_ID, placementId);
            paramsMap.put(AnalyticsParams.AD_EVENT_TIME, String.valueOf(System.currentTimeMillis()));
            paramsMap.put(AnalyticsParams.AD_STEP, String.valueOf(getStep()));
            // String.valueOf turns a null load method into the text "null" rather than omitting
            // the key.
            paramsMap.put(AnalyticsParams.AD_LOAD_METHOD, String.valueOf(loadMethod));
            AmberLog.debug("step" + step);
        }
    }

    /**
     * The adType parameter carries the full event name here, not a TYPE_* code.
     */
    private void sendSampledEvent(Context context, String adType, HashMap<String, String> paramsMap) {
        sendEventInternal(context, adType, paramsMap, false);
    }

    /**
     * Each event goes to StatisticalManager; the second channel gets the name unchanged when
     * always is true, or prefixed with "sample_" for sampled users only, e.g. b_ad_filled becomes
     * sample_b_ad_filled.
     */
    private void sendEventInternal(Context context, String adType, HashMap<String, String> paramsMap, boolean always) {
        if (paramsMap != null) {
            // Mutates the caller's map, so the id is also present in the map logged after sending.
            paramsMap.put("ad_unique_id", uniqueId);
        }

        StatisticalManager.getInstance()
                .sendEvent(context, 16, adType, paramsMap);
        // Short-circuits so unconditional events never consult the Sampler.
        if (always || Sampler.getInstance().isSampled()) {
            EventReporter.getInstance()
                    .sendEvent(this.context, 32, (always ? "" : "sample_") + adType, paramsMap);
        }
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Records clickTime, which reportReturnClick later subtracts, then sends the click unsampled
     * with request-to-fill, fill-to-click and impression-to-click durations plus any bidding ids.
     */
    @Override
    public void onClick() {
        clickTime = System.currentTimeMillis();
        ResumeTracker.getInstance().attachAdapter(this);
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_CLICK;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_CLICK;
                break;
            case TYPE_BANNER:
                eventName = B_AD_CLICK;
                break;
            case TYPE_REWARD:
                eventName = R_AD_CLICK;
                break;
            case TYPE_FEED:
                eventName = F_AD_CLICK;
                break;
        }

        // Request-to-fill time, e.g. request at 1000 ms and fill at 1800 ms gives "800".
        paramsMap.put(AnalyticsParams.AD_RE_TIME, String.valueOf(filledTime - requestTime));
        paramsMap.put(AnalyticsParams.AD_TO_FILLED_TIME,
                String.valueOf(System.currentTimeMillis() - filledTime));
        // Measured from the first impression only, since onImpression never overwrites a nonzero
        // impressionTime.
        paramsMap.put(AnalyticsParams.CLICK_FOR_IMP_TIME,
                String.valueOf(System.currentTimeMillis() - impressionTime));
        putConfigIds(paramsMap);
        sendEventInternal(context, eventName, paramsMap, true);
        AmberLog.debug("send_click_" + paramsMap.toString());
        AdLimitConfigManager.getInstance(context).getClickTimestamps();

    }


    /**
     * Always sends R_AD_REWARDED regardless of adType, sampled, with only the fill-to-reward
     * duration added.
     */
    @Override
    public void onRewarded() {
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        paramsMap.put(AnalyticsParams.AD_TO_FILLED_TIME,
                String.valueOf(System.currentTimeMillis() - filledTime));
        sendSampledEvent(context, R_AD_REWARDED, paramsMap);
        AmberLog.debug("send_rewarded_" + paramsMap.toString());

    }

    /**
     * Sends the type's error event with a "_timeout" suffix, e.g. b_ad_error_timeout or
     * n_error_timeout; empty or null messages add no AD_ERR_MSG key.
     */
    @Override
    public void onTimeout(@Nullable String errorMsg) {
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        if (!TextUtils.isEmpty(errorMsg)) {
            // Messages of 32 characters or more are cut to their first 32, and spaces become
            // underscores, e.g. "request timed out" becomes "request_timed_out".
            if (errorMsg.length() >= 32) {
                errorMsg = errorMsg.substring(0, 32);
            }
            errorMsg = errorMsg.replace(" ", "_");
            paramsMap.put(AnalyticsParams.AD_ERR_MSG, errorMsg);
        }
        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_ERROR;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_ERROR;
                break;
            case TYPE_BANNER:
                eventName = B_AD_ERROR;
                break;
            case TYPE_REWARD:
                eventName = R_AD_ERROR;
                break;
            case TYPE_FEED:
                eventName = F_AD_ERROR;
                break;
        }
        sendSampledEvent(context, eventName + "_timeout", paramsMap);
        AmberLog.debug("send_timeout_error_" + paramsMap.toString());
    }

    /**
     * Unlike onTimeout, the error's unique key is sent whole without truncation, under the plain
     * error event name and sampled.
     */
    @Override
    public void onError(@NonNull AdError2 adError) {
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        String errName = adError.getUniqueKey();
        paramsMap.put(AnalyticsParams.AD_ERR_MSG, errName);

        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_ERROR;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_ERROR;
                break;
            case TYPE_BANNER:
                eventName = B_AD_ERROR;
                break;
            case TYPE_REWARD:
                eventName = R_AD_ERROR;
                break;
            case TYPE_FEED:
                eventName = F_AD_ERROR;
                break;
        }
        sendSampledEvent(context, eventName, paramsMap);
        AmberLog.debug("send_error_" + paramsMap.toString());
    }

    /**
     * Builds a private map so the shared paramsMap and eventName are left untouched; ad_flag
     * carries the TYPE_* code and the fixed event name is sent unsampled.
     */
    @Override
    public void onFailImpression(@NonNull AdError2 adError) {
        HashMap<String, String> paramsMap = new HashMap<>(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        paramsMap.put("ad_flag", String.valueOf(adType));
        String errName = adError.getUniqueKey();
        paramsMap.put(AnalyticsParams.AD_ERR_MSG, errName);
        sendEventInternal(context, "ad_fail_impression", paramsMap, true);
        AmberLog.debug("send_ad_fail_impression_" + paramsMap.toString());
    }

    @Override
    public void onRequest() {
        sendRequestEvent("");
    }

    /**
     * Keeps the first impression time across repeated calls, yet each call still sends an
     * unsampled impression event with fill timings and any bidding ids.
     */
    @Override
    public void onImpression() {
        if (impressionTime == 0) {
            impressionTime = System.currentTimeMillis();
        }
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_IMPRESSION;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_IMPRESSION;
                break;
            case TYPE_BANNER:
                eventName = B_AD_IMPRESSION;
                break;
            case TYPE_REWARD:
                eventName = R_AD_IMPRESSION;
                break;
            case TYPE_FEED:
                eventName = F_AD_IMPRESSION;
                break;
        }

        paramsMap.put(AnalyticsParams.AD_RE_TIME, String.valueOf(filledTime - requestTime));
        paramsMap.put(AnalyticsParams.AD_TO_FILLED_TIME,
                String.valueOf(System.currentTimeMillis() - filledTime));
        putConfigIds(paramsMap);
        sendEventInternal(context, eventName, paramsMap, true);
        AmberLog.debug("send_impression_" + paramsMap.toString());
        AdLimitConfigManager.getInstance(context).getImpressionTimestamps();
    }

    /**
     * Records filledTime, sends the fill event sampled, and appends "_result" when result is true,
     * e.g. r_ad_filled_result.
     */
    @Override
    public void onFilled(boolean result) {
        filledTime = System.currentTimeMillis();
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        // Uses the current time rather than filledTime, so it can differ from the stored values by
        // the few milliseconds between the two reads.
        paramsMap.put(AnalyticsParams.AD_RE_TIME, String.valueOf(System.currentTimeMillis() - requestTime));
        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_FILLED;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_FILLED;
                break;
            case TYPE_BANNER:
                eventName = B_AD_FILLED;
                break;
            case TYPE_REWARD:
                eventName = R_AD_FILLED;
                break;
            case TYPE_FEED:
                eventName = F_AD_FILLED;
                break;
        }
        if (result) {
            eventName += "_result";
        }
        //广告填充成功后当前页面是否正常
        Context activity = activityRef.get();
        // Four outcomes: "true" or "false" from isFinishing for an Activity, "not_activity" for
        // other contexts, and "activity_is_null" once the reference is cleared.
        if (activity != null) {
            if (activity instanceof Activity) {
                if (((Activity) activity).isFinishing()) {
                    paramsMap.put(AnalyticsParams.AD_PAGE_ALIVE, "false");
                } else {
                    paramsMap.put(AnalyticsParams.AD_PAGE_ALIVE, "true");
                }
            } else {
                paramsMap.put(AnalyticsParams.AD_PAGE_ALIVE, "not_activity");
            }
        } else {
            paramsMap.put(AnalyticsParams.AD_PAGE_ALIVE, "activity_is_null");
        }
        putConfigIds(paramsMap);
        sendSampledEvent(context, eventName, paramsMap);
        AmberLog.debug("send_load_" + (result ? "result" : "") + paramsMap.toString());
    }

    /**
     * Later calls overwrite the ids; the flag is never reset, so every subsequent click,
     * impression and fill event carries the latest values.
     */
    @Override
    public void setBiddingResult(String configId, String winPlacementId, String lossPlacementId) {
        hasBiddingResult = true;
        this.configId = configId;
        this.winPlacementId = winPlacementId;
        this.lossPlacementId = lossPlacementId;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Inverts the constructor's mapping back to the config format id, e.g. TYPE_BANNER (3) returns
     * 2; an unmapped adType returns 0.
     */
    public int getAdTypeCode() {
        switch (adType) {
            case TYPE_NATIVE:
                return 1;
            case TYPE_INTERSTITIAL:
                return 3;
            case TYPE_BANNER:
                return 2;
            case TYPE_REWARD:
                return 4;
            case TYPE_FEED:
                return 8;
            default:
                return 0;
        }
    }

    public final int getStep() {
        return step;
    }

    /**
     * Sends the type's click event with a "_return" suffix, e.g. n_click_return, sampled, with the
     * time elapsed since onClick set clickTime.
     */
    public void reportReturnClick() {
        paramsMap.clear();
        paramsMap.putAll(AnalyticsParams.getCommonParams(context));
        putCommonFields(paramsMap);
        switch (adType) {
            case TYPE_NATIVE:
                eventName = N_CLICK;
                break;
            case TYPE_INTERSTITIAL:
                eventName = I_AD_CLICK;
                break;
            case TYPE_BANNER:
                eventName = B_AD_CLICK;
                break;
            case TYPE_REWARD:
                eventName = R_AD_CLICK;
                break;
            case TYPE_FEED:
                eventName = F_AD_CLICK;
                break;
        }
        eventName += "_return";
        paramsMap.put(AnalyticsParams.RETURN_FOR_CLICK_TIME,
                String.valueOf(System.currentTimeMillis() - clickTime));
        sendSampledEvent(context, eventName, paramsMap);
        AmberLog.debug("send_click_return_" + paramsMap.toString());
    }

    /**
     * Reuses the request path, so it also resets requestTime for later fill and impression
     * durations.
     */
    public void reportBidding() {
        sendRequestEvent("_4_bidding");
    }

    /**
     * Overrides the constructor's mapping: style 2 selects TYPE_BANNER and any other style
     * TYPE_NATIVE, which later event names and getAdTypeCode then follow.
     */
    public void setAdTypeFromData(@NonNull AdData data) {
        if (data.getAdStyle() != 2) {
            adType = TYPE_NATIVE;
        } else {
            adType = TYPE_BANNER;
        }
    }
}
