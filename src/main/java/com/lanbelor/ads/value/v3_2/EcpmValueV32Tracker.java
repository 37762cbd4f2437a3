/*
 * Turns persisted ad impressions into value events through two threshold checks driven by remote
 * config. onImpression raises the interstitial or non-interstitial impression counter, picks a
 * user level and runs the weighted impression check. The level is "high" if that total-value event
 * is recorded, otherwise "enough" if that one is, otherwise "normal". checkValueConfig picks the
 * level the same way and runs the value check. Both checks sum the value of cached impressions
 * from a stored start index and require enough time since first open. They then send the event
 * repeatedly with the configured shot rate and move their index or reset their counters in
 * EcpmValueV32Prefs.
 */
package com.lanbelor.ads.value.v3_2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.AdValueEventManager;
import com.lanbelor.ads.value.v3.AdValueEvents;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EcpmValueV32Tracker {

    public static final EcpmValueV32Tracker instance = new EcpmValueV32Tracker();

    public static EcpmValueV32Tracker getInstance() {
        return instance;
    }

    public List<AdImpressionInfo> getCachedEvents() {
        return AdValueEventManager.getInstance().getEventList();
    }

    @NonNull
    private Bundle buildBundle(String eventName, String userLevel, double value, double shots) {
        Bundle bundle = AdValueEventManager.getInstance().buildBundleWithShots(
                eventName, value, shots);
        bundle.putString("type", userLevel);
        return bundle;
    }

    /**
     * The entry for the level is read as a string and parsed again; a missing level key or field
     * throws JSONException to the caller.
     */
    private void checkValueThreshold(String eventName, String remoteConfig, String userLevel)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(remoteConfig);
        JSONObject object = new JSONObject(jsonObject.getString(userLevel));
        double valueThreshold = object.getDouble("value_threshold");
        // A zero or negative threshold turns the value event off for this level.
        if (valueThreshold <= 0) {
            return;
        }
        double intervalMinutes = object.getDouble("interval_time");
        double shots = object.getDouble("multi_shots_rate");
        int index = EcpmValueV32Prefs.getInstance().getValueIndex();
        double value = 0;
        // Sums only impressions added since the last sent value event; with index 5 and 8 cached
        // entries, entries 5, 6 and 7 are added.
        for (int i = index; i < getCachedEvents().size(); i++) {
            value += getCachedEvents().get(i).getValue();
        }
        // 价值判断
        if (value >= valueThreshold) {
            // 时间判断
            long firstOpenTime = AmberAdSdk.getInstance().getFirstOpenTime();
            long nowTime = System.currentTimeMillis();
            // interval_time is in minutes, so 30 means 1,800,000 ms after first open; if it is too
            // early, the index stays put and value keeps accumulating for a later call.
            if (nowTime - firstOpenTime >= intervalMinutes * 60 * 1000) {
                AdValueEvents.repeatSendFirebaseEvent(eventName,
                        buildBundle(eventName, userLevel, value, shots), shots);
                // The next window starts after every entry cached now.
                EcpmValueV32Prefs.getInstance().setValueIndex(getCachedEvents().size());
            }
        }
    }

    private void checkImpThreshold(String eventName, String remoteConfig, String userLevel,
                                   int interstitialCount, int notInterstitialCount) throws JSONException {
        JSONObject jsonObject = new JSONObject(remoteConfig);
        JSONObject object = new JSONObject(jsonObject.getString(userLevel));
        int imp_threshold = object.getInt("imp_threshold");
        // 展示计数判断
        double weightedTotalImpCount = notInterstitialCount * object.getInt("native_coefficient") +
                interstitialCount * object.getInt("interstitial_coefficient");
        if (weightedTotalImpCount < imp_threshold) {
            return;
        }

        int index = EcpmValueV32Prefs.getInstance().getImpIndex();
        // The start index moves to the current list size before the value and time checks, so once
        // the count threshold is met these entries are consumed even if nothing is sent.
        EcpmValueV32Prefs.getInstance().setImpIndex(getCachedEvents().size());
        double value = 0;
        for (int i = index; i < getCachedEvents().size(); i++) {
            value += getCachedEvents().get(i).getValue();
        }

        // With no value in the window, both counters restart from zero and nothing is sent.
        if (value <= 0) {
            EcpmValueV32Prefs.getInstance().setInterstitialImpCount(0);
            EcpmValueV32Prefs.getInstance().setNotInterstitialImpCount(0);
            return;
        }

        // 时间判断
        long firstOpenTime = AmberAdSdk.getInstance().getFirstOpenTime();
        long nowTime = System.currentTimeMillis();
        double intervalMinutes = object.getDouble("interval_time");
        // If the time requirement fails, the counters are kept, so the next impression re-enters
        // this check with the index already advanced.
        if (nowTime - firstOpenTime >= intervalMinutes * 60 * 1000) {
            double shots = object.getDouble("multi_shots_rate");
            AdValueEvents.repeatSendFirebaseEvent(eventName,
                    buildBundle(eventName, userLevel, value, shots), shots);
            EcpmValueV32Prefs.getInstance().setInterstitialImpCount(0);
            EcpmValueV32Prefs.getInstance().setNotInterstitialImpCount(0);
        }
    }

    /**
     * Synchronized so two impressions cannot read the same counter and both write back the same
     * increment.
     */
    public synchronized void onImpression(@NonNull AbstractAd ad) {
        int notInterstitialImpCount = EcpmValueV32Prefs.getInstance().getNotInterstitialImpCount();
        int interstitialImpCount = EcpmValueV32Prefs.getInstance().getInterstitialImpCount();
        // 类型 3 为插屏
        if (ad.getAdTypeId() == 3) {
            interstitialImpCount++;
            // The counter is saved before the config is read, so a missing or unparsable config
            // still keeps the count.
            EcpmValueV32Prefs.getInstance().setInterstitialImpCount(interstitialImpCount);
        } else {
            notInterstitialImpCount++;
            EcpmValueV32Prefs.getInstance().setNotInterstitialImpCount(notInterstitialImpCount);
        }
        String remoteConfig = RemoteConfigHelper.getString(
                "ecpm_user_ad_imp_ac30_new");
        AdValueEvents.log(String.format("远程配置 %s:%s",
                "ecpm_user_ad_imp_ac30_new", remoteConfig));
        AdValueEvents.log(String.format("%s 累计值为 插屏:%d、非插屏:%d",
                "ecpm_user_ad_imp_ac30_new", interstitialImpCount, notInterstitialImpCount));
        // Parse errors and missing level fields are printed and swallowed, so recording an
        // impression never fails because of config.
        try {
            if (EcpmValueV32Prefs.getInstance().hasEvent(
                    "ecpm_user_ad_total_value_high")) {
                checkImpThreshold("ecpm_user_ad_imp_ac30_new", remoteConfig,
                        "high", interstitialImpCount, notInterstitialImpCount);
            } else if (EcpmValueV32Prefs.getInstance().hasEvent(
                    "ecpm_user_ad_total_value_enough")) {
                checkImpThreshold("ecpm_user_ad_imp_ac30_new", remoteConfig,
                        "enough", interstitialImpCount, notInterstitialImpCount);
            } else {
                checkImpThreshold("ecpm_user_ad_imp_ac30_new", remoteConfig,
                        "normal", interstitialImpCount, notInterstitialImpCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a different remote key from onImpression and never touches the impression counters;
     * only the value index can change.
     */
    public synchronized void checkValueConfig() {
        String remoteConfig = RemoteConfigHelper.getString(
                "ecpm_user_ad_value_ac30_new");
        AdValueEvents.log(String.format("远程配置 %s:%s",
                "ecpm_user_ad_value_ac30_new", remoteConfig));
        try {
            if (EcpmValueV32Prefs.getInstance().hasEvent("ecpm_user_ad_total_value_high")) {
                checkValueThreshold("ecpm_user_ad_value_ac30_new", remoteConfig,
                        "high");
            } else if (EcpmValueV32Prefs.getInstance().hasEvent("ecpm_user_ad_total_value_enough")) {
                checkValueThreshold("ecpm_user_ad_value_ac30_new", remoteConfig,
                        "enough");
            } else {
                checkValueThreshold("ecpm_user_ad_value_ac30_new", remoteConfig,
                        "normal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
