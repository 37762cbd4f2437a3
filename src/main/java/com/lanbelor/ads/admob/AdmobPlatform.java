/*
 * Plugs AdMob into the SDK as an ad platform. Each instance stores the adaptive banner height in
 * its extras when it is created. createController swaps in test app and placement IDs when test
 * ads are on, then builds an AdmobAdController, returning null if that throws AdException. initSdk
 * starts MobileAds and reports success from its completion callback, or failure if the call
 * throws. Type, name and priority come from AdmobConstants, and getConfig gives no native source.
 */
package com.lanbelor.ads.admob;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lanbelor.ads.AdSdkInitializer;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.NativeAdSource;
import com.lanbelor.ads.ad.config.BasicOptionsConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.utils.CommonUtils;

public class AdmobPlatform extends AdSdkInitializer {

    /**
     * Extras key for the adaptive banner height in pixels.
     */
    public static final String ADAPTIVE_SIZE_HEIGHT_KEY = "key_admob_adaptive_ad_size_height";

    {
        // This instance initializer runs for every new platform object, so GlobalConfig's global
        // context must be available by then.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        getExtras().putInt(ADAPTIVE_SIZE_HEIGHT_KEY,
                AdmobUtils.getAdaptiveBannerSize(context).getHeightInPixels(context));
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) {
        // Each type id uses its own config builder: 1 NativeHelperConfig, 2 IntExtraConfig, 3
        // CustomOptionsConfig and 4 BasicOptionsConfig. The app ID is the same for all four; only
        // the placement ID differs. Other ids keep their config unchanged.
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Use admob Ad Test id for testing
            switch (adConfig.adTypeId2) {
                case 1:
                    adConfig = NativeHelperConfig.toBuilder(adConfig)
                            .setSdkTestAppId("ca-app-pub-3940256099942544")
                            .setSdkTestPlacementId("ca-app-pub-3940256099942544/2247696110")
                            .build();
                    break;
                case 2:
                    adConfig = IntExtraConfig.toBuilder(adConfig)
                            .setSdkTestAppId("ca-app-pub-3940256099942544")
                            .setSdkTestPlacementId("ca-app-pub-3940256099942544/6300978111")
                            .build();
                    break;
                case 3:
                    adConfig = CustomOptionsConfig.toBuilder(adConfig)
                            .setSdkTestAppId("ca-app-pub-3940256099942544")
                            .setSdkTestPlacementId("ca-app-pub-3940256099942544/1033173712")
                            .build();
                    break;
                case 4:
                    adConfig = BasicOptionsConfig.toBuilder(adConfig)
                            .setSdkTestAppId("ca-app-pub-3940256099942544")
                            .setSdkTestPlacementId("ca-app-pub-3940256099942544/5224354917")
                            .build();
                    break;
                default:
                    break;
            }
        }

        try {
            return new AdmobAdController(adManager, adConfig);
        } catch (AdException exp) {
            // Callers receive null when the controller cannot be built.
            return null;
        }
    }

    @Override
    public void initSdk(@Nullable Context context, @Nullable String testDeviceID) {
        try {
            // Success is reported only when AdMob calls back on completion, and the status it
            // passes is not inspected.
            final OnInitializationCompleteListener initializationCallback = status -> notifyInitSuccess();

            // testDeviceID is not used here.
            MobileAds.initialize(context, initializationCallback);
        } catch (Exception e) {
            // Only an exception thrown synchronously by initialize lands here.
            notifyInitFailed(InitError.createWithMessage("Init Exception"));
        }
    }

    @Nullable
    @Override
    public NativeAdSource getConfig() {
        return null;
    }

    @Override
    public int getType() {
        return AdmobConstants.VERSION_CODE;
    }

    @Override
    public String getName() {
        return AdmobConstants.PLATFORM_NAME;
    }

    @Override
    public int getPriority() {
        // Priority is read with getMetaDataInt under VERSION_CODE_KEY, so it need not equal the
        // VERSION_CODE that getType returns.
        return CommonUtils.getMetaDataInt(AdmobConstants.VERSION_CODE_KEY);
    }
}
