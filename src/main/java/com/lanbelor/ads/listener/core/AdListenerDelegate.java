/*
 * Adapts one target object to the full AdShowListener interface in IN or OUT mode, forwarding each
 * event to whichever of the target's listener roles it supports. Three volatile flags make some
 * events fire once: a load result (start or failure), an IN-mode onAdLoaded, and a close. OUT mode
 * forwards every onAdLoaded and also passes the show start and end callbacks through
 * chainedListener.
 */
package com.lanbelor.ads.listener.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.adapter.parallel.ParallelAdapterHolder;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdShowListener;
import com.lanbelor.ads.ad.listener.core.extra.ExtraEventCallback;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.config.AdLoadMethodUtils;

/**
 * func: 广告监听委托类
 */
public class AdListenerDelegate implements AdShowListener {

    @NonNull
    public DelegateMode action;
    @NonNull
    public ExtraEventCallback target;
    @NonNull
    public AdLoadListener listener;
    @NonNull
    public AdInteractionListener dispatcher;
    @NonNull
    public AdShowListener chainedListener;
    public volatile boolean exposed;
    public volatile boolean inDispatched;
    public volatile boolean notified;

    public AdListenerDelegate(@NonNull Object target, @NonNull DelegateMode action) {
        this.action = action;

        // A null action also fails this check.
        if (action != DelegateMode.IN && action != DelegateMode.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }

        // A full AdShowListener fills all four role fields with the same object. An
        // AdLoadListener-only target leaves dispatcher, target and chainedListener null, and an
        // AdInteractionListener-only target leaves listener, target and chainedListener null.
        if (target instanceof AdShowListener) {
            this.target = (ExtraEventCallback)target;
            this.listener = (AdLoadListener)target;
            this.dispatcher = (AdInteractionListener)target;
            this.chainedListener = (AdShowListener)target;
        } else if (target instanceof AdLoadListener) {
            this.listener = (AdLoadListener)target;
        } else if (target instanceof AdInteractionListener) {
            this.dispatcher = (AdInteractionListener)target;
        } else {
            throw new RuntimeException("target is error.");
        }
    }

    @Override
    public void onAdShown(@NonNull final AdInfo adInfo) {
        // dispatcher is null for a load-only target, and the event is then dropped.
        if (dispatcher != null) {
            dispatcher.onAdShown(adInfo);
        }
    }

    @Override
    public void onAdClicked(@NonNull final AdInfo adInfo) {
        if (dispatcher != null) {
            dispatcher.onAdClicked(adInfo);
        }
    }

    @Override
    public void onAdLoaded(@NonNull final AdInfo adInfo) {
        // OUT forwards each load. IN forwards only the first, and inDispatched makes later calls
        // be ignored.
        if (action == DelegateMode.OUT) {
            listener.onAdLoaded(adInfo);
        } else if (action == DelegateMode.IN && !inDispatched) {
            inDispatched = true;
            listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdClosed(@NonNull final AdInfo adInfo) {
        // 只分发一次；该加载方式下需先通过并行适配器校验
        if (!exposed && dispatcher != null) {
            // For load methods 3 or 7, the close is forwarded only if ParallelAdapterHolder marks
            // the ad replaceable. Otherwise exposed stays false, so a later close can still get
            // through.
            if (AdLoadMethodUtils.isLoadMethod3Or7(adInfo.getAdLoadMethod())) {
                if (ParallelAdapterHolder.isReplaceable(adInfo)) {
                    exposed = true;
                    dispatcher.onAdClosed(adInfo);
                }
            } else {
                exposed = true;
                dispatcher.onAdClosed(adInfo);
            }
        }
    }

    @Override
    public void onAdLoadStart(@NonNull final AdInfo adInfo) {
        // notified is shared with onAdLoadFailed. If onAdLoadStart runs first, a later failure is
        // not forwarded, and the reverse also holds.
        if (!notified) {
            notified = true;
            listener.onAdLoadStart(adInfo);
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdInfo adInfo, @NonNull AdError2 adError) {
        // Unlike onAdShown, there is no null check, so this needs a target that supplied an
        // AdInteractionListener.
        dispatcher.onAdShowFailed(adInfo, adError);
    }

    @Override
    public void onAdLoadFailed(@NonNull final AdInfo adInfo, @NonNull final AdError2 adError) {
        if (!notified) {
            notified = true;
            listener.onAdLoadFailed(adInfo, adError);
        }
    }

    @Override
    public void onAdRewarded() {
        dispatcher.onAdRewarded();
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder adSpaceImpl) {
        target.onExtraEvent(adSpaceImpl);
    }

    @Override
    public void onAdImpression(@NonNull AdInfo adInfo) {
        dispatcher.onAdImpression(adInfo);
    }

    @Override
    public void onAdShowStart(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {
        // Only OUT mode forwards show start and IN mode ignores it; chainedListener is set only
        // for full AdShowListener targets.
        if (action == DelegateMode.OUT) {
            chainedListener.onAdShowStart(adOptions, adConfig);
        }
    }

    @Override
    public void onAdEnded() {
        dispatcher.onAdEnded();
    }

    @Override
    public void onAdShowEnd(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {
        if (action == DelegateMode.OUT) {
            chainedListener.onAdShowEnd(adOptions, adConfig);
        }
    }

    public void setAdManager(@NonNull AdManager adManager) {
        // target holds the constructor argument only when it was a full AdShowListener. For an
        // AdEventRouter this passes the manager on; otherwise nothing happens.
        if (target instanceof AdEventRouter) {
            ((AdEventRouter)target).setAdManager(adManager);
        }
    }
}
