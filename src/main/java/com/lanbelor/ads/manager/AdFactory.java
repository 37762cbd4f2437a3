/*
 * Turns an ad unit and one entry of its ad data into a configured controller. The create*Ad
 * methods call buildAdConfig to copy the unit, the ad data and the options into a DefaultConfig.
 * They then rebuild it as the config subclass their format needs, adding banner size or native
 * style, and pass it to createAdFromConfig. That method picks a controller class by platform id
 * and then by ad type, falling back to creators registered with AmberAdSdk. It returns null for
 * any combination it cannot serve. The multi-native path builds its controller directly instead.
 */
package com.lanbelor.ads.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AdSettings2;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.BasicOptionsConfig;
import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.config.DefaultConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.config.NativeConfig;
import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.ad.options.BaseOptions;
import com.lanbelor.ads.ad.options.ConvertibleRatioOptions;
import com.lanbelor.ads.ad.options.EnabledRatioOptions;
import com.lanbelor.ads.ad.options.RatioOptions;
import com.lanbelor.ads.ad.options.SimpleRatioOptions;
import com.lanbelor.ads.banner.avazu.AvazuBannerAdapter;
import com.lanbelor.ads.banner.flow.DefaultFlowBannerAd;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.TestForceConfig;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.avazu.AvazuManagedInterstitialAd;
import com.lanbelor.ads.interstitial.flow.FlowManagedInterstitialAd;
import com.lanbelor.ads.multinative.base.MultiNativeController;
import com.lanbelor.ads.natived.avazu.AvazuNativeAdLoader;
import com.lanbelor.ads.natived.flow.FlowNativeAdLoader;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

/**
 * 用于生成 AdController 功能.
 */
public class AdFactory {

    /**
     * 创建独立Ad实例(SimpleAdController 请保证能正常运转)
     * @param adManager 广告管理实例
     * @param config Ad配置部分
     * @return SimpleAdController 实例, 或 null
     */
    public static SimpleAdController createAdFromConfig(@NonNull AdManager adManager, @NonNull BaseAdConfig config)
            throws AdException {

        // Each controller below casts config to the subclass its constructor takes, so the caller
        // must pass the matching subclass, as the create*Ad methods do; an ad type of 3 with
        // anything but a CustomOptionsConfig throws ClassCastException.
        final int adType = config.adTypeId2;
        final int platform = config.platformId2;

        switch (platform) {
            // Flow
            case 50010: {
                // extra holds AdData.getFlowData() as set in buildAdConfig; an object of another
                // type throws ClassCastException here, while data that fails isValid drops out to
                // the final return of null.
                FlowAdData data = (FlowAdData) config.extra;
                if (!FlowAdData.isValid(data)) {
                    break;
                }
                switch (adType) {
                    case 3:
                        return new FlowManagedInterstitialAd(adManager, (CustomOptionsConfig) config);
                    case 1:
                        // Type 1 on this branch is served only when the flow data is a source-set
                        // ad; otherwise it ends in null.
                        if (FlowAdData.isSourceSetAd(data)) {
                            return new FlowNativeAdLoader(adManager, (NativeHelperConfig) config);
                        }
                        break;
                    case 2:
                        return new DefaultFlowBannerAd(adManager, (IntExtraConfig) config);
                    default:
                        break;
                }
                break;
            }

            // Avazu
            case 50017: {
                // This branch needs no extra data and maps types 1, 2 and 3 straight to
                // controllers; any other type returns null.
                switch (adType) {
                    case 1:
                        return new AvazuNativeAdLoader(adManager, (NativeHelperConfig) config);
                    case 2:
                        return new AvazuBannerAdapter(adManager, (IntExtraConfig) config);
                    case 3:
                        return new AvazuManagedInterstitialAd(adManager, (CustomOptionsConfig) config);
                    default:
                        break;
                }
                break;
            }
            default: {
                // Platforms without a built-in case are looked up by id in the creator map held by
                // AmberAdSdk, so a platform is supported by registering a creator there; what it
                // creates must be a SimpleAdController or the cast throws.
                final AdSettings2 clas =
                        AmberAdSdk.getInstance().getAdPlatformCreators().get(config.platformId2);
                if (clas != null) {
                    return (SimpleAdController) clas.createController(adManager, config);
                }
                break;
            }
        }
        // Reached for an invalid Flow entry, an unsupported ad type or an unregistered platform;
        // callers get null rather than an exception.
        return null;
    }

    @Nullable
    public static SimpleAdController createBannerAd(@NonNull AdManager adManager, int adStep, int bannerSize, @NonNull ControllerData unit, @NonNull AdData adData, @Nullable RatioOptions options) throws AdException {
        // bannerSize travels as the extra int of an IntExtraConfig, the subclass both banner
        // controllers above cast to.
        return createAdFromConfig(adManager, IntExtraConfig.toBuilder(buildAdConfig(adStep, adManager.getAppId(), unit, adData, options)).setExtraInt(bannerSize).build());
    }

    @Nullable
    public static SimpleAdController createInterstitialAd(@NonNull AdManager adManager, int adStep, @NonNull ControllerData unit, @NonNull AdData adData, @Nullable EnabledRatioOptions options) throws AdException {
        return createAdFromConfig(adManager, CustomOptionsConfig.toBuilder(buildAdConfig(adStep, adManager.getAppId(), unit, adData, options)).build());
    }

    @Nullable
    public static MultiNativeController createMultiNativeAd(@NonNull AdManager adManager, int adStep, @NonNull NativeAdStyle style, int bannerSize, @NonNull ControllerData unit, @NonNull AdData adData, @Nullable ConvertibleRatioOptions options) throws AdException {
        // Unlike the other factories this skips createAdFromConfig: the NativeConfig carries both
        // style and bannerSize, and MultiNativeController also receives unit and adData itself.
        NativeConfig config = NativeConfig.toBuilder(buildAdConfig(adStep, adManager.getAppId(), unit, adData, options)).setNativeHelper(style).setExtraInt(bannerSize).build();
        MultiNativeController controller = new MultiNativeController(adManager, config, unit, adData);
        // A controller with no inner controller is reported as null, the same signal
        // createAdFromConfig gives when nothing can serve the entry.
        return controller.hasNoInnerController() ? null : controller;
    }

    @Nullable
    public static SimpleAdController createNativeAd(@NonNull AdManager adManager, int adStep, @NonNull NativeAdStyle style, @NonNull ControllerData unit, @NonNull AdData adData, @Nullable SimpleRatioOptions options) throws AdException {
        // The style is stored as the native helper of a NativeHelperConfig, the subclass the
        // type-1 loaders cast to.
        return createAdFromConfig(adManager, NativeHelperConfig.toBuilder(buildAdConfig(adStep, adManager.getAppId(), unit, adData, options)).setNativeHelper(style).build());
    }

    @Nullable
    public static SimpleAdController createVideoAd(@NonNull AdManager adManager, int adStep, @NonNull ControllerData unit, @NonNull AdData adData, @Nullable BaseOptions options) throws AdException {
        return createAdFromConfig(adManager, BasicOptionsConfig.toBuilder(buildAdConfig(adStep, adManager.getAppId(), unit, adData, options)).build());
    }

    @NonNull
    public static BaseAdConfig buildAdConfig(final int adStep, @NonNull String amberAppId, @NonNull ControllerData unit, @NonNull AdData adData, @Nullable AdOptions options) {

        // Two ids come from the unit: setAdUnitId takes getConfigId while setAmberPlacementId
        // takes getUnitId. The flow data goes into extra, where the Flow branch of
        // createAdFromConfig reads it back.
        final DefaultConfig.Builder builder = DefaultConfig.newBuilder()
                // AdUnit Info
                .setAdUnitId(unit.getConfigId())
                .setAdStep(adStep)
                .setOriginLoadMethod(unit.getOriginLoadMethod())
                .setLoadMethod(unit.getLoadMethod())
                // Ad Data
                .setPlatformId(adData.getPlatform())
                .setAmberAppId(amberAppId)
                .setAmberPlacementId(unit.getUnitId())
                .setSdkAppId(adData.getAppId())
                .setSdkPlacementId(adData.getPlacementId())
                .setInitialEcpm(adData.getEcpm())
                // Extra
                .setOptions(options)
                .setExtra(adData.getFlowData());

        // Only when the ad data carries a TestForceConfig is test mode switched on, with its
        // success delay stored as the timeout and its success-to-failure flag as the cache
        // setting; otherwise the builder keeps its defaults.
        TestForceConfig testConfig = adData.getTestForceConfig();
        if (testConfig != null) {
            builder.setTestEnabled(true)
                    .setTimeoutMillis(testConfig.getForceLoadSuccessDelay())
                    .setCacheEnabled(testConfig.getForceLoadSuccess2Failure());
        }
        return builder.build();
    }

}
