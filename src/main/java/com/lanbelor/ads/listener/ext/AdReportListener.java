/*
 * Turns ad lifecycle callbacks into analytics events sent through AdEvents. The listener forwards
 * each reporting callback to one AdEventReporter, which holds the manager, its request id, the
 * last filled ad and elapsedRealtime timestamps. A show start or show end call fills a shared base
 * bundle and records requestTime. Later fill, show, fail, close and click events copy that bundle
 * and add their own fields and durations. bindAdManager has to run before any event that reads the
 * manager, because the reporter uses the manager without a null check.
 */
package com.lanbelor.ads.listener.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.listener.core.extra.ActivityAwareCallback;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.manager.AdManagerBase;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEvents;
import com.lanbelor.ads.utils.NetworkTypes;

import java.util.Arrays;
import java.util.List;

public class AdReportListener implements AdListeners.AdShowListener {
    public final AdEventReporter reporter;
    /**
     * Set by the first onLoadCallReturn, so later calls on this listener send nothing. It is
     * volatile so a write from one thread is seen by others.
     */
    public volatile boolean callReturnReported = false;

    public AdReportListener() {
        reporter = new AdEventReporter();
    }

    @Nullable
    public static String currentPageName() {
        // Returns null when no current activity is tracked; otherwise the activity's simple class
        // name, such as "MainActivity".
        Activity currentActivity = ActivityLifeAware.INSTANCE.getCurrentActivity();
        return currentActivity == null
                ? null
                : currentActivity.getClass().getSimpleName();
    }

    @NonNull
    public static String getSdkVersion() {
        // Appends "_v3" to the SDK version code string, so a code string of "123" gives "123_v3".
        return AdSizeHelper.getInstance().getSdkVersionCodeString() + "_v3";
    }

    @Override
    public void onAdClosed(@NonNull AdInfo ad) {
        AdEventReporter.reportClose(reporter, ad);
    }

    @Override
    public void onAdClicked(@NonNull AdInfo ad) {
        AdEventReporter.reportClick(reporter, ad);
    }

    /**
     * The request event is sent from onAdShowStart instead, so nothing is reported here.
     */
    @Override
    public void onAdLoaded(@NonNull AdInfo ad) {

    }

    @Override
    public void onAdImpression(@NonNull AdInfo ad) {
    }

    @Override
    public void onAdRewarded() {
    }

    @Override
    public void onAdEnded() {
    }

    @Override
    public void onShowRequested() {
        // Stores the page at the moment a show is requested, so the show event can report that
        // page instead of the one on screen at impression.
        AdEventReporter.recordPage(reporter);
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder adSpaceImpl) {

    }

    public void onUserEarnedReward(@NonNull AdInfo ad) {

    }

    @Override
    public void onAdShown(@NonNull AdInfo ad) {
        AdEventReporter.reportShow(reporter, ad);
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
        // Load start is reported as the fill event. That event also records fillTime and the ad
        // that sendCallReturn later reads.
        AdEventReporter.reportFill(reporter, ad);
    }

    @Override
    public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        AdEventReporter.reportShowFail(reporter, ad, adError);
    }

    @Override
    public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        AdEventReporter.reportFail(reporter, ad, adError);
    }

    @Override
    public void onAdShowStart(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {
        AdEventReporter.reportRequest(reporter, adOptions, adConfig);
    }

    public void onLoadCallReturn() {
        // Checks the flag and sets it before sending, so repeat calls return without reporting.
        if (!callReturnReported) {
            callReturnReported = true;
            AdEventReporter.reportCallReturn(reporter);
        }
    }

    @Override
    public void onAdShowEnd(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {
        // Sends a second request event. It resets requestTime and overwrites the base bundle
        // fields, so the durations of later events count from this call.
        AdEventReporter.reportRequest(reporter, adOptions, adConfig);
    }

    //该方法需要再 ad manager 初始化之后及时调用
    public void bindAdManager(@NonNull AdManager manager) {
        // adId is read from the manager once, here, and is not refreshed afterwards.
        reporter.attachManager(manager);
    }

    /**
     * Keeps the state shared across one ad flow's events. Its private send methods build each
     * event, and the static report methods are the entry points the listener uses.
     */
    public static class AdEventReporter {

        /**
         * Bundle keys for event fields; sendRequest writes several of these keys as string
         * literals with the same text.
         */
        public static final String KEY_ID = "id";
        public static final String KEY_CONF_ID = "conf_id";
        public static final String KEY_AD_TYPE = "ad_type";
        public static final String KEY_UNIT_ID = "unit_id";
        public static final String KEY_UNIT_ID_4_CACHE = "unit_id_4_cache";
        public static final String KEY_LOAD_METHOD = "load_method";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_PLACEMENT_ID = "placement_id";
        public static final String KEY_LOAD_DUR = "load_dur";
        public static final String KEY_PAGE = "page";
        public static final String KEY_NET = "net";
        public static final String KEY_SCENE = "scene";
        public static final String KEY_NET_AVAILABLE_1 = "net_available_1";
        public static final String KEY_NET_AVAILABLE_2 = "net_available_2";

        @NonNull
        public final Context context = GlobalConfig.getInstance().getGlobalContext();
        @NonNull
        public final Bundle baseBundle = new Bundle();
        @NonNull
        public String adId;
        @NonNull
        public AdManager manager;
        @NonNull
        public AdInfo ad;
        @Nullable
        public String page;

        /**
         * Times are elapsedRealtime milliseconds. A requestTime of 0 means no request was sent
         * yet, and the durations then report -1.
         */
        public long requestTime;
        public long fillTime;
        public long showTime;

        public static void reportRequest(AdEventReporter s, AdOptions adOptions, BaseAdConfig adConfig) {
            s.sendRequest(adOptions, adConfig);
        }

        public static void reportFill(AdEventReporter s, AdInfo ad) {
            s.sendFill(ad);
        }

        public static void reportFail(AdEventReporter s, AdInfo ad, AdError2 error) {
            s.sendFail(ad, error);
        }

        public static void reportShow(AdEventReporter s, AdInfo ad) {
            s.sendShow(ad);
        }

        public static void reportClose(AdEventReporter s, AdInfo ad) {
            s.sendClose(ad);
        }

        public static void reportShowFail(AdEventReporter s, AdInfo ad, AdError2 error) {
            s.sendShowFail(ad, error);
        }

        public static void reportClick(AdEventReporter s, AdInfo ad) {
            s.sendClick(ad);
        }

        public static void reportCallReturn(AdEventReporter s) {
            s.sendCallReturn();
        }

        public static void recordPage(AdEventReporter s) {
            s.recordPageName();
        }

        public AdEventReporter() {

        }

        private void sendCallReturn() {
            AdInfo owner = ad;
            boolean isLoaded = false;
            // is_loaded is true only when the filled ad implements ActivityAwareCallback and
            // reports its activity ready; otherwise it is false.
            if (owner != null) {
                if (owner instanceof ActivityAwareCallback) {
                    isLoaded = ((ActivityAwareCallback) owner).isActivityReady();
                }
            }
            Bundle bundle = new Bundle(baseBundle);
            // For example, a request at 1000 and a call return at 1450 give 450; with no request
            // the value is -1.
            bundle.putLong("req_call_return_dur", requestTime == 0 ? -1 : SystemClock.elapsedRealtime() - requestTime);
            AdEvents.putBundleString(bundle, "is_loaded", String.valueOf(isLoaded));
            AdEvents.putBundleString(bundle, KEY_SCENE, manager.getNameHolder().getPlacement());
            AdEvents.putBundleString(bundle, KEY_PAGE, currentPageName());
            AdEvents.sendEventWithBundle("lib_ad_call_return", bundle);
        }

        private void recordPageName() {
            page = currentPageName();
        }

        @NonNull
        private Bundle buildAdBundle(@Nullable AdInfo ad) {
            // Works on a copy, so per-event fields never leak back into the base bundle.
            Bundle bundle = new Bundle(baseBundle);
            AdEvents.putBundleString(bundle, KEY_PAGE, resolvePage(ad));
            AdEvents.putBundleString(bundle, KEY_NET, NetworkTypes.getNetworkTypeName(context));
            AdEvents.putBundleString(bundle, KEY_NET_AVAILABLE_1, String.valueOf(NetworkTypes.isNetworkFunctionAvailable(context, 1)));
            AdEvents.putBundleString(bundle, KEY_NET_AVAILABLE_2, String.valueOf(NetworkTypes.isNetworkFunctionAvailable(context, 2)));
            // The platform, placement and scene fields are added only when an ad is given; a null
            // ad yields just the page and network fields on top of the base bundle.
            if (ad != null) {
                AdEvents.putBundleString(bundle, KEY_PLATFORM, String.valueOf(ad.getAdPlatformId()));
                AdEvents.putBundleString(bundle, KEY_PLACEMENT_ID, ad.getAdPlacement());
                AdEvents.putBundleString(bundle, KEY_SCENE, manager.getNameHolder().getPlacement());
                if (ad instanceof AbstractAd) {
                    AdManagerBase proxy = (AdManager) ((AbstractAd) ad).getAdManager();
                    if (proxy != null) {
                        // When the ad's own manager has a non-empty request id different from
                        // adId, the ad's ids replace the base ones. unit_id_4_cache then records
                        // this manager's placement id.
                        String requestId = proxy.getRequestId();
                        // the ad belongs to another manager: report its own ids as well
                        if (!TextUtils.isEmpty(requestId) && !TextUtils.equals(requestId, adId)) {
                            AdEvents.putBundleString(bundle, KEY_ID, requestId);
                            AdEvents.putBundleString(bundle, KEY_CONF_ID, ad.getAdConfig().adUnitId);
                            AdEvents.putBundleString(bundle, KEY_AD_TYPE, String.valueOf(ad.getAdConfig().adTypeId2));
                            AdEvents.putBundleString(bundle, KEY_UNIT_ID, ad.getAmberPlacementId());
                            AdEvents.putBundleString(bundle, KEY_LOAD_METHOD, ad.getAdConfig().originLoadMethod);
                            AdEvents.putBundleString(bundle, KEY_UNIT_ID_4_CACHE, manager.amberPlacementId);
                        }
                    }
                }
            }
            return bundle;
        }

        private String resolvePage(@NonNull AdInfo ad) {
            // Type ids 3, 4 and 8 use the second-to-last tracked activity. With the list [Main,
            // AdScreen] this gives "Main"; with one or no tracked activities the page is null.
            List<Integer> ids = Arrays.asList(3, 4, 8);
            // for these ad types the ad activity is on top, so report the page below it
            if (ids.contains(ad.getAdTypeId())) {
                List<Activity> list = ActivityLifeAware.INSTANCE.getActivityList();
                return (list.size() <= 1) ? null : list.get(list.size() - 2).getClass().getSimpleName();
            }
            return currentPageName();
        }

        private void sendClick(@NonNull AdInfo ad) {
            AdEvents.sendEventWithBundle("lib_ad_click", buildAdBundle(ad));
        }

        private void sendClose(@NonNull AdInfo ad) {
            AdEvents.sendEventWithBundle("lib_ad_close", buildAdBundle(ad));
        }

        private void sendShowFail(@NonNull AdInfo ad, @NonNull AdError2 error) {
            Bundle bundle = buildAdBundle(ad);
            AdEvents.putBundleString(bundle, "err", error.getErrorMsg());
            AdEvents.sendEventWithBundle("lib_ad_fail_show", bundle);
        }

        private void sendFail(@NonNull AdInfo ad, @NonNull AdError2 error) {
            // Built from the base bundle alone, so fail events carry no platform, placement or
            // fresh network fields.
            Bundle bundle = new Bundle(baseBundle);
            bundle.putLong(KEY_LOAD_DUR, requestTime == 0 ? -1 : SystemClock.elapsedRealtime() - requestTime);
            String msg = error.getErrorMsg();
            // An empty message falls back to the error code as text.
            if (TextUtils.isEmpty(msg)) {
                msg = String.valueOf(error.getErrorCode());
            }
            // Longer messages keep only their first 99 characters, so a 150-character message is
            // cut to 99.
            if (msg.length() > 99) {
                msg = msg.substring(0, 99);
            }
            AdEvents.putBundleString(bundle, "err", msg);
            AdEvents.putBundleString(bundle, KEY_SCENE, manager.getNameHolder().getPlacement());
            AdEvents.sendEventWithBundle("lib_ad_fail", bundle);
        }

        private void sendFill(@NonNull AdInfo ad) {
            // Remembers the filled ad for a later call-return event.
            this.ad = ad;
            fillTime = SystemClock.elapsedRealtime();
            Bundle bundle = buildAdBundle(ad);
            bundle.putLong(KEY_LOAD_DUR, requestTime == 0 ? -1 : fillTime - requestTime);
            AdEvents.sendEventWithBundle("lib_ad_fill", bundle);
        }

        private void sendRequest(@Nullable AdOptions adOptions, @NonNull BaseAdConfig config) {
            requestTime = SystemClock.elapsedRealtime();
            AdEvents.putBundleString(baseBundle, "version", AdReportListener.getSdkVersion());
            AdEvents.putBundleString(baseBundle, "app_id", config.amberAppId2);
            AdEvents.putBundleString(baseBundle, "id", adId);
            AdEvents.putBundleString(baseBundle, "conf_id", config.adUnitId);
            AdEvents.putBundleString(baseBundle, "ad_type", String.valueOf(config.adTypeId2));
            AdEvents.putBundleString(baseBundle, "unit_id", config.amberPlacementId2);
            AdEvents.putBundleString(baseBundle, "load_method", config.originLoadMethod);
            AdEvents.putBundleString(baseBundle, KEY_SCENE, manager.getNameHolder().getPlacement());
            AdEvents.putBundleString(baseBundle, KEY_PAGE, AdReportListener.currentPageName());
            AdEvents.putBundleString(baseBundle, "net", NetworkTypes.getNetworkTypeName(context));
            AdEvents.putBundleString(baseBundle, "net_available_1", String.valueOf(NetworkTypes.isNetworkFunctionAvailable(context, 1)));
            AdEvents.putBundleString(baseBundle, "net_available_2", String.valueOf(NetworkTypes.isNetworkFunctionAvailable(context, 2)));
            AdEvents.sendEventWithBundle("lib_ad_request", new Bundle(baseBundle));
        }

        /**
         * Example: a request at 1000, a fill at 1300 and a show at 1800 give load_dur 300,
         * fill_show_dur 500 and req_show_dur 800.
         */
        private void sendShow(@NonNull AdInfo ad) {
            showTime = SystemClock.elapsedRealtime();
            Bundle bundle = buildAdBundle(ad);
            bundle.putLong(KEY_LOAD_DUR, requestTime == 0 ? -1 : fillTime - requestTime);
            bundle.putLong("fill_show_dur", showTime - fillTime);
            bundle.putLong("req_show_dur", showTime - requestTime);
            // A page recorded by onShowRequested wins and overwrites the page that buildAdBundle
            // resolved; otherwise the page is resolved again here.
            if (!TextUtils.isEmpty(page)) {
                AdEvents.putBundleString(bundle, KEY_PAGE, page);
            } else {
                AdEvents.putBundleString(bundle, KEY_PAGE, resolvePage(ad));
            }
            AdEvents.sendEventWithBundle("lib_ad_show", bundle);
        }

        public void attachManager(@NonNull AdManager adManager) {
            manager = adManager;
            adId = adManager.getRequestId();
        }
    }
}
