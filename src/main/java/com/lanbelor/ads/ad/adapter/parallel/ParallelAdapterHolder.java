/*
 * Builds one parallel adapter for a manager and exposes a listener that forwards every controller
 * callback to it. The controller data's load method picks the adapter: methods 3 or 7 give
 * ParallelReplaceAdapter, 4 or 8 give BiddingParallelAdapter, and any other value gives
 * TimeoutParallelAdapter. isReady and startLoad simply delegate to that adapter, and the matcher
 * can be replaced afterwards through setupMatcher.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import androidx.annotation.NonNull;

import com.lanbelor.ads.bidding.BiddingCodes;
import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingAdMatcher;
import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingLoadStrategy;
import com.lanbelor.ads.ad.adapter.parallel.matcher.ListenerRegistry;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.config.AdLoadMethodUtils;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public class ParallelAdapterHolder {

    @NonNull
    public List<ControllableAd> controllers;

    public BaseParallelAdapter adapter;

    @NonNull
    public ListenerProxy listenerProxy;

    public ParallelAdapterHolder(@NonNull AdManager adManager,
                                 @NonNull AdListeners.AdLoadListener loadListener,
                                 @NonNull AdListeners.AdInteractionListener interactionListener,
                                 @NonNull ControllerData controllerData,
                                 @NonNull List<ControllableAd> controllers) {
        this.controllers = controllers;

        final int loadMethod = controllerData.getLoadMethod();
        if (AdLoadMethodUtils.isLoadMethod3Or7(loadMethod)) {
            this.adapter = new ParallelReplaceAdapter(adManager,
                    loadListener, interactionListener, controllerData, controllers);
        } else if (AdLoadMethodUtils.isLoadMethod4Or8(loadMethod)) {
            this.adapter = new BiddingParallelAdapter(adManager,
                    loadListener, interactionListener, controllerData, controllers);
        } else {
            this.adapter = new TimeoutParallelAdapter(adManager,
                    loadListener, interactionListener, controllerData, controllers);
        }

        // TimeoutParallelAdapter extends BiddingParallelAdapter, so both bidding-based adapters
        // pass the instanceof check; a retryable load method then swaps their default matcher for
        // a BiddingAdMatcher.
        if (this.adapter instanceof ListenerRegistry &&
                BiddingCodes.isRetryableCode(loadMethod)) {
            ((ListenerRegistry) this.adapter).addListener(new BiddingAdMatcher(adapter, controllers));
        }

        this.listenerProxy = new ListenerProxy();
    }

    /**
     * Reads the holder's adapter field on each callback instead of keeping its own reference, so
     * callbacks reach whatever adapter the holder holds at that moment.
     */
    public class ListenerProxy implements AdListeners.AdLoadListener<AdInfo> {

        public ListenerProxy() {
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo adInfo) {
            getAdapter(ParallelAdapterHolder.this).onAdLoaded(adInfo);
        }

        @Override
        public void onAdLoadStart(@NonNull AdInfo adInfo) {
            getAdapter(ParallelAdapterHolder.this).onAdLoadStart(adInfo);
        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo adInfo, @NonNull AdError2<AdInfo> error) {
            getAdapter(ParallelAdapterHolder.this).onAdLoadFailed(adInfo, error);
        }
    }

    // Get Adapter
    public static BaseParallelAdapter getAdapter(ParallelAdapterHolder holder) {
        return holder.adapter;
    }

    /**
     * Static check that defers to ParallelReplaceAdapter whichever adapter this holder chose.
     */
    public static boolean isReplaceable(@NonNull AdInfo ad) {
        return ParallelReplaceAdapter.isReplaceable(ad);
    }

    @NonNull
    public AdListeners.AdLoadListener<AdInfo> getListener() {
        return this.listenerProxy;
    }

    public boolean isReady() {
        return adapter.isLoaded();
    }

    /**
     * For the bidding-based adapters, loadAd2 marks the deadline as reached and delivers the best
     * or a reused ad, or reports failure if all controllers have already failed.
     */
    public void startLoad() {
        adapter.loadAd2();
    }

    /**
     * For BiddingParallelAdapter and its subclass, addListener replaces the current matcher,
     * including a BiddingAdMatcher set in the constructor, and rechecks the best ad on the main
     * thread.
     */
    public void setupMatcher() {
        if (adapter instanceof ListenerRegistry) {
            ((ListenerRegistry) adapter).addListener(new BiddingLoadStrategy(adapter, controllers));
        }
    }
}
