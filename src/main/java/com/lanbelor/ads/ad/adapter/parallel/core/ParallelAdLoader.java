/*
 * Strategy that keeps a ParallelAdapterHolder built from the same manager, listeners, controller
 * data and controller list as its parent. loadAd3 calls loadAd on each controller in list order.
 * destroy hands off to the holder's startLoad. The load listener exposed to callers is the
 * holder's, not the one passed in.
 */
package com.lanbelor.ads.ad.adapter.parallel.core;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.adapter.parallel.ParallelAdapterHolder;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.strategy.AdStrategy;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public class ParallelAdLoader extends AdStrategy<AdInfo> {

    @NonNull
    public ParallelAdapterHolder parallelController;

    public ParallelAdLoader(@NonNull AdManager adManager, @NonNull AdListeners.AdLoadListener loadListener, @NonNull AdListeners.AdInteractionListener interactionListener, @NonNull ControllerData controllerData, @NonNull List<ControllableAd> controllers) {
        super(adManager, loadListener, interactionListener, controllerData, controllers);
        // The holder gets the same five arguments as the superclass, and its listener is what
        // getLoadListener returns.
        parallelController = new ParallelAdapterHolder(adManager, loadListener, interactionListener, controllerData, controllers);
    }

    @Override
    public void loadAd3() {
        for (ControllableAd controller : controllers) {
            controller.loadAd();
        }
    }

    @Override
    public void destroy() {
        parallelController.startLoad();
    }

    @Override
    public AdListeners.AdLoadListener<AdInfo> getLoadListener() {
        return parallelController.getListener();
    }
}
