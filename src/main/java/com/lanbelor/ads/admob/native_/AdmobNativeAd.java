/*
 * Drives an AdMob native ad: reset builds an AdLoader whose ads arrive through
 * NativeAdLoadedListener at loadNativeAd, and whose AdListener reports clicks, impressions and
 * failures. onNativeAdReceived copies the text and image fields, then either stores the first ad,
 * reporting load start and fill once through the bound flag, or, once loaded is set, swaps in the
 * refreshed ad, re-renders it into the remembered placeholder adView3 and destroys the old one.
 * Views are created and bound by an AdmobNativeRender. bindViews arms a timer through setDelay
 * that calls loadAd again, which is how refreshes happen. The flags started, bound and loaded come
 * from the base class and are shared by all of these paths.
 */
package com.lanbelor.ads.admob.native_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.ticker.TimeTickerManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.admob.utils.AdDisplayGate;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.natived.base.NativeAdBinding;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.privacy.ConsentChecker;
import com.lanbelor.ads.value.EcpmReporter;
import com.lanbelor.ads.value.v3.AdValueEventManager;

import java.util.List;

public class AdmobNativeAd extends NativeAdBinding {

    public final String TAG = "Admob advanced：";

    /**
     * Built once in reset() and reused by every loadAd, including timer-driven reloads.
     */
    @Nullable
    public AdLoader adLoader;
    /**
     * Null until the first ad is received; replaced by a new wrapper on each refresh.
     */
    @Nullable
    public NativeAdWrapper nativeAd;

    @Nullable
    public AdmobNativeRender renderer;
    /**
     * Last placeholder given to createBinding, kept so a refreshed ad can be rendered into the
     * same place.
     */
    public View adView3 = null;
    public AdDisplayGate listenerHolder = new AdDisplayGate<>(this);

    public AdmobNativeAd(@NonNull Context context, @NonNull ControllableAd adController) {
        super(context, adController);
        // Renderer is made from the config's nativeHelper and the controller, which it later uses
        // to report impressions.
        renderer = new AdmobNativeRender(adConfig.nativeHelper, adController);
        reset();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        AmberLog.debug(TAG + "loadAd");
        // The request is reported before the SDK answers, as the other platforms do.
        loadListener.onAdLoaded(this);
        // adLoader is set because the constructor always runs reset() first.
        adLoader.loadAd(AdmobUtils.buildAdRequest(ConsentChecker.isDataCollectionAuthorized(getAppContext()), getAdOptions()));
        impressionTracker.onAdRequested(this);
    }

    @Override
    public void releaseResources() {
        // The ad is destroyed only when the manager is not retaining it.
        if (!getAdManager().isRetained() && nativeAd != null) {
            nativeAd.destroy();
        }

        notifyObservers();
    }

    @Nullable
    public NativeAdWrapper getNativeAdWrapper() {
        return nativeAd;
    }

    @Override
    @Nullable
    public NativeAdViewHolder createBinding(@Nullable View placeholder) {
        AmberLog.debug(TAG + "renderAdView");

        // Stored before rendering so onNativeAdReceived can re-render a refresh here.
        adView3 = placeholder;
        return renderer == null ? null : renderer.createBinding(placeholder, this);
    }

    @Override
    public void bindViews(@Nullable View placeholder, @Nullable List<View> views) {
        AmberLog.debug(TAG + "prepare");
        if (renderer != null) {
            renderer.registerViews(placeholder, views, this);
            // Once the ad has loaded, binding views also schedules the next refresh at
            // refreshInterval.
            if (loaded) {
                setDelay(refreshInterval);
            }
        }
    }

    @Override
    public void bindSingleView(@Nullable View placeholder) {
        bindViews(placeholder, null);
    }

    @Nullable
    @Override
    public View createNativeView(@Nullable ViewGroup insertParent) {
        View adView;
        AmberLog.debug(TAG + "createAdView");
        adView = renderer == null ? null : renderer.createView(AbstractAd.getAppContext(), insertParent);
        // The gate gets the created view, which is null when the renderer is missing or has no
        // config.
        listenerHolder.removeAdOnAttach(adView);
        return adView;
    }

    @Override
    public void setDelay(long delayMillis) {
        // Delays under 10 seconds are ignored: 5000 returns at once, while 30000 schedules a
        // reload 30 s later.
        if (delayMillis < 10000) {
            return;
        }

        // A reload is scheduled only while started is false; both load outcomes set it back to
        // false.
        if(!started) {
            super.setDelay(delayMillis);
            //定时刷新
            TimeTickerManager.AbsTimeTickerRunnable.handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Reuses the same adLoader, so the new ad comes back through
                            // loadNativeAd and takes the refresh branch.
                            loadAd();
                        }
                    },
                    delayMillis
            );
        }

    }

    @Override
    public void setViewBinder(NativeAdStyle config) {
        // A null style is ignored, leaving the renderer's current style.
        if (renderer != null && config != null) {
            renderer.setViewBinder(config);
        }
    }

    @Override
    public void reset() {
        AmberLog.debug(TAG + "initAd");

        AmberLog.info(TAG + "placementId = " + sdkPlacementId);

        // Uses getLoadPlacementId() for the request; the logged sdkPlacementId is a separate
        // field.
        adLoader = new AdLoader.Builder(AbstractAd.getAppContext(), getLoadPlacementId())
                .forNativeAd(new NativeAdLoadedListener(this))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        impressionTracker.onAdClicked(AdmobNativeAd.this);
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Clearing started lets a later setDelay schedule another attempt after a
                        // failure.
                        started = false;
                        // bound is shared with the success path, so only the first outcome of the
                        // first load reaches loadListener.
                        if (!bound) {
                            bound = true;
                            //fail
                            loadListener.onAdLoadFailed(
                                    AdmobNativeAd.this,
                                    AdError2.newError(AdmobNativeAd.this, adError.getCode(), adError.getMessage())
                            );
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        impressionTracker.onAdImpression(AdmobNativeAd.this);
                        EcpmReporter.resolveEcpm(AdmobNativeAd.this);
                        AdValueEventManager.getInstance().onAdValue(AdmobNativeAd.this);
                    }

                    @Override
                    public void onAdOpened() {
                        interactionListener.onAdClicked(AdmobNativeAd.this);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(AmberAdSdk.getInstance().getAdChoicesPlacement())
                        .setRequestMultipleImages(false)
                        .build())
                .build();
    }

    public void loadNativeAd(NativeAd nativeAd) {
        // Fields are copied and the ad is stored or swapped before the paid-event listener is
        // attached.
        onNativeAdReceived(nativeAd);
        if (nativeAd != null) {
            nativeAd.setOnPaidEventListener(adValue -> {
                AdmobUtils.reportAdValue(this, adValue);
            });
        }
    }

    /**
     * The branch depends on two states: no stored ad means first load; a stored ad means refresh,
     * accepted only when loaded is true.
     */
    private void onNativeAdReceived(NativeAd newAd) {
        bindNativeAdFields(newAd);
        started = false;

        if (newAd != null) {
            if (nativeAd == null) { // Load
                // First ad: wrap and store it, then notify load start and fill only if no outcome
                // was reported yet.
                nativeAd = NativeAdWrapper.wrap(newAd);
                if (!bound) {
                    bound = true;

                    loadListener.onAdLoadStart(this);
                    impressionTracker.onAdFilled(this);
                }
            } else { // Refresh（先载入成功，再刷新）
                if (loaded) {
                    // The old wrapper stays alive until the new ad is bound to adView3, and only
                    // then is it destroyed, so the placeholder never points at a destroyed ad.
                    NativeAdWrapper oldAd = nativeAd;
                    nativeAd = NativeAdWrapper.wrap(newAd);
                    AmberLog.info("Admob advanced：onRefresh");
                    createBinding(adView3);
                    bindSingleView(adView3);
                    oldAd.destroy();
                } else {
                    // A refresh that arrives before the ad counts as loaded is discarded and the
                    // stored ad is kept.
                    newAd.destroy();
                }
            }
        }
    }

    private void bindNativeAdFields(NativeAd newAd) {
        setTitle(newAd.getHeadline());
        setDescription(newAd.getBody());
        // Only the first image is used, and only when the list is non-empty.
        if (newAd.getImages() != null && newAd.getImages().size() > 0) {
            NativeAd.Image image = newAd.getImages().get(0);
            if (image != null) {
                setMainImageUrl(image.getUri().toString());
            }
        }
        // The icon URL is set only when both the icon and its URI are present.
        if (newAd.getIcon() != null) {
            if (newAd.getIcon().getUri() != null) {
                setIconImageUrl(newAd.getIcon().getUri().toString());
            }
        }
        setCallToAction(newAd.getCallToAction());
    }
}
