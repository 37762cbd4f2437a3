/*
 * Routes ad lifecycle events from the SDK to the app's listener in three stages. Plugin listeners
 * run first; this is an AdReportListener, present only when auto-load is configured. A
 * ListenerFanout then calls the caller's CoreAdListener plus any listener ListenerResolver finds
 * for it, and post-stage logging, stats and business listeners in OUT mode run last. Rewarded,
 * show-start, show-requested, ended and show-end events skip the fanout and reach only the
 * internal stages. setAdManager must run before the first event reaches the fanout, because every
 * fanout method reads the manager's destroyed state.
 */
package com.lanbelor.ads.listener.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ListenerResolver;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.AdListenable;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners.AdShowListener;
import com.lanbelor.ads.ad.listener.core.CoreAdListener;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.ad.listener.core.FullAdListener;
import com.lanbelor.ads.ad.listener.core.extra.AdClickCallback;
import com.lanbelor.ads.ad.listener.core.extra.AdShowCallback;
import com.lanbelor.ads.ad.listener.core.extra.ExtraEventCallback;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.listener.ext.AdReportListener;
import com.lanbelor.ads.listener.ext.BusinessAdListener;
import com.lanbelor.ads.listener.ext.LoggingAdListener;
import com.lanbelor.ads.listener.ext.StatsAdListener;
import com.lanbelor.ads.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告事件路由
 */
public class AdEventRouter implements AdShowListener {

    @NonNull
    public ListenerFanout dispatcher;
    /**
     * Filled once in the constructor. It is empty unless the initial config exists and enables
     * auto-load; then it holds one AdReportListener, which setAdManager later binds.
     */
    public List<AdShowListener> pluginListeners = new ArrayList<>();
    /**
     * Post-stage listeners, run after the fanout for every event in the order logging, stats,
     * business.
     */
    public List<AdShowListener> listeners = new ArrayList<>();

    public AdEventRouter(@NonNull CoreAdListener adListener) {
        this.dispatcher = new ListenerFanout(adListener);

        // 加载事件监听器
        // 监听事件-插件阶段
        AmberAdSdk.InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        // A null config is treated as auto-load off.
        if (config != null && config.isAutoLoad()) {
            pluginListeners.add(new AdReportListener());
        }

        // 监听事件-后置阶段
        listeners.add(new LoggingAdListener(DelegateMode.OUT));
        listeners.add(new StatsAdListener(DelegateMode.OUT));
        listeners.add(new BusinessAdListener(DelegateMode.OUT));
    }

    @Override
    public void onAdLoaded(@NonNull AdInfo adInfo) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdLoaded(adInfo);
        }
        // The fanout runs between the plugin and post stages, so post-stage logging and stats
        // observe the event after the app's listener has handled it.
        dispatcher.onAdLoaded(adInfo);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo adInfo) {
        // Runs before every stage for this event.
        CommonUtils.notifyAdCallback(adInfo);
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdLoadStart(adInfo);
        }
        dispatcher.onAdLoadStart(adInfo);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdLoadStart(adInfo);
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdInfo adInfo, @NonNull AdError2 adError) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdShowFailed(adInfo, adError);
        }
        // The fanout receives this as a failure followed by a close, while the plugin and post
        // stages still receive it as onAdShowFailed.
        dispatcher.notifyAdFailed(adInfo, adError);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdShowFailed(adInfo, adError);
        }
    }

    @Override
    public void onAdLoadFailed(@Nullable AdInfo adInfo, @NonNull AdError2 adError) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdLoadFailed(adInfo, adError);
        }
        // Only the error reaches the fanout. adInfo, which may be null, goes only to the plugin
        // and post stages.
        dispatcher.onAdFailed(adError);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdLoadFailed(adInfo, adError);
        }
    }

    /**
     * No fanout call here, so the app listener is not told of the reward by this router; only
     * plugin and post listeners are.
     */
    @Override
    public void onAdRewarded() {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdRewarded();
        }
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdRewarded();
        }
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder adSpaceImpl) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onExtraEvent(adSpaceImpl);
        }
        dispatcher.onExtraEvent(adSpaceImpl);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onExtraEvent(adSpaceImpl);
        }
    }

    @Override
    public void onAdClosed(@NonNull AdInfo adInfo) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdClosed(adInfo);
        }
        // The fanout chooses between the modern and legacy close callbacks based on the caller's
        // listener type.
        dispatcher.onAdClosed(adInfo);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdClosed(adInfo);
        }
    }

    @Override
    public void onAdImpression(@NonNull AdInfo adInfo) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdImpression(adInfo);
        }
        // An impression reaches the fanout as notifyAdRewarded. That call acts only for a
        // DeprecatedAdListener caller, firing onAdShownLegacy and then onAdLoadedLegacy.
        dispatcher.notifyAdRewarded(adInfo);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdImpression(adInfo);
        }
    }

    @Override
    public void onAdClicked(@NonNull AdInfo adInfo) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdClicked(adInfo);
        }
        dispatcher.onAdClicked(adInfo);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdClicked(adInfo);
        }
    }

    @Override
    public void onAdShown(@NonNull AdInfo adInfo) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdShown(adInfo);
        }
        dispatcher.onAdShown(adInfo);
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdShown(adInfo);
        }
    }

    @Override
    public void onAdShowStart(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdShowStart(adOptions, adConfig);
        }
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdShowStart(adOptions, adConfig);
        }
    }

    @Override
    public void onShowRequested() {
        // Same plugin-then-post order as the other events, with no fanout step.
        for (AdShowListener item : pluginListeners) {
            item.onShowRequested();
        }
        for (AdShowListener item : listeners) {
            item.onShowRequested();
        }
    }

    @Override
    public void onAdEnded() {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdEnded();
        }
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdEnded();
        }
    }

    @Override
    public void onAdShowEnd(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            item.onAdShowEnd(adOptions, adConfig);
        }
        // 后置阶段
        for (AdShowListener item : listeners) {
            item.onAdShowEnd(adOptions, adConfig);
        }
    }

    /**
     * Must be called before any event that reaches the fanout. It passes the manager to the fanout
     * and binds it to each AdReportListener in the plugin stage; post-stage listeners are not
     * given it.
     */
    public void setAdManager(@NonNull AdManager adManager) {
        this.dispatcher.setAdManager(adManager);
        // 插件阶段
        for (AdShowListener item : pluginListeners) {
            // Only AdReportListener instances are bound; other plugin listeners are left as they
            // are.
            if (item instanceof AdReportListener) {
                ((AdReportListener)item).bindAdManager(adManager);
            }
        }
    }

    /**
     * Calls the caller's listener and then the listeners resolved for it. The caller's listener is
     * skipped once the AdManager reports destroyed, but resolved listeners are called regardless.
     * Several methods cast listeners to narrower callback interfaces.
     */
    public static class ListenerFanout implements FullAdListener {
        @NonNull
        public CoreAdListener listener;
        @NonNull
        public AdManager adManager;
        /**
         * Holds at most one entry: the listener ListenerResolver returns for the caller's
         * listener, added only when non-null.
         */
        @NonNull
        public List<CoreAdListener> listeners = new ArrayList<>();

        /**
         * pListener is stored as-is and not added to listeners, so it is reached only through the
         * destroyed-checked path.
         */
        public ListenerFanout(CoreAdListener pListener) {
            this.listener = pListener;
            // Resolved once, at construction; later events never re-resolve.
            CoreAdListener realListener = ListenerResolver.resolveListener(pListener);
            if (realListener != null && !listeners.contains(realListener)) {
                listeners.add(realListener);
            }
        }

        @Override
        public void onAdShown(@NonNull AdInfo adInfo) {
            // The casts require the caller's listener and every resolved listener to implement
            // AdShowCallback; otherwise they throw ClassCastException.
            if (!adManager.isDestroyed()) {
                ((AdShowCallback)listener).onAdShown(adInfo);
            }
            for (CoreAdListener item : listeners) {
                ((AdShowCallback)item).onAdShown(adInfo);
            }
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo adInfo) {
            // The destroyed check guards only the caller's listener; the loop below still runs
            // after destruction.
            if (!adManager.isDestroyed()) {
                listener.onAdLoaded(adInfo);
            }
            for (CoreAdListener item : listeners) {
                item.onAdLoaded(adInfo);
            }
        }

        @Override
        public void onAdClicked(@NonNull AdInfo adInfo) {
            if (!adManager.isDestroyed()) {
                ((AdClickCallback)listener).onAdClicked(adInfo);
            }
            for (CoreAdListener item : listeners) {
                ((AdClickCallback)item).onAdClicked(adInfo);
            }
        }

        @Override
        public void onAdLoadStart(@NonNull AdInfo adInfo) {
            if (!adManager.isDestroyed()) {
                listener.onAdLoadStart(adInfo);
            }
            for (CoreAdListener item : listeners) {
                item.onAdLoadStart(adInfo);
            }
        }

        @Override
        public void onAdFailed(@NonNull AdError2 adError) {
            if (!adManager.isDestroyed()) {
                listener.onAdFailed(adError);
            }
            for (CoreAdListener item : listeners) {
                item.onAdFailed(adError);
            }
        }

        @Override
        public void onAdClosed(@NonNull AdInfo adInfo) {
            // AdClickCallback 优先；旧版监听转为 onAdClosedLegacy
            if (listener instanceof AdClickCallback) {
                if (!adManager.isDestroyed()) {
                    listener.onAdClosed(adInfo);
                }
                // Resolved listeners receive onAdClosed only on this branch. If the caller's
                // listener is neither type, nothing is dispatched.
                for (CoreAdListener item : listeners) {
                    item.onAdClosed(adInfo);
                }
            } else if (listener instanceof DeprecatedAdListener) {
                // The cast requires adInfo to also implement AdListenable. The legacy call then
                // goes through the same destroyed check and loop.
                onAdClosedLegacy((AdListenable) adInfo);
            }
        }

        @Override
        public void onAdClosedLegacy(@NonNull AdListenable adListenable) {
            // These casts require both the caller's listener and each resolved listener to
            // implement DeprecatedAdListener.
            if (!adManager.isDestroyed()) {
                ((DeprecatedAdListener)listener).onAdClosedLegacy(adListenable);
            }
            for (CoreAdListener item : listeners) {
                ((DeprecatedAdListener)item).onAdClosedLegacy(adListenable);
            }
        }

        @Override
        public void onAdLoadedLegacy(@NonNull AdListenable adListenable) {
            if (!adManager.isDestroyed()) {
                ((DeprecatedAdListener)listener).onAdLoadedLegacy(adListenable);
            }
            for (CoreAdListener item : listeners) {
                ((DeprecatedAdListener)item).onAdLoadedLegacy(adListenable);
            }
        }

        @Override
        public void onAdShownLegacy(@NonNull AdListenable adListenable) {
            if (!adManager.isDestroyed()) {
                ((DeprecatedAdListener)listener).onAdShownLegacy(adListenable);
            }
            for (CoreAdListener item : listeners) {
                ((DeprecatedAdListener)item).onAdShownLegacy(adListenable);
            }
        }

        @Override
        public void onExtraEvent(@NonNull AdContainerBinder adSpaceImpl) {
            // The caller's listener and each resolved listener must implement ExtraEventCallback
            // for these casts to succeed.
            if (!adManager.isDestroyed()) {
                ((ExtraEventCallback)listener).onExtraEvent(adSpaceImpl);
            }
            for (CoreAdListener item : listeners) {
                ((ExtraEventCallback)item).onExtraEvent(adSpaceImpl);
            }
        }

        public void setAdManager(@NonNull AdManager adManager) {
            this.adManager = adManager;
        }

        public void notifyAdFailed(@NonNull AdInfo adInfo, @NonNull AdError2 adError) {
            // The close follows the failure, so a screen waiting for the ad to close goes on.
            onAdFailed(adError);
            onAdClosed(adInfo);
        }

        /**
         * Does nothing unless the caller's listener is a DeprecatedAdListener. In that case the
         * shown callback fires before the loaded one, each going to the caller (if not destroyed)
         * and then to resolved listeners.
         */
        public void notifyAdRewarded(@NonNull AdInfo adInfo) {
            if (listener instanceof DeprecatedAdListener) {
                onAdShownLegacy((AdListenable) adInfo);
                onAdLoadedLegacy((AdListenable) adInfo);
            }
        }
    }
}
