/*
 * Connects the Audience Network SDK to the ad framework. It reports the provider's name, type and
 * metadata-driven priority, and starts SDK initialization. For each ad config it builds either a
 * bidding adapter or a plain controller, first rewriting placement ids when test mode is on.
 * Initialization also starts a bidder token fetch through one shared static manager. Later
 * requestBidderToken calls are answered from the cached token, or queued until the in-flight fetch
 * finishes.
 */
package com.lanbelor.ads.facebook;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.thread.ThreadDispatcher;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.lanbelor.ads.AdSdkInitializer;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.NativeAdSource;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.BasicOptionsConfig;
import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.bidding.BiddingCodes;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.facebook.bidding.FacebookBiddingAdapter;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdProvider extends AdSdkInitializer {
    @Override
    public String getName() {
        return FacebookConstants.NAME;
    }

    @Override
    public int getType() {
        return FacebookConstants.VERSION_CODE;
    }

    @Nullable
    @Override
    public NativeAdSource getConfig() {
        return null;
    }

    @Override
    public int getPriority() {
        // Priority is the metadata integer stored under the version-code key, not the constant
        // that getType returns.
        return CommonUtils.getMetaDataInt(FacebookConstants.VERSION_CODE_KEY);
    }

    /**
     * One static token manager is shared by every provider instance, so the token cache and the
     * pending listeners are global.
     */
    public static final BidderTokenManager bidderTokenManager = new BidderTokenManager();

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) {
        // The result of this check on loadMethod2 picks the bidding adapter below and the
        // placeholder test ids.
        boolean bidding = BiddingCodes.isRetryableCode(adConfig.loadMethod2);
        boolean isAdTest = AmberAdSdk.getInstance().isTestAd();
        if (isAdTest) {
            // In test mode, swap in Facebook test placements (or placeholder ids for bidding)
            switch (adConfig.adTypeId2) {
                // Example: a non-bidding config with placement 123 gets test placement
                // IMG_16_9_APP_INSTALL#123 and keeps its own app id. Values of adTypeId2 outside 1
                // to 4 leave the config unchanged.
                case 1:
                    adConfig = NativeHelperConfig.toBuilder(adConfig)
                            .setSdkTestAppId(bidding ? "YOUR_APP_ID" : adConfig.sdkAppId2)
                            .setSdkTestPlacementId(bidding ? "YOUR_PLACEMENT_ID" : "IMG_16_9_APP_INSTALL#" + adConfig.sdkPlacementId2)
                            .build();
                    break;
                case 2:
                    adConfig = IntExtraConfig.toBuilder(adConfig)
                            .setSdkTestAppId(bidding ? "YOUR_APP_ID" : adConfig.sdkAppId2)
                            .setSdkTestPlacementId(bidding ? "YOUR_PLACEMENT_ID" : "IMG_16_9_APP_INSTALL#" + adConfig.sdkPlacementId2)
                            .build();
                    break;
                case 3:
                    adConfig = CustomOptionsConfig.toBuilder(adConfig)
                            .setSdkTestAppId(bidding ? "YOUR_APP_ID" : adConfig.sdkAppId2)
                            .setSdkTestPlacementId(bidding ? "YOUR_PLACEMENT_ID" : "IMG_16_9_APP_INSTALL#" + adConfig.sdkPlacementId2)
                            .build();
                    break;
                case 4:
                    adConfig = BasicOptionsConfig.toBuilder(adConfig)
                            .setSdkTestAppId(bidding ? "YOUR_APP_ID" : adConfig.sdkAppId2)
                            .setSdkTestPlacementId(bidding ? "YOUR_PLACEMENT_ID" : "VID_HD_9_16_39S_APP_INSTALL#" + adConfig.sdkPlacementId2)
                            .build();
                    break;
            }
        }
        try {
            if (bidding) {
                return new FacebookBiddingAdapter(adManager, adConfig);
            }
            return new FacebookController(adManager, adConfig);
        } catch (AdException e) {
            // A constructor failure yields null instead of propagating, so callers must handle a
            // missing controller.
            return null;
        }
    }

    @Override
    public void initSdk(@Nullable Context context, String appKey) {
        // Initialization completes through the listener. It reports failure for a null or
        // unsuccessful result, using an empty message when the result is null.
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(result -> {
                    if (result == null || !result.isSuccess()) {
                        notifyInitFailed(InitError.createWithMessage(null == result ? "" : result.getMessage()));
                        return;
                    }
                    notifyInitSuccess();
                })
                .initialize();

        // These settings are applied after initialize() is called. Test mode, debug build and the
        // debugger all follow the same isTestAd flag.
        AdSettings.setTestMode(AmberAdSdk.getInstance().isTestAd());
        AdSettings.setDebugBuild(AmberAdSdk.getInstance().isTestAd());
        if (AmberAdSdk.getInstance().isTestAd()) {
            AdSettings.turnOnSDKDebugger(context);
        }

        com.facebook.biddingkit.bridge.a_2.d(context.getApplicationContext());
        com.facebook.biddingkit.bridge.a_2.g(AmberAdSdk.getInstance().isTestAd());

        // Fetches with no listener, filling the cached token that later requestBidderToken calls
        // reuse.
        BidderTokenManager.start(bidderTokenManager);
    }

    /**
     * Keeps one cached bidder token and a fetching flag. While a fetch is in flight, new listeners
     * wait in pendingCallbacks and are answered together when it completes.
     */
    public static class BidderTokenManager {

        public final List<BidderTokenListener> pendingCallbacks = new ArrayList<>();

        public volatile String bidderToken;
        public volatile boolean fetching;

        private static void start(BidderTokenManager manager) {
            manager.startFetch();
        }

        private static void fetch(BidderTokenManager manager, BidderTokenListener listener) {
            manager.fetchBidderToken(listener);
        }

        @MainThread
        private synchronized void notifyListeners(@Nullable BidderTokenListener listener) {
            if (listener != null) {
                listener.onBidderTokenLoaded(bidderToken);
            }
            List<BidderTokenListener> listeners = new ArrayList<>(pendingCallbacks);
            for (BidderTokenListener pending : listeners) {
                pending.onBidderTokenLoaded(bidderToken);
                pendingCallbacks.remove(pending);
            }
            fetching = false;
        }

        /**
         * Trace: the first call with no token sets fetching and hands the fetch to
         * ThreadDispatcher.e, whose task posts notifyListeners through ThreadDispatcher.c. A
         * second call in the meantime only queues its listener, and both listeners receive the
         * token. Once a token is cached, later calls are answered synchronously on the calling
         * thread.
         */
        private synchronized void fetchBidderToken(@Nullable final BidderTokenListener listener) {
            if (fetching) {
                FacebookAdProvider.log("BidderToken is fetching, please wait.");
                if (listener != null) {
                    pendingCallbacks.add(listener);
                }
                return;
            }
            fetching = true;
            if (TextUtils.isEmpty(bidderToken)) {
                ThreadDispatcher.e(() -> {
                    long start = System.currentTimeMillis();
                    bidderToken = BidderTokenProvider.getBidderToken(GlobalConfig.getInstance().getGlobalContext());
                    long end = System.currentTimeMillis();
                    FacebookAdProvider.log(String.format("BidderToken %d ms", (end - start)));
                    ThreadDispatcher.c(() -> notifyListeners(listener));
                });
            } else {
                notifyListeners(listener);
            }
        }

        private void startFetch() {
            fetchBidderToken(null);
        }
    }

    public interface BidderTokenListener {
        void onBidderTokenLoaded(@Nullable String token);
    }

    /**
     * Delegates to the static manager. Synchronizing here locks this provider instance, while the
     * manager's own methods lock the manager.
     */
    public synchronized void requestBidderToken(@Nullable BidderTokenListener listener) {
        BidderTokenManager.fetch(bidderTokenManager, listener);
    }

    public static void log(String msg) {
        printLog(msg);
    }

    /**
     * Has an empty body, so every message passed to log is discarded.
     */
    public static void printLog(String msg) {
    }
}
