/*
 * Native ad service with the same two storage modes as the interstitial service. A cacheable
 * request keeps its wrapper and loaded ad in one shared NativeAdEntry stamped with a load time. A
 * non-cacheable request stores them in maps keyed by unit id. showAdWithOptions builds a layout
 * style and a listener, then starts the load. getAdView turns a stored ad into a view, and it
 * consumes the cached entry whether or not a view comes back. isReady reports whether a new load
 * is needed.
 */
package com.file.explorer.extra.ad;

import android.content.Context;
import android.view.View;

import com.file.explorer.extra.R;
import com.file.explorer.foundation.service.NativeAdService;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.lanbelor.ads.manager.NativeAdWrapper;
import com.lanbelor.ads.manager.NativeBannerManager;
import com.lanbelor.ads.multinative.base.MultiNativeAd;
import com.lanbelor.ads.multinative.base.MultiNativeListener;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdNativeServiceImpl implements NativeAdService {
    public static final String TAG = AdNativeServiceImpl.class.getSimpleName();

    /**
     * Loaded non-cacheable ads by unit id. This class never removes them, so repeated getAdView
     * calls build new views from the same ad.
     */
    public HashMap<String, MultiNativeAd> loadedNativeAds = new HashMap<>();
    /**
     * Holds only non-cacheable wrappers; each is removed and destroyed in onFinish or when the
     * same unit is requested again.
     */
    public HashMap<String, NativeAdWrapper> nativeAdRequests = new HashMap<>();

    /**
     * The single cacheable slot. getAdView and isReady clear it, and so do a load error and a new
     * cacheable request.
     */
    public NativeAdEntry nativeController;


    @Override
    public Class<?> getKeyClass() {
        return NativeAdService.class;
    }

    @Override
    public void showAdWithOptions(Context context, String unitId, boolean cacheable, String from) {
        // The previous entry's wrapper is destroyed before the entry is replaced, so it stops
        // delivering callbacks into the new entry.
        if (cacheable) {
            if (nativeController != null) {
                NativeAdWrapper manager = nativeController.getAdManager();
                if (manager != null) {
                    manager.destroy();
                }
            }
            nativeController = new NativeAdEntry();
        }

        // The listener captures only the application context, not the context that was passed in.
        Context applicationContext = context.getApplicationContext();

        loadAd(context, unitId, from);
        AnalyticsUtils.logEvent(context, "ad_native_request","ads_id", unitId);

        final NativeAdStyle style = new NativeAdStyle.Builder(R.layout.native_ad_layout)
                .setMainImageId(R.id.img_ad_main)//设置大图容器id
                .setIconId(R.id.img_ad_logo)//设置icon容器id
                .setAdChoiceId(R.id.img_ad_privacy_line)//设置AdChoice容器id
                .setCallToActionId(R.id.btn_ad_learn_more)//设置CalltoAction容器id
                .setDescId(R.id.tv_des)//设置描述内容容器id
                .setTitleId(R.id.tv_head_line).build();

        // Only the call-to-action button, the main image and the logo respond to clicks; the title
        // and description do not.
        List<Integer> ids = new ArrayList<>();// 设置可点击区域
        ids.add(R.id.btn_ad_learn_more);
        ids.add(R.id.img_ad_main);
        ids.add(R.id.img_ad_logo);
        style.setClickViewIds(ids);

        MultiNativeListener nativeListener = new MultiNativeListener() {

            @Override
            public void onLoad(MultiNativeAd entity) {
                AnalyticsUtils.logEvent(applicationContext, "ad_native_loaded","ads_id", unitId);

                // A view is built with no parent only to test the ad; if it is null, the ad is
                // neither cached nor recorded.
                View adView = entity.createAdView(null);

                if (adView == null) {
                    return;
                }

                if (cacheable) {
                    if (nativeController == null) {
                        nativeController = new NativeAdEntry();
                    }
                    // The load time is set on the entry just before it receives the ad.
                    nativeController.setLoadTime(System.currentTimeMillis());
                    nativeController.setNativeAd(entity);
                } else {
                    loadedNativeAds.put(unitId, entity);
                }
            }

            @Override
            public void onError(String s) {
                // A load error of a cacheable request clears the cacheable entry.
                if (cacheable) {
                    nativeController = null;
                }
            }

            @Override
            public void onClick(MultiNativeAd entity) {
                // preloadAd only logs the "_native_click" placement event.
                preloadAd(applicationContext, unitId, from);
                AnalyticsUtils.logEvent(applicationContext, "ad_native_click","ads_id", unitId);
            }

            @Override
            public void onShow(MultiNativeAd entity) {
                showAd(applicationContext, unitId, from);
                AnalyticsUtils.logEvent(applicationContext, "ad_native_show","ads_id", unitId);
            }

            @Override
            public void onExpose(MultiNativeAd entity) {

            }

            @Override
            public void onFinish(MultiNativeAd entity) {
                // Removes and destroys only a non-cacheable wrapper for this unit; cacheable
                // wrappers are never in this map.
                if (nativeAdRequests != null && nativeAdRequests.get(unitId) != null) {
                    NativeAdWrapper manager = nativeAdRequests.get(unitId);
                    nativeAdRequests.remove(unitId);
                    if (manager != null) {
                        manager.destroy();
                    }
                }
            }

            @Override
            public void onClose(NativeBannerManager manager) {

            }
        };

        NativeAdWrapper nativeManager = new NativeAdWrapper(
                applicationContext,
                context.getApplicationContext().getString(R.string.ads_appid),
                unitId,
                style, nativeListener, 1003
        );

        // An earlier non-cacheable wrapper for the same unit is destroyed, and this happens for
        // cacheable requests too.
        NativeAdWrapper nativeBannerAdManager = nativeAdRequests.get(unitId);

        if (nativeBannerAdManager != null) {
            nativeAdRequests.remove(unitId);
            nativeBannerAdManager.destroy();
        }

        // A cacheable wrapper goes only to the entry, so neither onFinish nor destroy() reaches
        // it. A non-cacheable wrapper gets its placement from getPlacementName and is stored in
        // the map.
        if (cacheable) {
            if (nativeController != null) {
                nativeController.setAdManager(nativeManager);
            }
        } else {
            nativeManager.getAdState().setPlacement(getPlacementName(unitId));
            nativeAdRequests.put(unitId, nativeManager);
        }

        nativeManager.load();
    }

    /**
     * When an entry exists, it is consumed whatever the outcome. If called before onLoad, the
     * entry is dropped and null is returned; a later onLoad then creates a fresh entry that has no
     * wrapper. If the entry has expired, its wrapper is destroyed and the result is null. The
     * loaded map is consulted only when there is no entry.
     */
    @Override
    public View getAdView(String unitId, String from) {
        View adView = null;
        boolean isExpired = false;

        if (nativeController != null) {
            isExpired = nativeController.isExpired();

            if (!isExpired && nativeController.getNativeAd() != null) {
                MultiNativeAd ad = nativeController.getNativeAd();
                if (ad != null) {
                    adView = ad.createAdView(null);
                }

                if (nativeController.getAdManager() != null) {
                    // The placement is set to from exactly as given, without the "_native" suffix.
                    nativeController.getAdManager().getAdState().setPlacement(from);
                }
            }

            if (isExpired && nativeController.getAdManager() != null) {
                nativeController.getAdManager().destroy();
            }
            nativeController = null;
        } else {
            if (loadedNativeAds != null) {
                MultiNativeAd loadedNativeAd = loadedNativeAds.get(unitId);
                if (loadedNativeAd != null) {

                    adView = loadedNativeAd.createAdView(null);
                }
            }
        }
        return adView;
    }

    /**
     * Maps the five known native unit ids to placement names, and any other id falls back to the
     * default. For example, "27119" gives "battery_native" and "12345" gives "boost_native".
     */
    private String getPlacementName(String unitId) {
        String placement = "boost_native";
        switch (unitId) {
            case "27115":
                placement = "clean_native";
                break;
            case "27117":
                placement = "cpucool_native";
                break;
            case "27116":
                placement = "boost_native";
                break;
            case "27119":
                placement = "battery_native";
                break;
            case "27118":
                placement = "security_native";
                break;
        }
        return placement;
    }

    @Override
    public void loadAd(Context context, String unitId, String from) {
        AdPlacementHelper.logAdEvent(context, unitId, "_native_request", from);
    }

    @Override
    public void showAd(Context context, String unitId, String from) {
        AdPlacementHelper.logAdEvent(context, unitId, "_native_show", from);
    }

    /**
     * Returns true when a load is needed. With no entry the result is true. An entry that reports
     * loaded or expired has its wrapper destroyed and is cleared, so the result is also true.
     * Otherwise the result is false and a throwaway view is built from the held ad.
     */
    @Override
    public boolean isReady() {
        boolean needLoad = true;

        if (nativeController != null) {
            if (nativeController.isLoaded() || nativeController.isExpired()) {
                if (nativeController.getAdManager() != null) {
                    nativeController.getAdManager().destroy();
                }
                nativeController = null;
            } else {
                needLoad = false;
                MultiNativeAd ad = nativeController.getNativeAd();
                if (ad != null) {
                    ad.createAdView(null);
                }
            }
        }

        return needLoad;
    }

    @Override
    public void preloadAd(Context context, String unitId, String from) {
        AdPlacementHelper.logAdEvent(context, unitId, "_native_click", from);
    }

    /**
     * Destroys only the non-cacheable wrappers. The cacheable entry and the loaded ads are left as
     * they are.
     */
    @Override
    public void destroy() {
        if (nativeAdRequests != null) {
            for (NativeAdWrapper manager : nativeAdRequests.values()) {
                if (manager != null) {
                    manager.destroy();
                }
            }
            nativeAdRequests.clear();
        }
    }

}
