/*
 * Initializes the Unity Ads SDK with a resolved app key, consent metadata and the host SDK's
 * test-mode flag, and reports through an optional InitCallback. onComplete fires as soon as a key
 * is known, before the SDK result is in. onProgress then signals readiness, and onError signals a
 * missing key or an SDK failure. One eager instance serves all callers, and initialize is
 * synchronized, though the SDK's own listener answers later.
 */
package com.lanbelor.ads.unity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.listener.InitCallback;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.utils.privacy.ConsentChecker;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * Unity 初始化管理类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UnityAdsManager {

    public static UnityAdsManager instance = new UnityAdsManager();

    public static UnityAdsManager getInstance() {
        return instance;
    }

    /**
     * 初始化 Unity 广告平台
     */
    public synchronized void initialize(Context context, String appKey, @Nullable final InitCallback callback) {

        // The key falls back in order: the passed key, then the configured app id for code 50033,
        // then the one for 50036. For example, an empty argument with a 50033 entry uses that
        // entry.
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigManager.getInstance().getAppId(UnityConstants.UNITY_BID_FAILED_CODE);

            if (TextUtils.isEmpty(appKey)) {
                appKey = AdConfigManager.getInstance().getAppId(UnityConstants.UNITY_INIT_ERROR_CODE);
                if (TextUtils.isEmpty(appKey)) {
                    // With no key anywhere, the callback gets onComplete and then onError with
                    // NO_APP_KEY, and the SDK is left untouched.
                    if(callback != null) {
                        callback.onComplete();
                        callback.onError(UnityConstants.UNITY_BID_FAILED_CODE, InitError.NO_APP_KEY);
                    }
                    return;
                }
            }
        }

        if (callback != null) {
            callback.onComplete();
        }

        boolean isTestAd = AmberAdSdk.getInstance().isTestAd();

        UnityAds.setDebugMode(isTestAd);

        MetaData privacyMetaData = new MetaData(context);
        // 1. Setting up the consent to be non-behavioral.
        privacyMetaData.set("user.nonbehavioral", false);
        privacyMetaData.commit();

        // 2. Setting up the user consent.
        boolean isPermitted = ConsentChecker.isDataCollectionAuthorized(context);
        // The same consent result feeds both privacy.consent and gdpr.consent, and each is
        // committed on its own.
        privacyMetaData.set("privacy.consent", isPermitted);
        privacyMetaData.commit();
        privacyMetaData.set("gdpr.consent", isPermitted);
        privacyMetaData.commit();

        // If the SDK is already initialized, initialize is skipped and progress is reported at
        // once, so repeat calls still reach onProgress.
        if (UnityAds.isInitialized()) {
            if (callback != null) {
                callback.onProgress(UnityConstants.UNITY_BID_FAILED_CODE);
            }
        } else {
            UnityAds.initialize(context, appKey, isTestAd,
                    new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            if (callback != null) {
                                callback.onProgress(UnityConstants.UNITY_BID_FAILED_CODE);
                            }
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                            if (callback != null) {
                                callback.onError(UnityConstants.UNITY_BID_FAILED_CODE, InitError.createWithMessage(unityAdsInitializationError.toString()));
                            }
                        }
                    });
        }
    }

}
