/*
 * Runs one banner placement from request to displayed view. load requests ads through an
 * AdRequest2 or reuses queued ones, onAdsReceived fills the queue, and loadNextAd pops ads until
 * one passes the banner check and decodes into HTML that an MraidLoadTask renders off the main
 * thread. The per-ad BannerCallback receives the rendered view, sizes it to the screen and passes
 * it to the BannerListener, and it also routes click, error and deep-link events. The loading flag
 * is checked and cleared by each ending notification, so later outcomes of the same load are
 * dropped. A Timer armed by load turns a stalled load into a prepare failure.
 */
package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.api.AdSdk;
import com.sdk.api.AdStatus;
import com.sdk.api.Const;
import com.sdk.imp.base.HtmlBannerWebView;
import com.sdk.imp.base.mraid.MraidBridge;
import com.sdk.imp.internal.AdError2;
import com.sdk.imp.internal.AdEventTracker;
import com.sdk.imp.internal.AdRequest2;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.AdData2;
import com.sdk.imp.market.MarketOpener;
import com.sdk.utils.AsyncExecutor;
import com.sdk.utils.Logger2;
import com.sdk.utils.ScreenUtils;
import com.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BannerController {

    /**
     * Written as the "1" value of the need_prepare_webview flag in tracking maps, with "0" for
     * false.
     */
    public static final String STRING_ONE = "1";
    public static final String STRING_TWO = "2";

    /**
     * 600000 ms is ten minutes; it is only the starting value of timeoutMs.
     */
    public static final int DEFAULT_TIMEOUT_MS = 600000;//超时时间
    public static final int MAX_COUNT = 10;

    public Context context;
    public AdRequest2 adRequest;

    /**
     * Ads waiting to render: loadNextAd removes from the head, onAdsReceived and addAdToQueue
     * append, and notifyAdPrepared reads the head without removing it.
     */
    public List<AdData2> adQueue = new ArrayList<>();
    /**
     * Non-null only while a timeout is armed; cancelTimeout nulls it.
     */
    public Timer timeoutTimer;

    /**
     * Sent to AdRequest2 on every load; setAdType accepts only 1, 2 or 3.
     */
    public int adType = 1;

    public String placementId;
    /**
     * Set once notifyLoaded hands a sized view to the listener, and never reset here.
     */
    public boolean loaded = false;
    /**
     * True from load or onAdsReceived until an ending notification; it blocks overlapping loads
     * and makes late callbacks no-ops.
     */
    public boolean loading = false;
    public int timeoutMs = DEFAULT_TIMEOUT_MS;//超时时间
    public int refreshInterval = 1;

    /**
     * When true, load renders the cached head at once and prepareLoad renders only on its first
     * call; when false, prepareLoad renders on every call.
     */
    public boolean needPrepareWebview = true;
    public boolean prepareLoadDone = false;
    /**
     * Overwritten by parseHtmlData for each ad and read later by the background render task.
     */
    public String htmlContent = "";
    public boolean isMraid = false;
    /**
     * When non-null it is sent as the bidf extra on the request.
     */
    public Double bidFloor;

    /**
     * Replaced for each parsed ad; applyLayoutParams reads the banner size from it.
     */
    public BannerCallback callback;
    public BannerListener listener;

    /**
     * Captured by onBannerLoaded so that destroy can release it.
     */
    public HtmlBannerWebView bannerWebView;

    public MraidBridge.MraidWebView mraidWebView;

    /**
     * Only request failures are handled here: they end the pending load as a prepare failure and
     * are tracked with the webview flag.
     */
    public AdRequest2.Listener adListener = new AdRequest2.Listener() {
        @Override
        public void onAdLoaded(AdError2 error) {

        }

        @Override
        public void onFailed(AdError2 error) {
            // 124 is kept when no error object is given.
            int code = 124;
            if (error != null) {
                code = error.getCode();
                Logger2.warn("UsBannerView", "banner ad response load error :" + code);
            }
            notifyPrepareFail(code);

            Map<String, String> map = new HashMap<>();
            map.put("need_prepare_webview",
                    needPrepareWebview ? STRING_ONE: "0");
            EventTracker.trackEvent(Const.Event.BannerViewController_onFailed,
                    null, placementId, 0, 0, map);
        }
    };

    public BannerController(Context context) {
        this.context = context;
    }

    /**
     * Leaves loading set, so the same load can still end in loaded or failed. When webview
     * preparation is off, load renders nothing after this, so the timeout is cancelled here.
     */
    private void notifyAdPrepared() {
        if (!needPrepareWebview) {
            cancelTimeout();
        }
        // Posted to the main thread, so loading and listener are checked when the runnable runs
        // rather than when it is posted.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!loading || listener == null) {
                    return;
                }

                AdData2 ad = null;
                if (adQueue != null && !adQueue.isEmpty()) {
                    ad = adQueue.get(0);
                }
                listener.onAdPrepared(ad);
            }
        });
    }

    private void notifyFailed(final int code) {
        cancelTimeout();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    return;
                }

                loading = false;
                if (listener != null) {
                    listener.onFailed(code);
                }
            }
        });
    }

    /**
     * Unlike the other notifications this one runs on the caller's thread. If sizing fails,
     * loading is set back to true only so that the posted notifyFailed passes its own loading
     * check and reports 125. With no listener the load still ends, but loaded stays false.
     */
    private void notifyLoaded(int showType, View bannerView, int position, AdData2 ad) {
        Logger2.info("UsBannerView", "banner controller notifyLoaded:" + loading);
        cancelTimeout();
        if (!loading) {
            return;
        }

        loading = false;
        if (listener != null) {
            boolean canUpdateSize = applyLayoutParams(showType, bannerView);
            if (!canUpdateSize) {
                loading = true;
                notifyFailed(125);
                return;
            }
            loaded = true;
            listener.onLoaded(bannerView, position, ad);
        }
    }

    private void notifyPrepareFail(final int code) {
        cancelTimeout();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    return;
                }

                loading = false;
                if (listener != null) {
                    listener.onAdPrepareFail(code);
                }
            }
        });
    }

    /**
     * Accepts ads only while no load is running, and then starts rendering from the queue head.
     */
    public void onAdsReceived(List<AdData2> ads) {
        if (loading) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            return;
        }
        loading = true;
        adQueue.addAll(ads);

        loadNextAd();
    }

    /**
     * Pops ads until one is handed to a render task. Each rejected ad is marked ABANDON and the
     * next is tried recursively; for example, with queue [A, B], a non-banner A is abandoned and B
     * is parsed, leaving the queue empty. An empty queue ends the load with code 124, while a null
     * head stops silently and leaves loading unchanged.
     */
    private void loadNextAd() {
        if (adQueue == null || adQueue.isEmpty()) {
            notifyPrepareFail(124);
            return;
        }

        AdData2 ad = adQueue.remove(0);
        if (ad == null) {
            return;
        }

        boolean isSucceed = handleBannerAd(ad);
        if (!isSucceed) {
            Logger2.info("UsBannerView", "banner has cache ad data");
            AdEventTracker.updateAdDatabase(placementId, ad, AdStatus.ABANDON);
            loadNextAd();
        }
    }

    /**
     * Returns false when the ad should be dropped; ads that fail isBannerAd are also tracked with
     * their extension and show type.
     */
    public boolean handleBannerAd(AdData2 ad) {
        if (ad == null) {
            return false;
        }
        if (!isBannerAd(ad)) {
            Logger2.warn("UsBannerView",
                    ad.getStatus()
                            + " is not banner ad,ad extension :"
                            + ad.getAdExtension()
                            + ",showtype:"
                            + ad.getShowType());
            Map<String, String> map = new HashMap<>();
            map.put("need_prepare_webview",
                    needPrepareWebview ? STRING_ONE : "0");
            map.put("ad_extension", ad.getAdExtension());
            map.put("showType", ad.getShowType() + "");
            EventTracker.trackEvent(Const.Event.BannerViewController_loadBannerFromAd,
                    null, placementId, 0, 0, map);
            return false;
        }

        return parseHtmlData(ad);
    }

    /**
     * The ad's html field is Base64 text, and a decode error or empty output rejects the ad. The
     * decoded bytes become the page using the platform default charset, unless the forced MRAID
     * test model or non-empty test HTML replaces them; the forced model also forces MRAID mode.
     */
    private boolean parseHtmlData(AdData2 ad) {
        Map<String, String> map = new HashMap<>();
        map.put("need_prepare_webview",
                needPrepareWebview ? STRING_ONE : "0");
        map.put("html", ad.getHtml());
        EventTracker.trackEvent(Const.Event.BannerViewController_parseHtmlData,
                null, placementId, 0, 0, map);

        if (ad == null || context == null || TextUtils.isEmpty(ad.getHtml())) {
            return false;
        }

        byte[] outputBuffer;
        try {
            outputBuffer = Base64.decode(ad.getHtml(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger2.info("UsBannerView", "banner Base64 decode html error");
            return false;
        }
        if (outputBuffer == null || outputBuffer.length == 0) {
            Logger2.info("UsBannerView", "banner parse html is empty");
            return false;
        }

        if (AdSdk.isForceUseMraidTestModel()) {
            htmlContent = AdSdk.mraidTestModel;
            isMraid = true;
        } else {
            htmlContent = new String(outputBuffer);
            // 模板类型 5 为 MRAID
            isMraid = ad.getTemplateType() == 5;
            if (AdSdk.isTestDataEnable() && !TextUtils.isEmpty(TestData.html)) {
                htmlContent = TestData.html;
            }
        }
        // A new callback for each ad, so later view, click and error events are tied to this ad.
        callback = new BannerCallback(ad);

        // Started from a background thread with callback as the task's listener; returning true
        // only means rendering began.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                new MraidLoadTask(context, callback,
                        htmlContent, isMraid, placementId).start();
            }
        });
        return true;
    }

    private void updateAdRecordAsync(final AdData2 ad) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdEventTracker.updateAdRecord(placementId, ad);
            }
        });
    }

    public boolean isNeedPrepareWebview() {
        return needPrepareWebview;
    }

    /**
     * 预请求
     */
    public void prepareLoad() {
        // loadNextAd on an empty queue reports failure only if a load is running, since
        // notifyPrepareFail checks loading.
        if (!prepareLoadDone) {
            Logger2.info("UsBannerView", "prepareLoad");
            loadNextAd();
            prepareLoadDone = true;
        } else {
            if (needPrepareWebview) {
                return;
            }
            loadNextAd();
        }
    }

    /**
     * 更新广告状态，持久化缓存广告
     */
    public void updateAdStatus(AdData2 ad) {
        // Persists the ad under its own placement id, which may differ from this controller's
        // placementId.
        if (ad != null) {
            Logger2.info("UsBannerView",
                    "banner ad to update AdStatus :"
                            + ad.getStatus());
            AdEventTracker.updateAdRecord(ad.getPlacementId(), ad);
        }
    }

    /**
     * Returns false for show type 0, a null view or any exception. If either converted size is
     * zero or less, the view keeps its current parameters and the call still succeeds. An
     * oversized banner shrinks with its aspect ratio kept, along the axis that overflows more.
     * Comparing width*screenH with height*screenW avoids division; for example, 800x200 px on a
     * 720x1280 screen gives 1,024,000 > 144,000, so the ratio is 0.9 and the result is 720x180.
     */
    private boolean applyLayoutParams(int showType, View bannerView) {
        if (showType == 0
                || bannerView == null) {
            return false;
        }
        try {
            AdData2 ad = callback.getAd();
            int width = ScreenUtils.dpToPx(ad.getWidth(), context);
            int height = ScreenUtils.dpToPx(ad.getHeight(), context);
            FrameLayout.LayoutParams bannerLp = null;
            if (width > 0 && height > 0) {
                bannerLp = new FrameLayout.LayoutParams(width, height);
            }
            if (bannerLp != null) {
                int containerWidth = ScreenUtils.getScreenWidth(context);
                int containerHeight = ScreenUtils.getScreenHeight(context);
                // 超出屏幕时按比例缩小
                if (containerWidth < bannerLp.width
                        || containerHeight < bannerLp.height) {
                    if (bannerLp.width * containerHeight
                            > bannerLp.height * containerWidth) {
                        float ratio = containerWidth
                                / (float) bannerLp.width;
                        bannerLp.width = containerWidth;
                        bannerLp.height = (int) (bannerLp.height * ratio);

                    } else {
                        float ratio = containerHeight
                                / (float) bannerLp.height;
                        bannerLp.height = containerHeight;
                        bannerLp.width = (int) (bannerLp.width * ratio);
                    }
                }

                bannerView.setLayoutParams(bannerLp);
            }
            return true;
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
            return false;
        }
    }

    /**
     * Replaces any armed timer. The task runs on the Timer's own thread and ends the load with
     * code 128 through a main-thread post, which is dropped if the load has already finished.
     */
    private void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimeout();

                notifyPrepareFail(128);
            }
        }, timeoutMs);
    }

    /**
     * purge then cancel discards the pending task, and nulling the field lets the next
     * startTimeout create a fresh Timer.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.purge();
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 请求广告
     */
    public void load() {
        // Ignored while a load is running. The timeout is armed before any check, so even the
        // empty-placement exit cancels it through notifyPrepareFail.
        if (loading) {
            return;
        }
        loading = true;
        startTimeout();

        if (TextUtils.isEmpty(placementId)) {
            notifyPrepareFail(129);
            return;
        }

        // Queued ads are reused without a network request; prepared is reported first, and
        // rendering starts here only in the prepare-webview mode.
        if (!adQueue.isEmpty()) {
            Logger2.info("UsBannerView", "banner has cache ad data");
            notifyAdPrepared();
            if (needPrepareWebview) {
                loadNextAd();
            }
            return;
        }

        // Created once and reused, with the listener attached only at creation.
        if (adRequest == null) {
            adRequest = new AdRequest2(placementId);
            adRequest.setTimeout(10);
            adRequest.setListener(adListener);
        }

        if (bidFloor != null) {
            Map<String, String> extra = new HashMap<>();
            extra.put("bidf", String.valueOf(bidFloor));
            adRequest.setExtras(extra);
        }

        adRequest.setAdType(adType);

        adRequest.load();

        Map<String, String> map = new HashMap<>();
        EventTracker.trackEvent(Const.Event.BannerViewController_loadAd,
                null, placementId, 0, 0, map);
    }

    /**
     * 判断是否是Banner广告
     */
    public boolean isBannerAd(AdData2 ad) {
        // Only show type 2 with non-empty HTML counts as a banner.
        return ad != null
                && ad.getShowType() == 2
                && !TextUtils.isEmpty(ad.getHtml());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Null ads are ignored; the queue is not rendered until load, prepareLoad or onAdsReceived
     * runs.
     */
    public void addAdToQueue(AdData2 adData2) {
        if (adData2 != null) {
            adQueue.add(adData2);
        }
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * 设置超时时间
     * @param timeoutMs 单位毫秒
     */
    public void setTimeoutMs(int timeoutMs) {
        // Values of zero or less are ignored, and the previous timeout is kept.
        if (timeoutMs > 0) {
            this.timeoutMs = timeoutMs;
        }
    }

    public void setNeedPrepareWebview(boolean needPrepareWebview) {
        this.needPrepareWebview = needPrepareWebview;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBidFloor(Double bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setAdType(int adType) {
        if (adType == 1
                || adType == 3
                || adType == 2) {
            this.adType = adType;
        }
    }

    /**
     * Clearing the listener makes pending main-thread notifications and later callbacks skip the
     * listener checks.
     */
    public void destroy() {
        Logger2.info("UsBannerView", "banner controller destroy");

        cancelTimeout();

        if (bannerWebView != null) {
            bannerWebView.destroy();
        }
        if (mraidWebView != null) {
            mraidWebView.destroy();
        }

        adListener = null;
        callback = null;
        listener = null;
    }

    public BannerCallback getCallback() {
        return callback;
    }

    /**
     * onAdPrepared may come before onLoaded or onFailed in the same load, while onAdPrepareFail
     * ends a load by itself.
     */
    public interface BannerListener {
        void onLoaded(View bannerView, int position, AdData2 ad);
        void onFailed(int errorCode);
        void onAdPrepared(AdData2 ad);
        void onAdPrepareFail(int errorCode);
        void onClicked();
    }

    public class BannerCallback implements MraidLoadTask.Listener {

        public AdData2 ad;

        public BannerCallback(AdData2 ad) {
            this.ad = ad;
        }

        @Override
        public void onBannerLoaded(View bannerView) {
            Logger2.info("UsBannerView", "banner controller onBannerLoaded:" + bannerView);
            if (bannerView != null) {
                if (bannerView instanceof HtmlBannerWebView) {
                    bannerWebView = (HtmlBannerWebView) bannerView;
                } else if (bannerView instanceof FrameLayout) {
                    FrameLayout p = (FrameLayout) bannerView;
                    for (int i = 0; i < p.getChildCount(); i ++) {
                        View v = p.getChildAt(i);
                        if (v != null && v instanceof MraidBridge.MraidWebView) {
                            mraidWebView = (MraidBridge.MraidWebView) v;
                            if (ad != null) {
                                attachClickListener(mraidWebView);
                            }
                        }
                    }
                }

                notifyLoaded(ad.getShowType(), bannerView, ad.getPosition(), ad);
            }
        }

        @Override
        public void onBannerClick() {
            // Click-tracking URLs are reported only while a listener is still attached.
            if (listener != null) {
                listener.onClicked();

                if (ad != null) {
                    Logger2.info("UsBannerView", "banner report clicktrackingurl");
                    AdEventTracker.reportEventUrls(ad.getClickTrackingUrl());
                }
            }
        }

        @Override
        public void onBannerError(int code) {
            // Ends the load with the render task's code, through the same loading check as other
            // failures.
            notifyFailed(code);
        }

        @Override
        public void handleDeepLink(Uri uri) {
            if (uri != null) {
                Logger2.info("UsBannerView", "banner handle deeplink");
                try {
                    String pkg = uri.getQueryParameter("pkg");
                    String pkgUrl = uri.getQueryParameter("pkg_url");
                    String link = uri.getQueryParameter("link");

                    AdData2 ad = AdData2.create(pkg);
                    ad.setOpenType(4);
                    //uri上附带的是和 pkg 同级别的 pkg_url
                    ad.setDownloadUrl(pkgUrl);
                    ad.setLinkUrl(link);

                    MarketOpener.open(context, ad.getPlacementId(), ad, null);
                } catch (Exception e) {
                    notifyFailed(126);
                }
            }
        }

        /**
         * A tap forwards the ad's click-through URL to the web view's performClick, and an empty
         * URL ignores the tap.
         */
        private void attachClickListener(final MraidBridge.MraidWebView mraidWebView) {
            mraidWebView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        String start = ad.getClickThroughUrl();
                        if (TextUtils.isEmpty(start)) {
                            return;
                        }
                        Logger2.info("UsBannerView", "banner mraid register perform click");
                        mraidWebView.performClick(start);
                    }
                }
            });
        }

        /**
         * False when no ad was given.
         */
        public boolean isAdValid() {
            if (ad != null) {
                return ad.isAdAvailable();
            }
            return false;
        }

        public AdData2 getAd() {
            return ad;
        }

        /**
         * Attaches this callback's ad and the controller's placement id to each event.
         */
        public void trackEvent(Const.Event event, int renderType,
                               long finishTime, Map<String, String> params) {
            EventTracker.trackEvent(event,
                    ad, placementId, renderType, finishTime, params);
        }

        public void updateAdStatus() {
            if (ad != null) {
                Logger2.info("UsBannerView",
                        "banner ad to update AdStatus :"
                                + ad.getStatus());
                AdEventTracker.updateAdRecord(ad.getPlacementId(), ad);
            }
        }
    }
}
