/*
 * Groups the callback contracts for ad events. One listener covers loading: start, loaded and
 * failed. Another covers interaction, where only shown, clicked and closed must be implemented and
 * the rest default to nothing. A show listener merges both with extra events and show start and
 * end hooks. Two no-op classes give ready-made listeners that ignore every event.
 */
package com.lanbelor.ads.ad.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.extra.ExtraEventCallback;
import com.lanbelor.ads.ad.options.AdOptions;

/**
 * 广告相关事件的回调监听。
 *
 */
public interface AdListeners {

    /**
     * Generic over the ad type, so the error passed to onAdLoadFailed is typed on the same ad.
     */
    interface AdLoadListener<Ad extends AdInfo> {

        /**
         * 广告开始加载。
         *
         * @param ad 加载的目标广告对象
         */
        void onAdLoadStart(@NonNull Ad ad);

        /**
         * 广告加载完毕
         *
         * @param ad 加载完毕的广告对象
         */
        void onAdLoaded(@NonNull Ad ad);

        /**
         * 广告加载失败。
         *
         * @param ad 加载失败的广告对象
         * @param adError 失败原因描述
         */
        void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2<Ad> adError);

    }

    interface AdInteractionListener<Ad extends AdInfo> {

        void onAdShown(@NonNull Ad ad);

        // Listeners that follow only shown, clicked and closed (the multi-native controller's) leave
        // the other events to these empty defaults.
        default void onAdShowFailed(@NonNull Ad ad, @NonNull AdError2<Ad> adError) {
        }

        default void onAdImpression(@NonNull Ad ad) {
        }

        void onAdClicked(@NonNull Ad ad);

        /**
         * Unlike the other events, the rewarded and ended callbacks receive no ad.
         */
        default void onAdRewarded() {
        }

        void onAdClosed(@NonNull Ad ad);

        default void onAdEnded() {
        }

        /**
         * show() was called on the ad.
         */
        default void onShowRequested() {
        }
    }

    /**
     * This extends the raw listener types, so implementors receive ads as AdInfo. It is separate
     * from the ecpm AdShowListener nested in AdController.
     */
    interface AdShowListener extends ExtraEventCallback, AdLoadListener, AdInteractionListener {

        /**
         * The options may be null, but the config is always given.
         */
        void onAdShowStart(@Nullable AdOptions opt, @NonNull BaseAdConfig config);

        void onAdShowEnd(@Nullable AdOptions opt, @NonNull BaseAdConfig config);

    }

    /**
     * Does nothing on every load event, which suits places where a non-null load listener is
     * required.
     */
    class EmptyLoadListener implements AdLoadListener<AdInfo> {

        @Override
        public void onAdLoadStart(@NonNull AdInfo ad) {

        }

        @Override
        public void onAdLoaded(@NonNull AdInfo ad) {

        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2<AdInfo> adError) {

        }

    }

    /**
     * Overrides even the defaulted interaction events with empty bodies.
     */
    class EmptyAdListener implements AdInteractionListener<AdInfo> {

        @Override
        public void onAdShown(@NonNull AdInfo ad) {

        }

        @Override
        public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2<AdInfo> adError) {

        }

        @Override
        public void onAdImpression(@NonNull AdInfo ad) {

        }

        @Override
        public void onAdClicked(@NonNull AdInfo ad) {

        }

        @Override
        public void onAdRewarded() {

        }

        @Override
        public void onAdClosed(@NonNull AdInfo ad) {

        }

        @Override
        public void onAdEnded() {

        }
    }

}
