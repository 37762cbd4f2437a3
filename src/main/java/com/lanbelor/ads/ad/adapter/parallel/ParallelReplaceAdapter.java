/*
 * Merges several ad controllers that load in parallel into one ad, whose view is a single shared
 * container that is refilled whenever the chain tracker accepts a newly loaded ad. Each
 * controller's load and fail callbacks arrive in onAdLoadStart and onAdLoadFailed, which one lock
 * serializes; they feed an AdChainListener that decides whether an ad is shown and whether the set
 * as a whole counts as loaded. A replacement wrapper picked by ad type (banner, native or multi
 * native) is the ad reported outward: it forwards identity getters to the currently bound real ad
 * and returns the shared container as its view. Failure is reported only once, after every
 * controller has failed, with all error messages joined.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.adapter.parallel.matcher.AdChainListener;
import com.lanbelor.ads.ad.adapter.parallel.matcher.ListenerRegistry;
import com.lanbelor.ads.ad.adapter.parallel.matcher.SequenceTracker;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.config.NativeConfig;
import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.controller.AdController;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdExtended;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.AdLifecycle;
import com.lanbelor.ads.ad.core.extra.AdViewProvider;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.analytics.impression.ImpressionListener;
import com.lanbelor.ads.analytics.impression.ImpressionTracker;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.banner.base.ImpressionBannerAd;
import com.lanbelor.ads.business.AdRecycleManager;
import com.lanbelor.ads.common.PlatformNameUtils;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.multinative.base.MultiNativeAd;
import com.lanbelor.ads.natived.base.NativeAdBinding;
import com.lanbelor.ads.natived.base.NativeAdController;
import com.lanbelor.ads.natived.base.NativeAdSource;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the ad listener of every parallel controller and as the registry for the chain tracker
 * that judges their results.
 */
public class ParallelReplaceAdapter extends BaseParallelAdapter<AdInfo> implements ListenerRegistry {
    public static final String TAG = "ParallelReplace";
    public static final int INVALID_INDEX = -1;
    /**
     * Guards the callbacks below so that matcher updates, container swaps, failCount and errors
     * change as one step, even when controllers report from different threads.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final List<String> errors = new ArrayList<>();
    /**
     * Set after the first success callback, whether or not that ad was shown, and after the final
     * failure; once set, later failures are ignored and no second load-start is reported.
     */
    public boolean finished = false;
    /**
     * Mirrors the tracker's loaded state; isLoaded returns it, so it can become true on a failure
     * callback as well as on a success.
     */
    public boolean matched;
    /**
     * Counts failures only while finished is false, and is compared with controllerCount to detect
     * the point where every controller has failed.
     */
    public volatile int failCount = 0;
    public final ViewGroup container;
    /**
     * Shared by the impression callback so the tracker records the impression only once, however
     * many ads later replace the container content.
     */
    public boolean impressed;
    /**
     * The wrapper reported to outside listeners; it stays null when adType is not 1, 2 or 5, and
     * in that case no bindAd call happens.
     */
    public AdInfo delegate;
    /**
     * Defaults to a SequenceTracker; addListener replaces it rather than adding to it.
     */
    public AdChainListener matcher = new SequenceTracker();
    /**
     * The ad currently inside the container; it is recycled when a newer accepted ad takes its
     * place.
     */
    public AdInfo shownAd;

    public ParallelReplaceAdapter(@NonNull AdManager adManager,
                                  @NonNull AdLoadListener loadListener,
                                  @NonNull AdInteractionListener interactionListener,
                                  @NonNull ControllerData controllerData,
                                  @NonNull List<ControllableAd> controllers) {
        super(adManager, loadListener, interactionListener, controllerData, controllers);
        // The wrapper type follows the adType set up by the base constructor, so this must run
        // after super.
        switch (adType) {
            case 2: // banner
                delegate = new BannerReplace(adManager, controllerData, this);
                break;
            case 1: // native
                delegate = new NativeReplace(adManager, controllerData, this);
                break;
            case 5: // multi native
                delegate = new MultiNativeReplace(adManager, controllerData, this);
                break;
        }
        // Built on the application context so the shared container does not hold the calling
        // context.
        container = new RelativeLayout4Replace(context.getApplicationContext());
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void addListener(@NonNull AdChainListener listener) {
        // Replaces the current tracker, so only the listener added last receives chain events.
        matcher = listener;
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
        lock.lock();
        try {
            ControllableAd controller = AbstractAd.getOwnerController(ad);
            // The tracker is told about every successful controller first, so its isLoaded and
            // isShowing answers include this ad.
            matcher.onAdChainShown(controller);
            if (matcher.isLoaded()) {
                matched = true;
            }
            // Only an ad the tracker marks as showing replaces the container content; any other
            // loaded ad is recycled right away below.
            if (matcher.isShowing()) {
                if (delegate instanceof NativeReplace) {
                    ((NativeReplace) delegate).bindAd((AdViewProvider) ad);
                } else if (delegate instanceof BannerReplace) {
                    ((BannerReplace) delegate).bindAd((AdViewProvider) ad);
                } else if (delegate instanceof MultiNativeReplace) {
                    ((MultiNativeReplace) delegate).bindAd((AdViewProvider) ad);
                }
                // The first accepted ad reports the delegate once; later ones only swap the shown view.
                if (!finished && loadListener != null) {
                    loadListener.onAdLoadStart(delegate);
                    trackImpression(container);
                }
                // Detaches the ad's view from any previous parent before it is placed into the
                // shared container, since a view can have only one parent.
                CommonUtils.detachAdView(ad);
                container.removeAllViews();
                View view = ((AdViewProvider) ad).createView(null);
                if (view != null) {
                    // The new view is full width, wraps its height and is centered in the
                    // container.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(view, params);
                }
                // Casts the controller to AdController to read ecpm, so each owner controller is
                // expected to be an AdController here.
                AmberLog.info(String.format("%s==>step:%d,platform:%s,ecpm:%f",
                        TAG, controller.getAdStep(),
                        controller.getAdName(),
                        ((AdController) controller).ecpm));
                // Recycles the previously shown ad before the new one takes its place; on the
                // first swap shownAd is still null.
                AdRecycleManager.getInstance().recycle(shownAd, 1);
                shownAd = ad;
            } else {
                AdRecycleManager.getInstance().recycle(ad, 1);
            }
            // Runs for shown and skipped ads alike, so after any success later failures no longer
            // count toward the final failure report.
            finished = true;
        } finally {
            lock.unlock();
        }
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
    public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2 error) {
        lock.lock();
        try {
            ControllableAd controller = AbstractAd.getOwnerController(ad);
            // The tracker is notified even after finished, so it keeps its view of which
            // controllers are done.
            matcher.onAdChainFailed(controller);
            if (matcher.isLoaded()) {
                matched = true;
            }
            if (finished) {
                return;
            }
            // Example with three controllers and no success: the failures "a", "b" and "c" raise
            // failCount to 3, match controllerCount, and report the message "a#b#c".
            failCount++;
            errors.add(error.getErrorMsg());
            // Report failure only once every controller has failed.
            if (failCount == controllerCount) {
                if (loadListener != null) {
                    // The failure is reported against the ad whose callback arrived last, not
                    // against the delegate.
                    loadListener.onAdLoadFailed(ad, AdError2.withMessage(TextUtils.join("#", errors)));
                }
                finished = true;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isLoaded() {
        return matched;
    }

    /**
     * Loading is driven by the controllers themselves, so the adapter's own load entry point has
     * nothing to do.
     */
    @Override
    public void loadAd2() {

    }

    public View getContainer() {
        return container;
    }

    /**
     * Tells the replacement wrappers from ordinary ads by their exact wrapper classes.
     */
    public static boolean isReplaceable(@NonNull AdInfo ad) {
        return ad instanceof NativeReplace
                || ad instanceof BannerReplace
                || ad instanceof MultiNativeReplace;
    }

    private void trackImpression(@NonNull View view) {
        // A new tracker is created for the container; it is started only when the first shown ad
        // reports load-start.
        final ImpressionTracker tracker = new ImpressionTracker(view.getContext());
        tracker.addView(view, new ImpressionListener() {
            @Override
            public void setImpressionRecorded() {
                impressed = true;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                // Together with the 50 percent value below, an impression needs at least half of
                // the container visible for 1000 ms.
                return 1000;
            }

            @Override
            public boolean isImpressionRecorded() {
                return impressed;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public void recordImpression(View view) {
                if (interactionListener != null) {
                    // Reports the impression on the delegate, not on the inner ad that happens to
                    // be showing at that moment.
                    interactionListener.onAdShown(delegate);
                }
                // Stops tracking the view after the first impression, so this callback runs only
                // once per tracker.
                tracker.removeView(view);
            }
        });
    }

    /**
     * Multi native wrapper that exposes the shared container as its view and forwards identity and
     * sub-ad getters to the bound multi native ad.
     */
    public static class MultiNativeReplace extends MultiNativeAd {
        @NonNull
        public ParallelReplaceAdapter listener;
        @NonNull
        public MultiNativeAd target;

        public MultiNativeReplace(@NonNull AdManager adManager,
                                  @NonNull ControllerData controllerData,
                                  @NonNull ParallelReplaceAdapter listener) {
            // Built with a stub controller whose config has step INVALID_INDEX, platform 0 and
            // empty SDK ids; these are the values reported until an ad is bound.
            super(adManager.getContext(), new StubController(adManager,
                    NativeConfig.newBuilder()
                            .setAdUnitId(controllerData.getConfigId())
                            .setAdStep(INVALID_INDEX)
                            .setOriginLoadMethod(controllerData.getOriginLoadMethod())
                            .setLoadMethod(controllerData.getLoadMethod())
                            .setAdTypeId(5)
                            .setPlatformId(0)
                            .setAmberAppId(adManager.getAppId())
                            .setAmberPlacementId(adManager.getPlacementId())
                            .setSdkAppId("")
                            .setSdkPlacementId("")
                            .setExtraInt(adManager.getLoadLimit())
                            .build()));
            this.listener = listener;
        }

        @Override
        public void releaseResources() {
            if (target != null) {
                target.destroy();
            }
            // Observers are notified even when no ad was ever bound.
            notifyObservers();
        }

        @Nullable
        @Override
        public View createView(@Nullable ViewGroup viewParent) {
            return listener.getContainer();
        }

        public void bindAd(AdViewProvider adImpl) {
            target = (MultiNativeAd) adImpl;
            if (target != null) {
                // Copies the bound ad's current sub-ad into the base class so code that reads it
                // there sees the same ad.
                super.setCurrentAd(target.getCurrentAd());
            }
        }

        @Override
        public int getAdStep() {
            // Each getter falls back to the stub config values while no ad is bound, for example
            // step -1 and platform 0.
            return target == null ? INVALID_INDEX : target.getAdStep();
        }

        @NonNull
        @Override
        public String getSdkAppId() {
            return target == null ? "" : target.getSdkAppId();
        }

        @Override
        public String getAdName() {
            return target == null
                    ? PlatformNameUtils.getPlatformName(0)
                    : target.getAdName();
        }

        @Override
        public int getAdPlatformId() {
            return target == null ? 0 : target.getAdPlatformId();
        }

        @NonNull
        @Override
        public String getAdPlacement() {
            return target == null ? "" : target.getAdPlacement();
        }

        @Nullable
        @Override
        public AdInfo getCurrentAd() {
            return target == null ? null : target.getCurrentAd();
        }

        @Override
        public BannerAd getBannerAd() {
            // Sub-ad getters return the inner ad only when the bound ad reports that kind, while
            // the wrapper's own is*Ad checks below return false.
            return target == null || !target.isBannerAd() ? null : target.getBannerAd();
        }

        @Override
        public InterstitialAdBase getInterstitialAd() {
            return target == null || !target.isInterstitialAd()
                    ? null
                    : target.getInterstitialAd();
        }

        @Override
        public NativeAdController getNativeAd() {
            return target == null || !target.isNativeAd() ? null : target.getNativeAd();
        }

        @Override
        public boolean isNativeAd() {
            return false;
        }

        @Override
        public boolean isBannerAd() {
            return false;
        }

        @Override
        public boolean isInterstitialAd() {
            return false;
        }

        @Override
        public boolean isRewardAd() {
            return false;
        }

        @Override
        public boolean isOtherAd() {
            // Counts as an "other" ad only while nothing is bound.
            return target == null;
        }
    }

    /**
     * Banner wrapper: its load and reset do nothing, its view is the shared container, and its
     * identity getters come from the bound ad.
     */
    public static class BannerReplace extends ImpressionBannerAd {
        @NonNull
        public ParallelReplaceAdapter listener;
        @NonNull
        public AdExtended target;

        public BannerReplace(@NonNull AdManager adManager,
                             @NonNull ControllerData controllerData,
                             @NonNull ParallelReplaceAdapter listener) {
            super(adManager.getContext(), new StubController(adManager,
                    IntExtraConfig.newBuilder()
                            .setAdUnitId(controllerData.getConfigId())
                            .setAdStep(INVALID_INDEX)
                            .setOriginLoadMethod(controllerData.getOriginLoadMethod())
                            .setLoadMethod(controllerData.getLoadMethod())
                            .setAdTypeId(2)
                            .setPlatformId(0)
                            .setAmberAppId(adManager.getAppId())
                            .setAmberPlacementId(adManager.getPlacementId())
                            .setSdkAppId("")
                            .setSdkPlacementId("")
                            .setExtraInt(adManager.getLoadLimit())
                            .build()));
            this.listener = listener;
        }

        @Override
        public void loadAd() {

        }

        @Override
        public void reset() {

        }

        @Override
        public void releaseResources() {
            if (target != null) {
                target.destroy();
            }
            notifyObservers();
        }

        @Override
        public View createView(@Nullable ViewGroup viewParent) {
            return listener.getContainer();
        }

        public void bindAd(AdViewProvider adImpl) {
            // Casts the provider to AdExtended, so every banner ad bound here must implement that
            // type.
            target = (AdExtended) adImpl;
        }

        @Override
        public int getAdStep() {
            return target == null ? INVALID_INDEX : target.getAdStep();
        }

        @NonNull
        @Override
        public String getSdkAppId() {
            return target == null ? "" : target.getSdkAppId();
        }

        @Override
        public int getAdPlatformId() {
            return target == null ? 0 : target.getAdPlatformId();
        }

        @NonNull
        @Override
        public String getAdPlacement() {
            return target == null ? "" : target.getAdPlacement();
        }
    }

    /**
     * Native wrapper that copies the bound ad's text and image assets and returns the shared
     * container; its binding and view-binder hooks do nothing.
     */
    public static class NativeReplace extends NativeAdBinding {
        @NonNull
        public ParallelReplaceAdapter listener;
        @NonNull
        public AdLifecycle target;

        public NativeReplace(@NonNull AdManager adManager,
                             @NonNull ControllerData controllerData,
                             @NonNull ParallelReplaceAdapter listener) {
            super(adManager.getContext(), new StubController(adManager,
                    NativeHelperConfig.newBuilder()
                            .setAdUnitId(controllerData.getConfigId())
                            .setAdStep(INVALID_INDEX)
                            .setOriginLoadMethod(controllerData.getOriginLoadMethod())
                            .setLoadMethod(controllerData.getLoadMethod())
                            .setAdTypeId(1)
                            .setPlatformId(0)
                            .setAmberAppId(adManager.getAppId())
                            .setAmberPlacementId(adManager.getPlacementId())
                            .setSdkAppId("")
                            .setSdkPlacementId("")
                            .build()));
            this.listener = listener;
        }

        @Override
        public void reset() {

        }

        @Override
        public void loadAd() {

        }

        @Override
        public void releaseResources() {
            if (target != null) {
                target.destroy();
            }
            notifyObservers();
        }

        @Nullable
        @Override
        public View createNativeView(@Nullable ViewGroup viewParent) {
            // Only createView supplies a view; the native-view path yields none because the real
            // view lives in the container.
            return null;
        }

        @Nullable
        @Override
        public View createView(@Nullable ViewGroup viewParent) {
            return listener.getContainer();
        }

        @Override
        public void setViewBinder(NativeAdStyle builder) {

        }

        @Override
        public int getAdStep() {
            return target == null ? INVALID_INDEX : target.getAdStep();
        }

        @Override
        public void bindSingleView(@Nullable View view) {

        }

        @Override
        public void bindViews(@Nullable View recyclerView, @Nullable List<View> views) {

        }

        @Override
        public NativeAdViewHolder createBinding(@Nullable View view) {
            return null;
        }

        @NonNull
        @Override
        public String getSdkAppId() {
            return target == null ? "" : target.getSdkAppId();
        }

        public void bindAd(AdViewProvider adImpl) {
            // Keeps the bound ad as the target for identity getters and release, even when it is
            // not a native asset source.
            target = (AdLifecycle) adImpl;
            // Copy the native assets of the bound ad into this wrapper.
            if (adImpl instanceof NativeAdSource) {
                // Reads the assets through a NativeAdBinding cast, so a NativeAdSource bound here
                // is expected to be a NativeAdBinding as well.
                setTitle(((NativeAdBinding) target).getTitle());
                setDescription(((NativeAdBinding) target).getDescription());
                setMainImageUrl(((NativeAdBinding) target).getMainImageUrl());
                setIconImageUrl(((NativeAdBinding) target).getIconImageUrl());
                setAdChoiceUrl(((NativeAdBinding) target).getAdChoiceUrl());
                setCallToAction(((NativeAdBinding) target).getCallToAction());
                setJumpLink(((NativeAdBinding) target).getJumpLink());
                setReferrer(((NativeAdBinding) target).getReferrer());
            }
        }

        @Override
        public int getAdPlatformId() {
            return target == null ? 0 : target.getAdPlatformId();
        }

        @NonNull
        @Override
        public String getAdPlacement() {
            return target == null ? "" : target.getAdPlacement();
        }
    }

    /**
     * Controller that only carries a config for the wrappers; it never loads anything itself.
     */
    public static class StubController extends AdController {
        public StubController(@NonNull AdManager adManager,
                              @NonNull BaseAdConfig adConfig) {
            super(adManager, adConfig);
        }

        @Override
        public void loadAd() {

        }
    }
}
