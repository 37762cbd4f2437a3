/*
 * Interstitial ad service that runs in two modes chosen per request. A cacheable request keeps its
 * wrapper and loaded ad in a single shared InterstitialAdEntry. A non-cacheable request stores
 * them in two maps keyed by unit id. showAdWithOptions builds a wrapper whose listener fills that
 * storage on load, clears it on error or close, and logs analytics at each step. hasAd and
 * showInterstitial then check readiness and show the ad by attaching it to an activity. The cached
 * entry always takes precedence over the maps, and none of this state is synchronized.
 */
package com.file.explorer.extra.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.module.SliceComponent;

import com.file.explorer.event.AdClosedEvent;
import com.file.explorer.extra.R;
import com.file.explorer.foundation.service.AppModuleService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.lanbelor.ads.ad.listener.core.extra.ActivityAwareCallback;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.interstitial.base.InterstitialAdListener2;
import com.lanbelor.ads.manager.InterstitialAdWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class AdInterstiServiceImpl implements InterstiAdService {
    public static final String TAG = AdInterstiServiceImpl.class.getSimpleName();


    /**
     * Holds at most one wrapper per unit id, because a new request for a unit destroys the earlier
     * wrapper. Cacheable wrappers are also stored here.
     */
    public HashMap<String, InterstitialAdWrapper> interstitialAds = new HashMap<>();
    /**
     * Holds non-cacheable ads once loaded. After a close, the key can stay mapped to null, which
     * every get-based check in this class treats as no ad.
     */
    public HashMap<String, InterstitialAdBase> loadedInterstitials = new HashMap<>();

    /**
     * Shared by all cacheable requests, so a new cacheable request replaces it. It is set to null
     * on a load error, on any close, and when isReady finds it expired.
     */
    public InterstitialAdEntry interstitialController;

    @Override
    public Class<?> getKeyClass() {
        return InterstiAdService.class;
    }

    @Override
    public void showAdWithOptions(Context context, String unitId, boolean cacheable, String from) {
        // A fresh entry is created before loading, so both onLoaded and the setAdManager call
        // below have a target.
        if (cacheable) {
            interstitialController = new InterstitialAdEntry();
        }
        AnalyticsUtils.logEvent(context, "ad_interstitial_request","ads_id", unitId);
        // loadAd only logs the placement request event; the real load is
        // interstitialManager.load() at the end of this method.
        loadAd(context, unitId, from);
        InterstitialAdWrapper interstitialManager = new InterstitialAdWrapper(
                context,
                context.getString(R.string.ads_appid),
                unitId,
                new InterstitialAdListener2() {
                    public HashMap<String, String> params = new HashMap<>();

                    @Override
                    public void onLoaded(InterstitialAdBase iAdAdapter) {
                        String msg = "onAdLoaded: unitID=" + unitId;

                        AnalyticsUtils.logEvent(context, "ad_interstitial_loaded","ads_id", unitId);

                        // If an earlier error or close has cleared the entry, a new one is
                        // created, so a cacheable ad that loads late is still kept, though without
                        // its wrapper.
                        if (cacheable) {
                            if (interstitialController == null) {
                                interstitialController = new InterstitialAdEntry();
                            }
                            interstitialController.setInterstitialAd(iAdAdapter);

                        } else {
                            loadedInterstitials.put(unitId, iAdAdapter);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        String msg = "onInterSLoadError: " + unitId + "error=" + error;

                        // Only the cacheable entry is cleared on error; for a non-cacheable
                        // request the maps keep their wrapper.
                        if (cacheable) {
                            interstitialController = null;
                        }
                    }

                    @Override
                    public void onClick(InterstitialAdBase interstitialAdBase) {
                        // preloadAd only logs the "_interstitial_click" placement event; nothing
                        // is loaded.
                        AdInterstiServiceImpl.this.preloadAd(context, unitId, from);
                        AnalyticsUtils.logEvent(context, "ad_interstitial_click","ads_id", unitId);
                    }

                    @Override
                    public void onLoggingImpression(InterstitialAdBase iAdAdapter) {
                        String msg = "onLoggingImpression: " + unitId;
                        // showAd only logs the "_interstitial_show" placement event.
                        AdInterstiServiceImpl.this.showAd(context, unitId, from);
                        AnalyticsUtils.logEvent(context, "ad_interstitial_show","ads_id", unitId);
                    }


                    @Override
                    public void onClose(InterstitialAdBase iAdAdapter) {
                        // The event is posted before cleanup. Any close then destroys this unit's
                        // loaded ad and wrapper and also clears the shared cacheable entry, even
                        // when the ad that closed was non-cacheable.
                        EventBus.getDefault().post(new AdClosedEvent());

                        InterstitialAdBase adBase = loadedInterstitials.get(unitId);
                        if (adBase != null) {
                            adBase.destroy();
                            loadedInterstitials.put(unitId, null);
                        }
                        if (loadedInterstitials != null && loadedInterstitials.get(unitId) != null) {
                            loadedInterstitials.remove(unitId);
                        }

                        // The wrapper is removed from the map before it is destroyed, so no lookup
                        // can return a destroyed wrapper.
                        if (interstitialAds != null && interstitialAds.get(unitId) != null) {
                            InterstitialAdWrapper manager = interstitialAds.get(unitId);
                            interstitialAds.remove(unitId);
                            if (manager != null) {
                                manager.destroy();
                            }
                        }
                        if (interstitialController != null) {
                            interstitialController = null;
                        }
                    }

                    @Override
                    public void onShow(InterstitialAdBase iAdAdapter) {

                    }
                });

        if (interstitialAds == null) {
            interstitialAds = new HashMap<>();
        }

        // If the unit already has a wrapper, it is destroyed before the new one is stored, keeping
        // one wrapper per unit id.
        InterstitialAdWrapper ads = interstitialAds.get(unitId);
        if (ads != null) {
            interstitialAds.remove(unitId);
            ads.destroy();
        }

        interstitialAds.put(unitId, interstitialManager);
        // A cacheable wrapper is attached to the entry. A non-cacheable wrapper gets a placement
        // from getPlacementName only while no cacheable entry exists.
        if (cacheable) {
            interstitialController.setAdManager(interstitialManager);
        } else{
            if (interstitialController == null){
                //不是从缓存中拿的，且是异步加载
                interstitialManager.getAdState().setPlacement(getPlacementName(unitId));
            }
        }
        // Loading starts only after the wrapper is stored, so the listener callbacks can find it
        // in interstitialAds.
        interstitialManager.load();
    }

    @Override
    public void loadAd(Context context, String unitId, String from) {
        //广告统计
        AdPlacementHelper.logAdEvent(context, unitId, "_interstitial_request", from);
    }

    /**
     * The cached entry takes precedence, and when it holds an ad, unitId is ignored. The ad is
     * shown by onActivityAttached only if it has not expired and reports isActivityReady. from
     * must be non-null because of toLowerCase. If nothing is ready, the call does nothing.
     */
    @Override
    public void showInterstitial(Activity activity, String from, String unitId) {
        String place = from.toLowerCase() + "_interstitial";
        if (interstitialController != null && interstitialController.getInterstitialAd() != null) {
            ActivityAwareCallback ad = interstitialController.getInterstitialAd();
            boolean isExpired = interstitialController.isExpired();
            if (!isExpired && ad!=null && ad.isActivityReady()) {
                Log.e(TAG, "showInterstitialAd");
                ad.onActivityAttached(activity);
            }
        } else if (!TextUtils.isEmpty(unitId)) {
            if (loadedInterstitials!=null && loadedInterstitials.get(unitId) != null && loadedInterstitials.get(unitId).isActivityReady()) {
                InterstitialAdBase manager = loadedInterstitials.get(unitId);
                if (manager != null) {
                    manager.onActivityAttached(activity);
                }
            }
        }
    }

    @Override
    public boolean hasAd(String from, String unitId) {
        // Returns false only when an AppModuleService is registered and reports that it is not
        // loaded; if no service is registered, this check does not block.
        AppModuleService service = SliceComponent.getDefault().getSlice(AppModuleService.class);
        if ((service != null && !service.isLoaded())){
            return false;
        }
        boolean canAdLoaded = false;
        String place = from.toLowerCase() + "_interstitial";
        // Readiness of the cached entry means not expired and activity-ready. Its wrapper is also
        // tagged with the placement; for example, from "Home" gives "home_interstitial".
        if (interstitialController != null && interstitialController.getInterstitialAd() != null) {
            ActivityAwareCallback ad = interstitialController.getInterstitialAd();
            boolean isExpired = interstitialController.isExpired();
            canAdLoaded = !isExpired && ad != null && ad.isActivityReady();
            InterstitialAdWrapper manager = interstitialController.getAdManager();
            if (manager != null) {
                manager.getAdState().setPlacement(place);
            }
        } else if (!TextUtils.isEmpty(unitId)) {
            if (loadedInterstitials != null) {

                if(interstitialAds.get(unitId) != null){
                    InterstitialAdWrapper manager = interstitialAds.get(unitId);
                    if(!TextUtils.equals(manager.getAdState().getPlacement(), place)) {
                        // Do not send reference multiple times
                        manager.getAdState().setPlacement(place);
                    }
                }

                // destroyAd calls show() on this unit's wrapper; it does not destroy it.
                destroyAd(unitId);


                // For the non-cached path, readiness comes only from the unit's loaded ad; with no
                // loaded ad the result stays false.
                if(loadedInterstitials.get(unitId) != null) {

                    InterstitialAdBase interstitialAd = loadedInterstitials.get(unitId);
                    canAdLoaded = interstitialAd.isActivityReady();
                }
            }

        }
        String msg = "canShowInterstitialAd: " + canAdLoaded;
        return canAdLoaded;
    }

    /**
     * Maps the five known interstitial unit ids to placement names, and any other id falls back to
     * the default. For example, "27122" gives "cpucool_interstitial" and "99999" gives
     * "boost_interstitial".
     */
    private String getPlacementName(String s) {
        String placement = "boost_interstitial";
        switch (s) {
            case "27120":
                placement = "clean_interstitial";
                break;
            case "27122":
                placement = "cpucool_interstitial";
                break;
            case "27121":
                placement = "boost_interstitial";
                break;
            case "27124":
                placement = "battery_interstitial";
                break;
            case "27123":
                placement = "security_interstitial";
                break;
        }
        return placement;
    }

    @Override
    public void showAd(Context context, String unitId, String from) {
        AdPlacementHelper.logAdEvent(context, unitId, "_interstitial_show", from);
    }

    @Override
    public void preloadAd(Context context, String unitId, String from) {
        AdPlacementHelper.logAdEvent(context, unitId, "_interstitial_click", from);
    }

    /**
     * Returns true when a load is needed. It returns false early only when a registered
     * AppModuleService is neither available nor enabled. An expired entry is dropped, so the
     * result is true. Otherwise the entry's wrapper gets show(), and the result is true unless the
     * entry holds an activity-ready ad.
     */
    @Override
    public boolean isReady() {
        AppModuleService service = SliceComponent.getDefault().getSlice(AppModuleService.class);
        if (service != null && !service.isAvailable() && !service.isEnabled()){
            return false;
        }
        boolean needLoad = true;
        if (interstitialController != null) {
            if (interstitialController.isExpired()) {
                interstitialController = null;
            } else {
                if (interstitialController.getAdManager() != null) {
                    interstitialController.getAdManager().show();
                }
                needLoad = (interstitialController == null || interstitialController.getInterstitialAd() == null
                        || !interstitialController.getInterstitialAd().isActivityReady());
            }
        }
        String msg = "needLoadInterstitialAd: " + needLoad;
        return needLoad;
    }

    /**
     * Calls show() on the unit's wrapper if it has one; it neither destroys nor removes anything.
     */
    public void destroyAd(String unitId) {
        if (interstitialAds != null && interstitialAds.get(unitId) != null) {
            interstitialAds.get(unitId).show();
        }
    }

    /**
     * Destroys and forgets every wrapper. loadedInterstitials and the cacheable entry are left as
     * they are.
     */
    @Override
    public void destroy() {
        if (interstitialAds != null) {
            for (InterstitialAdWrapper manager : interstitialAds.values()) {
                if (manager != null) {
                    manager.destroy();
                }
            }
            interstitialAds.clear();
        }
    }

}
