/*
 * Plugs this ad network into the SDK. It builds a controller per ad config, swapping in a test ad
 * unit when the SDK runs in test mode. It also initializes the network SDK with endpoint and
 * consent settings, and reports its priority, name and type.
 */
package com.lanbelor.ads.admixer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.AdDatabase;
import com.lanbelor.ads.AdSdkInitializer;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.CommonUtils;
import com.lanbelor.ads.utils.privacy.ConsentChecker;

public class AdmixerAdapter extends AdSdkInitializer {

    @Nullable
    @Override
    public ControllableAd createController(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) {
        BaseAdConfig config = adConfig;
        // In test mode, ad type 2 and 3 configs are rebuilt with ad unit "4008"; other types keep
        // their config.
        if (AmberAdSdk.getInstance().isTestAd()) {
            switch (config.adTypeId2) {
                case 2:
                    config = IntExtraConfig.toBuilder(config)
                            .setAdUnitId("4008")
                            .build();
                    break;
                case 3:
                    config = CustomOptionsConfig.toBuilder(config)
                            .setAdUnitId("4008")
                            .build();
                    break;
            }
        }
        // The controller throws AdException for unsupported types or for a type 2 config whose
        // extraInt is not 1003. That case returns null instead.
        try {
            return new AdmixerController(adManager, config);
        } catch (AdException e) {
            return null;
        }
    }
    @Override
    public void initSdk(@Nullable Context context, String appId) {
        // Init AdMixer SDK
        if (AmberAdSdk.getInstance().isTestAd()) {
            AdSdk.enableLog();
            AdSdk.setTestDataEnable(true);
        }
        // The loader host, path and base URL are written into static fields before AdSdk.init
        // runs.
        String domain = "adx.example";
        String path = "/sdk.aspx";
        AdDatabase.host = domain;
        AdDatabase.path = path;
        Const.BASE_URL = "https://" + domain;
        // Both flags come from ConsentChecker: EEA status, and personalization based on data
        // collection authorization.
        boolean euConsent = ConsentChecker.isEeaUser(context);
        AdSdk.init(context, "acme", euConsent, AdSdk.isPersonalizationEnabled(context, ConsentChecker.isDataCollectionAuthorized(context)));
        // Called right after AdSdk.init returns, with no failure branch.
        notifyInitSuccess();
    }
    @Override
    public int getPriority() {
        // Read from the app metadata key at runtime, unlike getType, which returns the compiled
        // constant.
        return CommonUtils.getMetaDataInt(AdmixerConstants.VERSION_CODE_KEY);
    }
    @Override
    public String getName() {
        return AdmixerConstants.PLATFORM_NAME;
    }
    @Override
    public int getType() {
        return AdmixerConstants.VERSION_CODE;
    }
}
