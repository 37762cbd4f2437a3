/*
 * Collects results from controllers loading in parallel and reports either success with the best
 * ad or failure after every controller has failed. The callbacks and loadAd2 share finished,
 * bestAd, failCount and errors under one ReentrantLock, so nested calls such as onAdLoadStart into
 * notifySuccess can take it again. An AdChainListener matcher, a SequenceTracker until addListener
 * replaces it, hears of each controller's progress and decides through isShowing and isLoaded
 * whether an arriving ad replaces bestAd and when the result may be delivered.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.adapter.parallel.matcher.AdChainListener;
import com.lanbelor.ads.ad.adapter.parallel.matcher.ListenerRegistry;
import com.lanbelor.ads.ad.adapter.parallel.matcher.SequenceTracker;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.ReuseDiscardAdCore;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.business.AdRecycleManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 竞价加载器
 */
public class BiddingParallelAdapter extends BaseParallelAdapter
        implements ListenerRegistry {

    public static final String TAG = "BiddingAdMatcher";

    public final ReentrantLock lock = new ReentrantLock();

    public boolean finished = false;
    public AdInfo bestAd;

    public int failCount = 0;
    public final List<String> errors = new ArrayList<>();

    public boolean timeoutReached;
    public boolean loaded;

    public AdChainListener matcher = new SequenceTracker();

    /**
     * 最后一个填充失败的广告
     */
    public AdInfo fallbackAd = null;

    public BiddingParallelAdapter(@NonNull AdManager adManager,
                                  @NonNull AdListeners.AdLoadListener loadListener,
                                  @NonNull AdListeners.AdInteractionListener interactionListener,
                                  @NonNull ControllerData controllerData,
                                  @NonNull List<ControllableAd> controllers) {
        super(adManager, loadListener, interactionListener, controllerData, controllers);
    }

    /**
     * 告知广告全部填充失败
     */
    private void notifyFailure() {
        // fallbackAd is set only once all controllers have failed, so before that this returns
        // without effect.
        if (loadListener == null) return;
        if (finished) return;
        if (fallbackAd == null) return;

        AmberAdSdk.InitialConfig ic = AmberAdSdkImpl.getInnerInstance().getInitialConfig();
        boolean isComplianceEnable = ic != null && ic.isComplianceEnabled();

        lock.lock();
        try {
            // With compliance enabled, failure waits until loadAd2 has marked the deadline, giving
            // it a chance to reuse a discarded ad. Example: three controllers fail with "a", "b",
            // "c" and compliance off, so the listener gets fallbackAd with message "a#b#c".
            if (!isComplianceEnable || timeoutReached) {
                finished = true;
                String msg = TextUtils.join("#", errors);
                loadListener.onAdLoadFailed(fallbackAd, AdError2.withMessage(msg));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 通知广告加载成功
     */
    private void notifySuccess(@NonNull AdInfo ad) {
        lock.lock();
        // finished is set before the listener runs, so any ad arriving later in onAdLoadStart is
        // recycled instead of delivered.
        finished = true;

        try {
            loaded = true;

            matcher.onAdChainLoaded(AbstractAd.getOwnerController(ad));

            if (loadListener != null) loadListener.onAdLoadStart(ad);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 尝试获取广告
     */
    private void tryNotifyBest() {
        // Delivers only when a best ad exists and the matcher reports its chain loaded.
        if (bestAd != null && matcher.isLoaded()) notifySuccess(bestAd);
    }

    @Override
    public void addListener(@NonNull AdChainListener matcher) {
        this.matcher = matcher;
        // Rechecks on the main thread in case a best ad already satisfies the new matcher.
        this.matcher.runOnMainThread(() -> tryNotifyBest());
    }

    @Override
    public void onAdLoaded(@NonNull AdInfo ad) {
        lock.lock();
        try {
            loadListener.onAdLoaded(ad);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
        lock.lock();
        try {
            matcher.onAdChainShown(AbstractAd.getOwnerController(ad));

            // Once the result is settled, each further ad is put into ReuseDiscardAdCore and
            // recycled.
            if (finished) {
                // 已经结束，丢弃剩下的广告，需回收资源
                ReuseDiscardAdCore.INSTANCE.put(ad);
                AdRecycleManager.getInstance().recycle(ad, 1);
                return;
            }

            // When the matcher reports showing, the new ad replaces bestAd and the previous best
            // is recycled; otherwise the new ad is recycled and bestAd stays.
            if (matcher.isShowing()) {
                // 丢弃最佳结果，替换成当前的广告
                ReuseDiscardAdCore.INSTANCE.put(bestAd);
                AdRecycleManager.getInstance().recycle(bestAd, 1);
                bestAd = ad; // update
            } else {
                ReuseDiscardAdCore.INSTANCE.put(ad);
                AdRecycleManager.getInstance().recycle(ad, 1);
            }

            // After the deadline the current best is delivered at once; before it, only when the
            // matcher reports loaded.
            if (bestAd != null && (timeoutReached || matcher.isLoaded())) {
                notifySuccess(bestAd);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void loadAd2() {
        lock.lock();
        try {
            // Marked first, so later arrivals in onAdLoadStart and a pending failure no longer
            // wait for the deadline.
            timeoutReached = true;

            if (finished) return;

            AdInfo candidate = this.bestAd;
            AmberAdSdk.InitialConfig ic = AmberAdSdkImpl.getInnerInstance().getInitialConfig();
            // With compliance enabled and no best ad, a discarded ad for this manager may be
            // reused, wired to the manager's interaction listener.
            if (candidate == null && ic != null && ic.isComplianceEnabled()) {
                candidate = ReuseDiscardAdCore.INSTANCE.get(adManager);
                if (candidate != null)
                    ((AbstractAd) candidate).setInteractionListener(adManager.getListener());
            }

            if (candidate != null) {
                notifySuccess(candidate);
            } else {
                notifyFailure();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull AdInfo ad,
                               @NonNull AdError2 adError) {
        lock.lock();
        try {
            matcher.onAdChainFailed(AbstractAd.getOwnerController(ad));

            if (finished) return;

            errors.add(adError.getErrorMsg());

            failCount++;

            // The last failing controller's ad becomes fallbackAd, the ad the failure is reported
            // with.
            if (failCount == controllerCount) {
                // 注说明：如果没有广告时，只会使用fallbackAd来填充错误
                matcher.onAdChainLoaded(null);
                fallbackAd = ad;
                notifyFailure();
            } else {
                // Not all have failed yet, so a best ad already held may now qualify.
                tryNotifyBest();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getType() {
        return LoadMode.MODE_BIDDING;
    }
}
