/*
 * Builds one inner controller, native or banner depending on the ad data's style, and wraps it so
 * that outside listeners always receive the same MultiNativeAd instead of the inner ad. Each
 * forwarded load or interaction callback first stores the inner ad in multiAd and then calls this
 * controller's listener; load failures are re-issued with multiAd as their source. eCPM is copied
 * from the inner controller at construction and replaced with each value its show listener
 * reports, and controller lists are passed down to the inner controller.
 */
package com.lanbelor.ads.multinative.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.controller.AdController;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.ad.config.NativeConfig;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.ConvertibleRatioOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.manager.AdFactory;

import java.util.List;

/**
 * This is an implementation to combine native and banner ad types.
 */
public class MultiNativeController extends SimpleAdController implements ControllableAd {

    /**
     * This one MultiNativeAd instance is passed to every outer callback, so its currentAd always
     * reflects the inner ad named in the latest callback.
     */
    public MultiNativeAd multiAd;
    public AdController innerController;
    public AdData adData;

    public MultiNativeController(@NonNull AdManager manager, @NonNull NativeConfig config, @NonNull ControllerData controllerData, @NonNull AdData data) throws AdException {
        super(manager, config);
        adData = data;
        multiAd = new MultiNativeAd(manager.getContext(), this);
        // Style 2 selects a banner built with the config's extraInt and full ratio options; every
        // other style, for example 0, selects a native ad built with the native helper and simple
        // ratio options.
        if (data.getAdStyle() != 2) {
            // Native ad.
            innerController = AdFactory.createNativeAd(manager, config.adStep, config.nativeHelper, controllerData, data, ConvertibleRatioOptions.toSimpleRatioOptions(config.getOptions()));
        } else {
            // Banner ad.
            innerController = AdFactory.createBannerAd(manager, config.adStep, config.extraInt, controllerData, data, ConvertibleRatioOptions.toRatioOptions(config.getOptions()));
        }
        // When the factory returns null, no listeners are attached, eCPM is not copied, and
        // hasNoInnerController reports true.
        if (innerController != null) {
            innerController.setLoadListener(new AdLoadListener() {
                @Override
                public void onAdLoadStart(@NonNull AdInfo info) {
                    // The inner ad is stored before forwarding so the outer listener, reading
                    // multiAd, sees the ad that triggered the callback; loadListener is read when
                    // the callback fires, so a listener set after construction still receives it.
                    multiAd.setCurrentAd(info);
                    loadListener.onAdLoadStart(multiAd);
                }

                @Override
                public void onAdLoaded(@NonNull AdInfo info) {
                    multiAd.setCurrentAd(info);
                    loadListener.onAdLoaded(multiAd);
                }

                @Override
                public void onAdLoadFailed(@NonNull AdInfo info, @NonNull AdError2 error) {
                    // currentAd is left unchanged on failure; only the error code and message are
                    // kept, with multiAd as the new error's source.
                    AdError2 newError = AdError2.newError(multiAd, error.getErrorCode(), error.getErrorMsg());
                    loadListener.onAdLoadFailed(multiAd, newError);
                }
            });
            innerController.setInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdClosed(@NonNull AdInfo info) {
                    multiAd.setCurrentAd(info);
                    interactionListener.onAdClosed(multiAd);
                }

                @Override
                public void onAdClicked(@NonNull AdInfo info) {
                    multiAd.setCurrentAd(info);
                    interactionListener.onAdClicked(multiAd);
                }

                @Override
                public void onAdShown(@NonNull AdInfo info) {
                    multiAd.setCurrentAd(info);
                    interactionListener.onAdShown(multiAd);
                }
            });
            setEcpm(innerController.ecpm);
            // Each show replaces this controller's eCPM with the value the inner controller
            // reports, overriding the copy taken at construction.
            innerController.setShowListener((info,ecpm)-> setEcpm(ecpm));
        }
    }

    /**
     * Loading runs through innerController, whose callbacks reach this controller's listener above.
     */
    @Override
    public void loadAd() {
        // Requires a non-null innerController; callers can check hasNoInnerController first.
        innerController.loadAd();
    }

    @Override
    public void setControllers(@NonNull List<ControllableAd> list) {
        super.setControllers(list);
        if (innerController != null) {
            // The same list goes to both levels so the inner controller sees the same controllers
            // as this wrapper.
            innerController.setControllers(list);
        }
    }

    @Nullable
    public ControllableAd getInnerController() {
        return innerController;
    }

    public boolean hasNoInnerController() {
        return innerController == null;
    }
}
