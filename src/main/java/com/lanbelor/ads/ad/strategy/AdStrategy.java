/*
 * Base for ad loading strategies that share one manager, a fixed list of controllers and the
 * listeners they report to. The constructor captures the context and controller count from its
 * arguments. bindControllers then attaches listeners to each controller. Subclasses must supply
 * getLoadListener and loadAd3, since this abstract class leaves them unimplemented.
 */
package com.lanbelor.ads.ad.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public abstract class AdStrategy<Ad extends AdInfo> implements Strategy<Ad> {

    /**
     * Static, so every strategy posts to the same main-thread handler.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Taken from the list size at construction and not updated if the list later changes.
     */
    public final int controllerCount;

    @NonNull
    public final AdListeners.AdLoadListener<Ad> loadListener;
    @NonNull
    public final AdListeners.AdInteractionListener<Ad> interactionListener;
    @NonNull
    public final Context context;
    @NonNull
    public final AdManager adManager;
    @NonNull
    public final List<ControllableAd> controllers;
    public final @NonNull ControllerData controllerData;

    public AdStrategy(@NonNull AdManager adManager,
                      @NonNull AdListeners.AdLoadListener<Ad> loadListener,
                      @NonNull AdListeners.AdInteractionListener<Ad> interactionListener,
                      @NonNull ControllerData controllerData,
                      @NonNull List<ControllableAd> controllers) {
        this.adManager = adManager;
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
        this.controllerData = controllerData;
        this.controllers = controllers;
        this.context = adManager.getContext();
        this.controllerCount = controllers.size();
    }

    @Override
    public void bindControllers() {
        // The load listener is wrapped by AdManager.wrapLoadListener, while the interaction
        // listener is passed as is. getLoadListener is called once per controller.
        for (ControllableAd controller : controllers) {
            // 对controller添加加载回调、曝光回调及点击回调
            controller.setLoadListener(AdManager.wrapLoadListener(getLoadListener()));
            controller.setInteractionListener(getInteractionListener());
        }
    }

    // Getter
    @Override
    public final AdListeners.AdInteractionListener<Ad> getInteractionListener() {
        return interactionListener;
    }

    /**
     * No-op by default; subclasses override it when they hold resources.
     */
    @Override
    public void destroy() {}

}
