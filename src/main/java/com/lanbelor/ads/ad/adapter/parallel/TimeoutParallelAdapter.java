/*
 * Bidding adapter that also enforces a deadline: the constructor posts a main-thread task that
 * runs after the controller data's maximum load time, so the countdown starts when the adapter is
 * built.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

/**
 * 超时选优加载器
 * <p>
 * 超时时间到达时，有广告就返回当前最优广告，没广告则通知加载失败
 */
public class TimeoutParallelAdapter extends BiddingParallelAdapter {

    public TimeoutParallelAdapter(@NonNull AdManager adManager,
                                  @NonNull AdListeners.AdLoadListener loadListener,
                                  @NonNull AdListeners.AdInteractionListener interactionListener,
                                  @NonNull ControllerData controllerData,
                                  @NonNull List<ControllableAd> controllers) {

        super(adManager, loadListener, interactionListener, controllerData, controllers);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            lock.lock();
            try {
                // The deadline settles the load through loadAd2, which retakes the reentrant lock,
                // unless the best ad comes from the last controller on platform 50010 and the
                // failure count is not one below the controller count. Example: three controllers,
                // bestAd step 2 on 50010 and one failure gives 1 + 1 != 3, so only timeoutReached
                // is set and a later onAdLoadStart delivers the best ad; with two failures, 2 + 1
                // == 3 and loadAd2 runs.
                if (bestAd == null || bestAd.getAdStep() + 1 != controllerCount
                        || bestAd.getAdPlatformId() != 50010
                        || failCount + 1 == controllerCount) {
                    loadAd2();
                } else {
                    // 最优广告来自最后一个平台且平台为 50010，其余广告未全部失败时，只标记超时，等待后续结果
                    timeoutReached = true;
                    return;
                }
            } finally {
                lock.unlock();
            }
        }, controllerData.getLoadMaxTime());

    }

    @Override
    public int getType() {
        return LoadMode.MODE_PARALLEL;
    }
}
