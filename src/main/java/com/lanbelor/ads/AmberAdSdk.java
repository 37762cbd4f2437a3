/*
 * Defines the public SDK surface as an abstract class that getInstance resolves at runtime, plus
 * the value types passed into it and read from it. Callers build an InitialConfig with
 * InitialConfigBuilder, hand it to initSDK, and read it back later through getInitialConfig.
 * ListenerResolver then picks one of the config's per-format listeners for a given listener.
 * AdGlobalConfig holds the bidding ecpm factors that setBiddingEcpmFactors writes, and
 * AdEventListener is the callback for named ad events.
 */
package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;
import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;
import com.lanbelor.ads.analytics.PvAnalytics;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.compliance.ActivityAdFlags;
import com.lanbelor.ads.imageloader.ImageEngine;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.listener.BatchInitCallback;
import com.lanbelor.ads.manager.AdManagerFactory;
import com.lanbelor.ads.multinative.base.MultiNativeAd;
import com.lanbelor.ads.natived.base.NativeAdController;
import com.lanbelor.ads.video.base.VideoBaseAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * The ad SDK instance, obtained through {@link #getInstance()}.
 */
@Keep
public abstract class AmberAdSdk {
    public static final String KEY_FLOW_INTERSTITIAL_ACTIVITY = "key_flow_interstitial_activity";

    /**
     * Get the unique instance of the SDK.
     */
    public static AmberAdSdk getInstance() {
        // Nothing is cached here; each call asks ImplUtil for the object registered for
        // AmberAdSdk, and AmberAdSdkImpl.getInnerInstance casts that result to the implementation.
        return ImplUtil.getInstance(AmberAdSdk.class);
    }

    public abstract Context getContext();

    public abstract long getFirstOpenTime();

    /**
     * Marks the SDK as uninitialized.
     */
    @Deprecated
    public abstract void unInit();

    /**
     * Check whether the SDK is running in a test environment.
     */
    public abstract boolean isTestAd();

    /**
     * Set SDK log level.
     */
    public abstract void logLevel(Level level);

    /**
     * 必须在主线程调用此方法！！！
     */
    public abstract AmberAdSdk initSDK(@NonNull InitialConfig initialConfig);

    /**
     * Sets the AdChoices placement.
     */
    public abstract void setAdChoicesPlacement(int newPlacement);

    /**
     * Returns the config passed to {@link #initSDK(InitialConfig)}, or null before it.
     */
    @Nullable
    public abstract InitialConfig getInitialConfig();

    public abstract String getAppID();

    public abstract AdManagerFactory getAdManagerFactory();

    public abstract PvAnalytics getAdPvAnalytics();

    public abstract int getAdChoicesPlacement();

    /**
     * Keys are platform ids taken from each creator; see addAdPlatformCreator for how one creator
     * can appear under two keys.
     */
    public abstract Map<Integer, AdSettings2> getAdPlatformCreators();

    /**
     * Null clears the validator; the implementation only stores the reference.
     */
    public abstract void setAdBlockPlugin(@Nullable AdValidator newAdBlockPlugin);

    /**
     * Sets the ecpm factors used for bidding ads.
     */
    public abstract void setBiddingEcpmFactors(double[] newEcpmFactors);

    @NonNull
    public abstract AdGlobalConfig getGlobalConfig();

    @NonNull
    public abstract ActivityAdFlags getAdComplianceService();

    /**
     * Configuration options for the initialization of the SDK.
     */
    public static class InitialConfig {
        /**
         * Receives per-platform init progress and errors; AmberAdSdkImpl forwards each callback to
         * it only while it is non-null.
         */
        public BatchInitCallback batchInitCallback;
        public String appId;
        public boolean debug;
        @Nullable
        public ImageEngine imageEngine;
        @Nullable
        public AdEventListener eventListener;
        /**
         * Defaults to true; in the builder, only setAutoLoad changes it.
         */
        public boolean autoLoad = true;
        /**
         * Read by isAdComplianceIntercept and set only by setAdComplianceIntercept, independently
         * of complianceEnabled below.
         */
        public boolean adComplianceIntercept = false;
        /**
         * Set by setComplianceEnabled; changing it leaves adComplianceIntercept untouched.
         */
        public boolean complianceEnabled = false;
        /**
         * LinkedHashMap keeps creators in the order their keys were first added; AmberAdSdkImpl
         * takes this same map object during initSDK.
         */
        public Map<Integer, AdSettings2> adPlatformCreators = new LinkedHashMap<>();
        /**
         * The five listener fields are chosen by ListenerResolver according to which listener
         * interface the caller's listener implements.
         */
        @Nullable
        public ExtendedAdListener<BannerAd> bannerListener;
        @Nullable
        public AdListenerWithLoad<InterstitialAdBase> interstitialListener;
        @Nullable
        public AdListenerWithClose<NativeAdController> nativeListener;
        @Nullable
        public DeprecatedAdListener<VideoBaseAd> videoListener;
        @Nullable
        public AdListenerWithShow<MultiNativeAd> multiNativeListener;

        public static class InitialConfigBuilder {
            /**
             * build() returns this same object, so calls made on the builder after build() still
             * change the built config.
             */
            public InitialConfig config;

            public InitialConfigBuilder(String appId) {
                this(appId, false);
            }

            public InitialConfigBuilder(String appId, boolean debug) {
                config = new InitialConfig();
                config.appId = appId;
                config.debug = debug;
            }

            /**
             * 添加第三方广告配置
             */
            public InitialConfigBuilder addAdPlatformCreator(@NonNull AdSettings2 creator) {
                // Null is rejected at runtime as well, because the annotation alone does not stop
                // it.
                if (creator == null) {
                    throw new IllegalArgumentException("IAdPlatformCreator must be not null.");
                }
                // The creator is stored under getType() and again under getTimeout(), each only if
                // that key is still free, so the first creator for a key wins. Example: adding A
                // (type 1, getTimeout 5) and then B (type 1, getTimeout 6) gives {1: A, 5: A, 6:
                // B}. If getType() equals getTimeout(), the second check finds the key taken and
                // the creator is stored once.
                int mainPlatformId = creator.getType();
                if (!config.adPlatformCreators.containsKey(mainPlatformId)) {
                    config.adPlatformCreators.put(mainPlatformId, creator);
                }

                int subPlatformId = creator.getTimeout();
                if (!config.adPlatformCreators.containsKey(subPlatformId)) {
                    config.adPlatformCreators.put(subPlatformId, creator);
                }
                return this;
            }

            public InitialConfigBuilder setAutoLoad(boolean autoLoad) {
                config.autoLoad = autoLoad;
                return this;
            }

            public InitialConfigBuilder setAdComplianceIntercept(boolean adComplianceIntercept) {
                config.adComplianceIntercept = adComplianceIntercept;
                return this;
            }

            public InitialConfigBuilder setImageLoader(@NonNull ImageEngine loaderEngine) {
                config.imageEngine = loaderEngine;
                return this;
            }

            public InitialConfigBuilder setInitListener(@NonNull BatchInitCallback listener) {
                config.batchInitCallback = listener;
                return this;
            }

            /**
             * 设置是否开启服务条款广告拦截，默认不开启
             */
            public InitialConfigBuilder setComplianceEnabled(boolean enabled) {
                // Goes through the package-private setter, which writes complianceEnabled, not
                // adComplianceIntercept.
                config.setAdComplianceInterceptEnabled(enabled);
                return this;
            }

            public InitialConfigBuilder setEventListener(@Nullable AdEventListener eventListener) {
                config.eventListener = eventListener;
                return this;
            }

            /**
             * Callback for banner ad's events.
             */
            public InitialConfigBuilder setBannerListener(@Nullable ExtendedAdListener<BannerAd> bannerListener) {
                config.bannerListener = bannerListener;
                return this;
            }

            /**
             * Callback for interstitial ad's events.
             */
            public InitialConfigBuilder setInterstitialListener(@Nullable AdListenerWithLoad<InterstitialAdBase> interstitialListener) {
                config.interstitialListener = interstitialListener;
                return this;
            }

            /**
             * Callback for native ad's events.
             */
            public InitialConfigBuilder setNativeListener(@Nullable AdListenerWithClose<NativeAdController> nativeListener) {
                config.nativeListener = nativeListener;
                return this;
            }

            /**
             * Callback for multi native ad's events.
             */
            public InitialConfigBuilder setMultiNativeListener(@Nullable AdListenerWithShow<MultiNativeAd> nativeListener) {
                config.multiNativeListener = nativeListener;
                return this;
            }

            public InitialConfigBuilder setVideoListener(@Nullable DeprecatedAdListener<VideoBaseAd> listener) {
                config.videoListener = listener;
                return this;
            }

            /**
             * Returns the builder's own config rather than a copy; no field is validated here.
             */
            public InitialConfig build() {
                return config;
            }
        }

        /**
         * Whether ads load automatically.
         */
        public boolean isAutoLoad() {
            return autoLoad;
        }

        /**
         * Get the listener for Ad events.
         */
        @Nullable
        public AdEventListener getInterstitialListener() {
            // Returns eventListener, the AdEventListener, despite the method name; the
            // interstitialListener field is not read.
            return eventListener;
        }

        /**
         * Get configuration of Ad compliance.
         */
        public boolean isAdComplianceIntercept() {
            return adComplianceIntercept;
        }

        /**
         * 设置是否开启服务条款广告拦截
         */
        void setAdComplianceInterceptEnabled(boolean enabled) {
            // Package-private, so only the builder's setComplianceEnabled reaches it.
            this.complianceEnabled = enabled;
        }


        /**
         * 是否开启服务条款广告拦截,默认不开启
         */
        public boolean isComplianceEnabled() {
            return complianceEnabled;
        }
    }

    /**
     * Event handler for intercepting Ad events.
     */
    public interface AdEventListener {
        /**
         * Callback to notify when listener catches a specific event.
         *
         * @param event event name.
         * @param extra other information for the event.
         */
        void onEvent(@NonNull String event, @Nullable Bundle extra);
    }

    /**
     * Holds settings that live outside InitialConfig; AmberAdSdkImpl keeps one instance for its
     * lifetime and returns it from getGlobalConfig.
     */
    public static class AdGlobalConfig {
        @Nullable
        public double[] biddingEcpmFactors;

        public static final double UNSET_FACTOR = -1d;

        public AdGlobalConfig() {
        }

        /**
         * Returns the stored array itself, so changes made through it are seen by every other
         * holder; null when never set or after it was cleared.
         */
        public double[] getBiddingEcpmFactors() {
            return biddingEcpmFactors;
        }

        /**
         * Keeps the caller's array reference; null is accepted.
         */
        public void setBiddingEcpmFactors2(@Nullable double[] newEcpmFactors) {
            this.biddingEcpmFactors = newEcpmFactors;
        }

    }
}
