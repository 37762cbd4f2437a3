/*
 * Wraps a caller's load listener so each load event passes through three stages in a fixed order.
 * Pre-stage listeners run first (stats, then logging, both in IN mode), then the wrapped listener,
 * then the post-stage business listener in IN mode. onAdLoadStart also records the ad's eCPM after
 * every stage has run. The listener lists are public and mutable, so entries added later join the
 * matching stage.
 */
package com.lanbelor.ads.listener.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdShowListener;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.bidding.EcpmRecorder;
import com.lanbelor.ads.listener.ext.BusinessAdListener;
import com.lanbelor.ads.listener.ext.LoggingAdListener;
import com.lanbelor.ads.listener.ext.StatsAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告事件分发
 */
public class AdEventDispatcher implements AdLoadListener<AdInfo> {

    public List<AdShowListener> preListeners = new ArrayList<>();
    public List<AdShowListener> postListeners = new ArrayList<>();
    @NonNull
    public AdLoadListener listener;

    public AdEventDispatcher(@NonNull AdLoadListener listener) {
        this.listener = listener;

        // 监听事件-前置阶段
        preListeners.add(new StatsAdListener(DelegateMode.IN));
        preListeners.add(new LoggingAdListener(DelegateMode.IN));

        // 监听事件-后置阶段
        postListeners.add(new BusinessAdListener(DelegateMode.IN));
    }

    @Override
    public void onAdLoaded(@NonNull AdInfo adInfo) {
        // 前置阶段
        for (AdShowListener item : preListeners) {
            item.onAdLoaded(adInfo);
        }
        // The wrapped listener sees the event after stats and logging and before business
        // handling.
        listener.onAdLoaded(adInfo);
        // 后置阶段
        for (AdShowListener item : postListeners) {
            item.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo adInfo) {
        // 前置阶段
        for (AdShowListener item : preListeners) {
            item.onAdLoadStart(adInfo);
        }
        listener.onAdLoadStart(adInfo);
        // 后置阶段
        for (AdShowListener item : postListeners) {
            item.onAdLoadStart(adInfo);
        }

        // Runs after all listeners, so an exception thrown by any listener above skips the
        // recording.
        EcpmRecorder.getInstance().recordEcpm(adInfo);
    }

    @Override
    public void onAdLoadFailed(@Nullable AdInfo adInfo, @NonNull AdError2 adError) {
        // 前置阶段
        for (AdShowListener item : preListeners) {
            item.onAdLoadFailed(adInfo, adError);
        }
        // adInfo may be null here and is passed unchanged to every stage.
        listener.onAdLoadFailed(adInfo, adError);
        // 后置阶段
        for (AdShowListener item : postListeners) {
            item.onAdLoadFailed(adInfo, adError);
        }
    }
}
