/*
 * Snapshot of an ad's identifiers, copied field by field from a BaseAdConfig at construction, plus
 * a mutable eCPM and its multiplier. Getters choose between test and live IDs using the SDK-wide
 * test flag. They build display names from the platform and format lookups, and derive the bidding
 * value from eCPM, factor and platform.
 */
package com.lanbelor.ads.ad.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.common.AdFormatNames;
import com.lanbelor.ads.common.PlatformNameUtils;

/**
 * 广告基础信息，取自{@link BaseAdConfig}
 */
public abstract class BaseAd implements AdInfo {

    public final int adStep;

    public final int adTypeId;

    public final int platformId;

    public final int loadMethod;

    @NonNull
    public final String amberAppId;

    @NonNull
    public final String amberPlacementId;

    @NonNull
    public final String sdkAppId;

    @NonNull
    public final String sdkPlacementId;

    @NonNull
    public final String sdkTestAppId;

    @NonNull
    public final String sdkTestPlacementId;

    /**
     * Starts at the config's initialEcpm and can change through setEcpm; ecpmFactor scales it only
     * in getEcpmWithFactor and getBiddingEcpm.
     */
    @NonNull
    public double        ecpm;

    /** 扩展因子 */
    public double        ecpmFactor = 1;

    @NonNull
    public final BaseAdConfig config;

    /**
     * Values are copied once, so later writes to the config's non-final test ID fields do not
     * reach this object.
     */
    public BaseAd(@NonNull final BaseAdConfig config) {
        this.config = config;
        this.adStep = config.adStep;
        this.adTypeId = config.adTypeId2;
        this.platformId = config.platformId2;
        this.loadMethod = config.loadMethod2;
        this.amberAppId = config.amberAppId2;
        this.amberPlacementId = config.amberPlacementId2;
        this.sdkAppId = config.sdkAppId2;
        this.sdkPlacementId = config.sdkPlacementId2;
        this.sdkTestAppId = config.sdkTestAppId2;
        this.sdkTestPlacementId = config.sdkTestPlacementId2;
        this.ecpm = config.initialEcpm;
    }

    @Override
    public int getAdStep() {
        return adStep;
    }

    @Override
    public String getLoadAppId() {
        // The test app ID is used only in SDK test mode and only when non-empty; otherwise
        // sdkAppId is returned. Example: test mode with an empty test ID gives sdkAppId.
        String adUnitId = null;
        if (AmberAdSdk.getInstance().isTestAd()) {
            adUnitId = sdkTestAppId;
        }
        adUnitId = TextUtils.isEmpty(adUnitId) ? sdkAppId : adUnitId;
        return adUnitId;
    }

    /** 测试模式下优先返回测试广告位ID */
    @Override
    public final String getLoadPlacementId() {
        // Same fallback as getLoadAppId, applied to the placement IDs.
        String placementId = null;
        if (AmberAdSdk.getInstance().isTestAd()) {
            placementId = sdkTestPlacementId;
        }
        return TextUtils.isEmpty(placementId) ? sdkPlacementId : placementId;
    }

    @NonNull
    @Override
    public final BaseAdConfig getAdConfig() {
        return config;
    }

    /** 获取应用层分配的key */
    @Override
    @NonNull
    public final String getAmberAppId() {
        return amberAppId;
    }

    /** 获取应用分配的平台编号 */
    @Override
    public int getAdPlatformId() {
        return platformId;
    }

    /** 获取广告类型的唯一编号 */
    @Override
    public final int getAdTypeId() {
        return adTypeId;
    }

    @Override
    public final String getAdTypeName() {
        return AdFormatNames.getFormatName(getAdTypeId());
    }

    @NonNull
    @Override
    public final String getAmberPlacementId() {
        return amberPlacementId;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Example: ecpm 2.0 with factor 1.5 gives 3.0.
     */
    public double getEcpmWithFactor() {
        return ecpm * ecpmFactor;
    }

    /** 扩展因子 */
    public void setEcpmFactor(double ecpmFactor) {
        this.ecpmFactor = ecpmFactor;
    }

    public double getValidEcpm() {
        // Any non-positive eCPM, including 0, yields -1; the factor is not applied here.
        if (ecpm > 0) {
            return ecpm;
        }
        return -1f;
    }

    /** 返回竞价Ecpm,区别与其它时候 */
    public double getBiddingEcpm() {
        // Platform 50002 gets a further 1.5 multiplier on top of the factor: ecpm 2.0 with factor
        // 1 bids 3.0 there, and 2.0 on any other platform.
        if (platformId == 50002) {
            return getEcpmWithFactor() * 1.5;
        } else {
            return getEcpmWithFactor();
        }
    }

    @NonNull
    @Override
    public String getSdkAppId() {
        return sdkAppId;
    }

    /** 获取广告ID */
    @NonNull
    @Override
    public String getAdPlacement() {
        // Always the live placement ID; getLoadPlacementId is the test-aware variant.
        return sdkPlacementId;
    }

    @Override
    public final int getAdLoadMethod() {
        return loadMethod;
    }

    @Override
    public String getAdName() {
        // Joins platform name and format name with an underscore.
        return PlatformNameUtils.getPlatformName(getAdPlatformId()) + '_' + AdFormatNames.getFormatName(getAdTypeId());
    }

    @Override
    public String toString() {
        // Mixes getters with the raw test ID fields; the eCPM printed is the factored value.
        return getClass().getSimpleName() + "{"
            + "UniqueChainId='" + getChainId() + '\''
            + ", mAdStep=" + getAdStep()
            + ", mAdOriginLoadMethod=" + getAdConfig().originLoadMethod
            + ", mTransformedAdLoadMethod=" + getAdLoadMethod()
            + ", mAdTypeId=" + getAdTypeId()
            + ", mAdTypeName='" + getAdTypeName() + '\''
            + ", mAdPlatformId=" + getAdPlatformId()
            + ", mAdPlatformName='" + getAdName() + '\''
            + ", mAmberAppId='" + getAmberAppId() + '\''
            + ", mAmberPlacementId='" + getAmberPlacementId() + '\''
            + ", mSdkAppId='" + getSdkAppId() + '\''
            + ", mSdkPlacementId='" + getAdPlacement() + '\''
            + ", mSdkTestAppId='" + sdkTestAppId + '\''
            + ", mSdkTestPlacementId='" + sdkTestPlacementId + '\''
            + ", mEcpm='" + getEcpmWithFactor() + '\''
            + '}';
    }
}
