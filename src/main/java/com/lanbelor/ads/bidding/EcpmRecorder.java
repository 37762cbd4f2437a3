/*
 * Keeps the best eCPM seen per placement and per format family in one map saved as JSON in shared
 * preferences, and derives a discounted floor from it. recordEcpm only raises entries and
 * schedules a delayed write on the main thread, getBestEcpm scales a stored value by a rate, and
 * retainRecords prunes the map to given placements and writes at once. getInstance returns the
 * shared INSTANCE.
 */
package com.lanbelor.ads.bidding;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelor.ads.ad.base.BaseAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.common.AdFormatNames;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.multinative.base.MultiNativeAd;
import com.lanbelor.ads.utils.AmberLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcpmRecorder {
    public static final int WRITE_SHARE_MESSAGE = 1;
    /**
     * Writes wait fifteen seconds so a burst of records costs one preference write.
     */
    public static final long WRITE_DELAY_MS = 15000L;

    /**
     * Created when the class initializes, so GlobalConfig must already hold a global context on
     * first use.
     */
    public static final EcpmRecorder INSTANCE = new EcpmRecorder();

    public static final String PREF_NAME = "_lib_ad_sp_ad_price_record";
    public static final String KEY_BEST_AD = "best_ad_for_same_unit";
    public static final String KEY_ECPM_INTERSTITIAL = "ecpm_interstitial";
    public static final String KEY_ECPM_OTHER = "ecpm_other";

    /**
     * Discount on a stored eCPM: half when the placement's own value is found, 0.3 when falling
     * back to the family value; other formats use the same rates.
     */
    public static final Double SAME_UNIT_INTERSTITIAL_RATE = 0.5;
    public static final Double SAME_TYPE_INTERSTITIAL_RATE = 0.3;
    public static final Double SAME_UNIT_OTHER_RATE = SAME_UNIT_INTERSTITIAL_RATE;
    public static final Double SAME_TYPE_OTHER_RATE = SAME_TYPE_INTERSTITIAL_RATE;

    public final Gson gson = new Gson();

    /**
     * Runs persist on the main looper when the delayed message arrives.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == WRITE_SHARE_MESSAGE) {
            log("handleMessage -> WRITE_SHARE_MESSAGE");
            persist();
        }
        return false;
    });

    public final SharedPreferences prefs;

    // Map<UnitId, Ecpm>
    public Map<String, Double> ecpmByUnit;

    public EcpmRecorder() {
        prefs = GlobalConfig.getInstance()
                .getGlobalContext()
                .getSharedPreferences(PREF_NAME, 0);
        // If parsing yields null, as when nothing was saved, an empty map is used instead.
        ecpmByUnit = gson.fromJson(prefs.getString(KEY_BEST_AD, ""),
                new TypeToken<Map<String, Double>>() {
                }.getType());
        if (ecpmByUnit == null) {
            ecpmByUnit = new HashMap<>();
        }
    }

    /**
     * Anything that is not a BaseAd gets -1.0, which recordEcpm rejects as non-positive.
     */
    private Double getEcpm(AdInfo ad) {
        Double result = -1.0;
        if (ad instanceof BaseAd) {
            result = ((BaseAd) ad).getValidEcpm();
        }
        return result;
    }

    public static EcpmRecorder getInstance() {
        return INSTANCE;
    }

    private void log(String msg) {
        AmberLog.config("BiddingForAdx -> " + msg);
    }

    private void persist() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BEST_AD, gson.toJson(ecpmByUnit));
        editor.apply();
    }

    private void scheduleWrite() {
        // Debounce: only the latest pending write is kept
        if (handler.hasMessages(WRITE_SHARE_MESSAGE)) {
            log("record ecpm , remove WRITE_SHARE_MESSAGE");
            handler.removeMessages(WRITE_SHARE_MESSAGE);
        }
        log("record ecpm , send WRITE_SHARE_MESSAGE");

        Message msg = handler.obtainMessage();
        msg.what = WRITE_SHARE_MESSAGE;
        handler.sendMessageDelayed(msg, WRITE_DELAY_MS);
    }

    /**
     * Returns null for a null placement or when neither the placement nor its family has a value.
     * Example: a placement value of 2.0 gives 2.0 × 0.5 = 1.0; with none stored and type 3, a
     * family value of 4.0 gives 4.0 × 0.3 = 1.2.
     */
    public Double getBestEcpm(String curAdPlacementId, int adType) {
        Double bestEcpm = null;
        if (curAdPlacementId != null) {
            String typeStr = AdFormatNames.getFormatName(adType);
            Double originBestEcpm;
            String alias;
            Double rate = 1.0;

            originBestEcpm = ecpmByUnit.get(curAdPlacementId);
            if (null == originBestEcpm) {
                String key;
                // Type 3 reads the interstitial family key; every other type reads the shared
                // other key.
                if (adType == 3) {
                    key = KEY_ECPM_INTERSTITIAL;
                    rate = SAME_TYPE_INTERSTITIAL_RATE;
                } else {
                    key = KEY_ECPM_OTHER;
                    rate = SAME_TYPE_OTHER_RATE;
                }
                originBestEcpm = ecpmByUnit.get(key);
                alias = "SameType";
            } else if (adType == 3) {
                rate = SAME_UNIT_INTERSTITIAL_RATE;
                alias = "SameUnit";
            } else {
                rate = SAME_UNIT_OTHER_RATE;
                alias = "SameUnit";
            }

            if (null != originBestEcpm) {
                bestEcpm = originBestEcpm * rate;
            }
            log(String.format("getBestEcpm4%s, %s ,originBestEcpm = %f,sameRate = %.1f,finalBestEcpm = %f",
                    alias, typeStr, originBestEcpm, rate, bestEcpm));
        }
        return bestEcpm;
    }

    /**
     * Keeps a value only if positive and above what is stored, checking the placement entry and
     * the family entry separately, and schedules one write if either changed. Example: stored 1.5
     * for the unit and 3.0 for the family, a new 2.0 replaces only the unit value.
     */
    public void recordEcpm(@NonNull AdInfo info) {
        AdInfo ad = info;
        // A multi-native ad records its current inner ad's eCPM, stored under the outer ad's
        // getAmberPlacementId().
        if (info instanceof MultiNativeAd) {
            MultiNativeAd multiNativeAd = (MultiNativeAd) info;
            ad = multiNativeAd.getCurrentAd();
        }

        if (ad == null) {
            return;
        }

        // Only type ids 1, 2 and 3 are recorded; others leave the map untouched.
        List<Integer> recordTypeList = Arrays.asList(1, 2, 3);
        if (!recordTypeList.contains(ad.getAdTypeId())) {
            return;
        }

        boolean ret = false;

        Double newEcpm = getEcpm(ad);
        if (newEcpm <= 0) {
            return;
        }

        Double oldEcpm = ecpmByUnit.get(info.getAmberPlacementId());
        if (null == oldEcpm || newEcpm > oldEcpm) {
            log("record ecpm , unitId = " + info.getAmberPlacementId() + ", oldEcpm = " + oldEcpm + " , newEcpm = " + newEcpm);
            ecpmByUnit.put(info.getAmberPlacementId(), newEcpm);
            ret = true;
        }

        String ecpmKey;
        if (ad.getAdTypeId() == 3) {
            ecpmKey = KEY_ECPM_INTERSTITIAL;
        } else {
            ecpmKey = KEY_ECPM_OTHER;
        }

        // This check runs whatever the unit check decided, so a value below the unit's best can
        // still raise the family best.
        oldEcpm = ecpmByUnit.get(ecpmKey);
        if (null == oldEcpm || newEcpm > oldEcpm) {
            log("record ecpm , " + AdFormatNames.getFormatName(ad.getAdTypeId()) + " , oldEcpm = " + oldEcpm + " , newEcpm = " + newEcpm);
            ecpmByUnit.put(ecpmKey, newEcpm);
            ret = true;
        }

        if (ret) {
            scheduleWrite();
        }
    }

    /**
     * Keeps only entries whose keys appear in mapData, writes that subset at once instead of
     * through the delayed write, then refills the map; family keys stay only if mapData holds them
     * too.
     */
    public void retainRecords(Map<String, ControllerData> mapData) {
        if (mapData == null || ecpmByUnit == null) {
            return;
        }

        Map<String, Double> map = new HashMap<>();
        for (Map.Entry<String, ControllerData> entry : new HashMap<>(mapData).entrySet()) {
            if (ecpmByUnit.get(entry.getKey()) != null) {
                map.put(entry.getKey(), ecpmByUnit.get(entry.getKey()));
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BEST_AD, gson.toJson(map));
        editor.apply();

        // Clearing and refilling keeps the same map object that recordEcpm and getBestEcpm read.
        ecpmByUnit.clear();
        ecpmByUnit.putAll(map);
    }
}
