/*
 * Shared base for adapters that load several ad controllers at once and receive each controller's
 * results through the AdLoadListener callbacks they implement. The constructor copies the
 * manager's context, type, ids and load limit into final fields, so later changes on the manager
 * are not seen here. Subclasses supply the load mode, the loaded state and loadAd2.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.data.ControllerData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Base Parallel Adapter
 */
public abstract class BaseParallelAdapter<Ad extends AdInfo> implements
        AdListeners.AdLoadListener<Ad> {

    public final int adType;

    public final int controllerCount;
    public final int maxRetry;

    @NonNull
    public final String placement;
    @NonNull
    public final String scene;

    @NonNull
    public final Context context;
    @NonNull
    public final AdManager adManager;
    @NonNull
    public final AdListeners.AdLoadListener loadListener;
    @NonNull
    public final AdListeners.AdInteractionListener interactionListener;
    @NonNull
    public final ControllerData controllerData;
    @NonNull
    public final List<ControllableAd> controllers;

    public BaseParallelAdapter(@NonNull AdManager adManager,
                               @NonNull AdListeners.AdLoadListener loadListener,
                               @NonNull AdListeners.AdInteractionListener interactionListener,
                               @NonNull ControllerData controllerData,
                               @NonNull List<ControllableAd> controllers) {
        this.adManager = adManager;
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
        this.controllerData = controllerData;
        this.controllers = controllers;

        context = adManager.getContext();

        adType = adManager.getAdType();
        // placement holds the manager's app id and scene holds its placement id, as read here.
        placement = adManager.getAppId();
        scene = adManager.getPlacementId();
        maxRetry = adManager.getLoadLimit();
        // Snapshot of the list size at construction; the bidding adapter compares its fail count
        // with this to tell when every controller has failed.
        controllerCount = controllers.size();
    }

    public abstract int getType();

    public abstract boolean isLoaded();

    public abstract void loadAd2();

    /**
     * Source-only constants returned by each adapter's getType; the adapters shown use
     * MODE_PARALLEL and MODE_BIDDING.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadMode {
        int MODE_SERIAL = 0;
        int MODE_PARALLEL = 1;
        int MODE_BIDDING = 2;
    }
}
