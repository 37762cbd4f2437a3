/*
 * Gson-mapped, Serializable ad entry with platform, placement and app IDs, a style string,
 * optional extra data holding an eCPM string, optional flow-ad content and an optional test
 * config. getAdStyle and getEcpm parse the string-typed values each time they are read, and both
 * fall back to -1 when the text is missing or not a number.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AdData implements Serializable {

    @SerializedName("platform_id")
    public int platform = -1;

    @SerializedName("placement_id")
    public String placementId;

    @SerializedName("placement_app_id")
    public String appId;

    @SerializedName("ad_style")
    public String adStyle;

    @SerializedName("extra_data")
    public ExtraData mExtraData;

    @SerializedName("data")
    public FlowAdData flowAdData;

    @SerializedName("test_force_config")
    public TestForceConfig mTestForceConfig;

    public AdData(int platform, String placementId, String appId) {
        this.platform = platform;
        this.placementId = placementId;
        this.appId = appId;
    }

    public int getAdStyle() {
        int adStyle = -1;
        try {
            // Null or non-numeric text, such as "banner", throws NumberFormatException, which is
            // caught so the method returns -1; "12" gives 12.
            adStyle = Integer.valueOf(this.adStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adStyle;
    }

    public String getAppId() {
        return appId;
    }

    public double getEcpm() {
        if (mExtraData != null) {
            try {
                // The eCPM is stored as text in ExtraData, so "1.5" returns 1.5. Null or
                // unparseable text throws and drops to the -1.0 below, as does a missing
                // ExtraData.
                return Double.valueOf(mExtraData.getEcpm());
            } catch (Exception e) {
                // ignored
            }
        }
        return -1.0d;
    }

    public FlowAdData getFlowData() {
        return flowAdData;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatform() {
        return platform;
    }

    public TestForceConfig getTestForceConfig() {
        return mTestForceConfig;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtraData(ExtraData extraData) {
        mExtraData = extraData;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setTestForceConfig(TestForceConfig testForceConfig) {
        mTestForceConfig = testForceConfig;
    }

    @Override
    public String toString() {
        return "AdData{" +
                "platform=" + platform +
                ", placementId='" + placementId + '\'' +
                ", appId='" + appId + '\'' +
                ", adStyle='" + adStyle + '\'' +
                ", mExtraData=" + mExtraData +
                '}';
    }
}
