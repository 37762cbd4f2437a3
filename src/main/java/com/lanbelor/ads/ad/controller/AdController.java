/*
 * Base class for ads that run as one link in an ordered chain of controllers. Each instance takes
 * its context from its manager, keeps a weak reference to that context for its analytics reporter,
 * and finds its successor by its own position in the shared controllers list. setControllers must
 * run before hasNext, getNext or getOwnerControllers, since the list starts out null. setEcpm
 * tells the optional showListener about a change before the new value is stored.
 */
package com.lanbelor.ads.ad.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.AdWithAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.base.BaseAd;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.analytics.AdEventReporter;
import com.lanbelor.ads.manager.AdManager2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class AdController extends BaseAd implements ControllableAd, AdWithAnalytics {

    @NonNull
    public final Context context;

    @NonNull
    public final WeakReference<Context> contextRef;

    @NonNull
    public final AdEventReporter analytics;

    @NonNull
    public AdLoadListener loadListener;

    @NonNull
    public AdInteractionListener interactionListener;

    @NonNull
    public AdManager adManager;

    @NonNull
    public List<ControllableAd> controllers;

    public AdController(@NonNull AdManager2 adManager, @NonNull BaseAdConfig adConfig) {
        super(adConfig);
        // Any AdManager2 that is not an AdManager fails this cast with a ClassCastException before
        // any field is set.
        this.adManager = (AdManager) adManager;
        context = this.adManager.getContext();
        contextRef = new WeakReference<>(context);
        // The reporter receives the weak reference, not the context itself.
        analytics = new AdEventReporter(this, contextRef);
    }

    @Override
    public final ControllableAd getNext() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final List<ControllableAd> cs = this.controllers;
        // The position comes from indexOf, which uses equals. For the list [a, b, c] with this
        // being b, the index is 1 and the result is c.
        final int i = cs.indexOf(this) + 1;
        return cs.get(i);
    }

    @Override
    public final boolean hasNext() {
        // For c in [a, b, c] this compares 2 < 2, which is false. If this is absent from the list,
        // indexOf gives -1, so the result is true for any non-empty list.
        return controllers.indexOf(this) < controllers.size() - 1;
    }

    @NonNull
    @Override
    public AdManager2 getAdManager() {
        return adManager;
    }

    @NonNull
    @Override
    public AdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public void setLoadListener(@NonNull AdLoadListener listener) {
        loadListener = listener;
    }

    @NonNull
    @Override
    public AdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(@NonNull AdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setEcpm(double ecpm) {
        // The listener is notified only when one is set and the value really changes. Because this
        // runs before super.setEcpm, this.ecpm still holds the old value, so a change from 1.5 to
        // 2.0 arrives as onEcpmChanged(1.5, 2.0).
        if (showListener != null && ecpm != this.ecpm) {
            showListener.onEcpmChanged(this.ecpm, ecpm);
        }
        super.setEcpm(ecpm);
    }

    @Override
    public @Nullable String getChainId() {
        // Every controller that shares a manager reports the same chain id, namely that manager's
        // request id.
        return adManager.getRequestId();
    }

    public void setControllers(@NonNull List<ControllableAd> controllers) {
        // The list itself is stored, so later edits to it change what hasNext and getNext return.
        this.controllers = controllers;
    }

    @NonNull
    @Override
    public AdEventReporter getAnalytics() {
        return analytics;
    }

    @NonNull
    public List<ControllableAd> getControllers() {
        return controllers;
    }

    public static final @NonNull Context getGlobalContext2() {
        // Reads the context from the global config singleton rather than from the manager.
        return GlobalConfig.getInstance().getGlobalContext();
    }

    public final @NonNull WeakReference<Context> getContextRef() {
        return contextRef;
    }

    public static @NonNull List<ControllableAd> getOwnerControllers(@NonNull AdInfo ad) {
        // The owner controller must be an AdController, or the cast fails. A null list means
        // setControllers was never called on it.
        final List<ControllableAd> cs = ((AdController) AbstractAd.getOwnerController(ad)).getControllers();
        if (cs == null) {
            throw new RuntimeException("Can not get OwnerControllers.");
        }
        return cs;
    }

    public void setShowListener(@Nullable AdShowListener listener) {
        this.showListener = listener;
    }

    /**
     * A null value here turns off ecpm change notifications.
     */
    public AdShowListener showListener;

    /**
     * ecpm 发生变化时的回调。
     */
    public interface AdShowListener {

        void onEcpmChanged(double old, double val);

    }

}
