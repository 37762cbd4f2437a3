/*
 * Initializer for the TTAdSdk ad network. initSdk looks for an app key in this order: the key it
 * is given, then the configured app id for getType, then the one for getTimeout. If none is found
 * it reports NO_APP_KEY; otherwise it starts TTAdSdk and forwards the SDK's success or failure to
 * the notify methods. createController returns null when the adapter is disabled or construction
 * throws AdException. In test ad mode it first rewrites the config with test ids.
 */
package com.lanbelor.ads.tt_international;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanbelor.ads.AdSdkInitializer;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.utils.CommonUtils;
import com.lanbelor.ads.utils.privacy.ConsentChecker;

public class TtInternationalAdapter extends AdSdkInitializer {

    @Override
    public int getPriority() {
        // The priority is read from manifest meta-data under VERSION_CODE_KEY.
        return CommonUtils.getMetaDataInt(TtInternationalInfo.VERSION_CODE_KEY);
    }

    @Override
    public String getName() {
        return TtInternationalInfo.NAME;
    }

    @Override
    public int getType() {
        // Returns ADAPTER_VERSION_CODE (50021), which initSdk uses as the first key for the
        // configured app id.
        return TtInternationalInfo.ADAPTER_VERSION_CODE;
    }

    @Override
    public int getTimeout() {
        // Returns SDK_VERSION_CODE (50043), which serves as the fallback app id lookup key and is
        // compared against platformId2 in createController.
        return TtInternationalInfo.SDK_VERSION_CODE;
    }


    @Override
    public void initSdk(@NonNull final Context context, @Nullable String appKey) {
        // Key resolution and the SDK init call run under this object's lock, so concurrent initSdk
        // calls run one after another.
        synchronized (this) {
            if (TextUtils.isEmpty(appKey)) {
                appKey = AdConfigManager.getInstance().getAppId(getType());
            }
            if (TextUtils.isEmpty(appKey)) {
                appKey = AdConfigManager.getInstance().getAppId(getTimeout());
            }
            // Failure is reported through notifyInitFailed rather than thrown, and TTAdSdk is
            // never started in this case.
            if (TextUtils.isEmpty(appKey)) {
                notifyInitFailed(InitError.NO_APP_KEY);
                return;
            }

            // setGDPR gets 0 when ConsentChecker authorizes data collection and 1 otherwise. The
            // debug flag follows test ad mode, and in test mode getAppId replaces the resolved
            // key.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(getAppId(appKey))
                            .useTextureView(true)
                            .appName(AppUtil.a(context))
                            .allowShowPageWhenScreenLock(true)
                            .debug(AmberAdSdk.getInstance().isTestAd())
                            .supportMultiProcess(false)
                            .coppa(0)
                            .setGDPR(ConsentChecker.isDataCollectionAuthorized(context) ? 0 : 1)
                            .build(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            notifyInitSuccess();
                        }

                        @Override
                        public void fail(int i, String s) {
                            notifyInitFailed(InitError.create(i, s));
                        }
                    });
        }
    }

    /**
     * In test ad mode the given id is ignored; outside it, orgAppId is returned as is, even when
     * null.
     */
    public static String getAppId(String orgAppId) {
        return AmberAdSdk.getInstance().isTestAd() ? "YOUR_TEST_APP_ID" : orgAppId;
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, @NonNull BaseAdConfig config) {
        // A disabled adapter yields null before any config rewriting takes place.
        if (!isEnabled()) {
            return null;
        }

        // In test mode, replace the configured ids with test ids for interstitial (2) and native (3) ads.
        if (AmberAdSdk.getInstance().isTestAd()) {
            switch (config.adTypeId2) {
                case 2: {
                    // A platformId2 equal to SDK_VERSION_CODE (50043) gets the first slot of each
                    // pair and any other id the second. For example, native with platform 50043
                    // gets slot 3, while other ad type ids keep their config.
                    config = IntExtraConfig.toBuilder(config)
                            .setSdkAppId("YOUR_TEST_APP_ID")
                            .setSdkPlacementId(config.platformId2 == TtInternationalInfo.SDK_VERSION_CODE ? "YOUR_TEST_SLOT_ID_1" : "YOUR_TEST_SLOT_ID_2")
                            .build();
                    break;
                }
                case 3: {
                    config = CustomOptionsConfig.toBuilder(config)
                            .setSdkAppId("YOUR_TEST_APP_ID")
                            .setSdkPlacementId(config.platformId2 == TtInternationalInfo.SDK_VERSION_CODE ? "YOUR_TEST_SLOT_ID_3" : "YOUR_TEST_SLOT_ID_4")
                            .build();
                    break;
                }
            }
        }

        try {
            return new TTInternationalController(adManager, config);
        } catch (AdException e) {
            return null;
        }
    }
}
