/*
 * Base for an ad object that wraps its owning ControllableAd. The config values come from the
 * controller's config through BaseAd. The controller's load and interaction listeners are wrapped
 * in ListenerDelegate instances that stamp one shared AdTimestamps before forwarding. The ad holds
 * a weak reference to its creating context, a list of load observers told through notifyObservers,
 * and a copy-on-write list of event callbacks. destroy sets a volatile flag and then calls
 * releaseResources, and later calls return early. Subclasses supply loading, resetting and
 * resource release.
 */
package com.lanbelor.ads.ad.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.AdWithAnalytics;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.listener.core.extra.AdExtraListenerHost;
import com.lanbelor.ads.ad.listener.core.extra.AdLoadCallback;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.analytics.AdEventListener;
import com.lanbelor.ads.manager.AdManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理#{@link ControllableAd}生命周期#{@link Destroyable}、监听器#{@link AdExtraListenerHost}
 */
public abstract class AbstractAd extends BaseAd
    implements AdInfo, Destroyable, AdExtraListenerHost, AdWithAnalytics {

    /**
     * Weak so this ad does not keep an Activity or other context reachable; getActivity returns
     * null once it has been collected.
     */
    @NonNull
    public final WeakReference<Context> contextRef;

    @NonNull
    public ControllableAd controller;

    /**
     * Set by destroy before releaseResources runs; volatile so a destroy on one thread is visible
     * to checks on another.
     */
    public volatile boolean destroyed;

    /**
     * addListener keeps duplicates out; notifyObservers passes this ad to each entry in
     * registration order.
     */
    public final List<AdLoadCallback> observers = new ArrayList<>();
    /**
     * Copy-on-write, so callbacks can be added or removed while another thread iterates the list;
     * addEventCallback skips duplicates.
     */
    public @Nullable List<AdEventCallback> eventCallbacks = new CopyOnWriteArrayList<>();

    /** 监听事件代理 */
    @NonNull
    public AdListeners.AdLoadListener loadListener;
    @NonNull
    public AdListeners.AdInteractionListener interactionListener;

    /**
     * Handed to both ListenerDelegate instances built in the constructor, so load and click stamps
     * land on this one object.
     */
    public final AdTimestamps timestamps = new AdTimestamps();

    /**
     * Passes the controller's config to BaseAd, then wraps whatever load and interaction listeners
     * the controller returns at this moment; the delegates keep those references.
     */
    public AbstractAd(@NonNull Context context, @NonNull ControllableAd controller) {
        super(controller.getAdConfig());
        this.controller = controller;
        this.loadListener = new ListenerDelegate(this.controller.getLoadListener(), timestamps);
        this.interactionListener = new ListenerDelegate(this.controller.getInteractionListener(), timestamps);
        this.contextRef = new WeakReference<>(context);
    }

    @NonNull
    public final static Context getAppContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * Resolves the controller behind any AdInfo: an AbstractAd yields its wrapped controller, a
     * ControllableAd is its own owner, and any other type throws RuntimeException. The AbstractAd
     * test comes first, so an object that is both returns its wrapped controller.
     */
    @NonNull
    public static ControllableAd getOwnerController(@NonNull AdInfo ad) {
        if (ad instanceof AbstractAd) {
            return ((AbstractAd) ad).getController();
        } else if (ad instanceof ControllableAd) {
            return (ControllableAd) ad;
        }

        throw new RuntimeException("Can not get OwnerController.");
    }

    @NonNull
    @Override
    public AdEventListener getAnalytics() {
        // The cast means a controller that does not implement AdWithAnalytics throws
        // ClassCastException here.
        return ((AdWithAnalytics) controller).getAnalytics();
    }

    public abstract void loadAd();

    public abstract void reset();

    /**
     * {@link #destroy()}时触发，子类需要实现释放广告内部资源
     */
    public abstract void releaseResources();

    /**
     * Final so subclasses cannot bypass the flag; the flag is set before releaseResources, so a
     * call to destroy from inside releaseResources returns early.
     */
    @Override
    public final void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        releaseResources();
    }

    @Override
    public void removeListener(@NonNull AdLoadCallback listener) {
        // Null is ignored, and removing a listener that was never added changes nothing.
        if (listener != null) {
            observers.remove(listener);
        }
    }

    @Override
    @Nullable
    public String getChainId() {
        return controller.getChainId();
    }

    public void addEventCallback(@Nullable AdEventCallback callback) {
        // Null and already-present callbacks are skipped, so each callback is held once.
        if (callback != null && !eventCallbacks.contains(callback)) {
            eventCallbacks.add(callback);
        }
    }

    @Nullable
    public final Activity getActivity() {
        // Null when the context has been collected or was never an Activity, such as an
        // application context.
        Context context = contextRef.get();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    @NonNull
    public AdTimestamps getTimestamps() {
        return timestamps;
    }

    @Override
    public void addListener(@NonNull AdLoadCallback listener) {
        // Null and already-registered listeners are skipped, so each observer gets onAdLoaded once
        // per notifyObservers call.
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    @NonNull
    public ControllableAd getController() {
        return controller;
    }

    @NonNull
    public final WeakReference<Context> getContextRef() {
        return contextRef;
    }

    /**
     * Reports this ad, not its controller, to each observer.
     */
    public void notifyObservers() {
        for (AdLoadCallback observer : observers) {
            observer.onAdLoaded(this);
        }
    }

    /**
     * Replaces the ListenerDelegate that the constructor set.
     */
    public void setInteractionListener(@NonNull AdListeners.AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void removeEventCallback(@Nullable AdEventCallback callback) {
        // Only removes a non-null callback that is present.
        if (callback != null && eventCallbacks.contains(callback)) {
            eventCallbacks.remove(callback);
        }
    }

    @NonNull
    public AdManager2 getAdManager() {
        return controller.getAdManager();
    }

    /**
     * Wraps either a load listener or an interaction listener, chosen by the constructor used. The
     * field of the other kind stays null, so only callbacks of the wrapped kind may be invoked.
     * Load start, load and click are stamped on the shared timestamps before being forwarded.
     */
    public static class ListenerDelegate implements AdListeners.AdShowListener {

        @NonNull
        public AdListeners.AdLoadListener loadListener;

        @NonNull
        public AdListeners.AdInteractionListener interactionListener;

        @NonNull
        public AdTimestamps timestamps;

        public ListenerDelegate(@NonNull AdListeners.AdLoadListener loadListener, @NonNull AdTimestamps timestamps) {
            this.loadListener = loadListener;
            this.timestamps = timestamps;
        }

        public ListenerDelegate(@Nullable AdListeners.AdInteractionListener interactionListener, @NonNull AdTimestamps timestamps) {
            this.interactionListener = interactionListener;
            this.timestamps = timestamps;
        }

        @Override
        public void onAdShowStart(@Nullable AdOptions adOptions, @NonNull BaseAdConfig config) {
            // Show start, show end and extra events are not forwarded; reaching them through this
            // delegate throws RuntimeException.
            throw new RuntimeException("Delegate onAdRequestStartSuccess should be not execute.");
        }

        @Override
        public void onAdShowEnd(@Nullable AdOptions adOptions, @NonNull BaseAdConfig config) {
            throw new RuntimeException("Delegate onAdRequestStartFailure should be not execute.");
        }

        @Override
        public void onAdShowFailed(@NonNull AdInfo adInfo, @NonNull AdError2 error) {
            interactionListener.onAdShowFailed(adInfo, error);
        }

        @Override
        public void onAdLoadStart(@NonNull AdInfo adInfo) {
            // Stamps shownTime before forwarding the load start; AdTimestamps keeps only the first
            // stamp.
            timestamps.markShown();
            loadListener.onAdLoadStart(adInfo);
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo adInfo) {
            // Only the first load is stamped; later onAdLoaded calls still forward but keep the
            // earlier time.
            timestamps.markLoaded();
            loadListener.onAdLoaded(adInfo);
        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo adInfo, @NonNull AdError2 error) {
            loadListener.onAdLoadFailed(adInfo, error);
        }

        @Override
        public void onExtraEvent(@NonNull AdContainerBinder adInfo) {
            throw new RuntimeException("Delegate onAdChainBeginRun should be not execute.");
        }

        @Override
        public void onAdShown(@NonNull AdInfo adInfo) {
            interactionListener.onAdShown(adInfo);
        }

        @Override
        public void onAdRewarded() {
            interactionListener.onAdRewarded();
        }

        @Override
        public void onAdImpression(@NonNull AdInfo adInfo) {
            interactionListener.onAdImpression(adInfo);
        }

        @Override
        public void onAdClicked(@NonNull AdInfo adInfo) {
            // The first click time is kept, and repeated clicks forward without re-stamping.
            timestamps.markClicked();
            interactionListener.onAdClicked(adInfo);
        }

        @Override
        public void onAdEnded() {
            interactionListener.onAdEnded();
        }

        @Override
        public void onAdClosed(@NonNull AdInfo adInfo) {
            interactionListener.onAdClosed(adInfo);
        }
    }

    /**
     * Receives a named event with two untyped arguments.
     */
    public interface AdEventCallback {
        void onEvent(@NonNull String event, Object arg1, Object arg2);
    }
}
