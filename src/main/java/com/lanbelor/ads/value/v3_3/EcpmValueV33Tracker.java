/*
 * Sends a value event for each threshold in the "value_threshold" array of the
 * "ecpm_user_ad_value_ac30_X" config. Each threshold between 0 and 1 gets its own event name,
 * built from its digits after the decimal point, and its own stored start index. Several
 * thresholds therefore accumulate independently over the same cached impressions.
 */
package com.lanbelor.ads.value.v3_3;

import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.utils.statistical.RegexEventController;
import com.lanbelor.ads.value.v3.AdValueEventManager;
import com.lanbelor.ads.value.v3.AdValueEvents;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcpmValueV33Tracker {

    public static final EcpmValueV33Tracker instance = new EcpmValueV33Tracker();

    public static EcpmValueV33Tracker getInstance() {
        return instance;
    }

    /**
     * Registers with FirebaseEvent a regex controller for names of the form
     * "ecpm_user_ad_value_ac30_" plus digits, which is the form checkThreshold builds.
     */
    public EcpmValueV33Tracker() {
        FirebaseEvent.getInstance().addEventController(new RegexEventController("ecpm_user_ad_value_ac30_\\d+$"));
    }

    public List<AdImpressionInfo> getCachedEvents() {
        return AdValueEventManager.getInstance().getEventList();
    }

    private void checkThreshold(double valueThreshold) {
        int index = -1;
        // Only values strictly between 0 and 1 get an index; all others leave it at -1 and are
        // skipped.
        if (valueThreshold > 0 && valueThreshold < 1) {
            index = String.valueOf(valueThreshold).indexOf(".");
        }
        if (index == -1) {
            return;
        }
        // 事件名后缀取阈值小数点后的部分
        String subName = String.valueOf(valueThreshold).substring(index + 1);
        String eventName = "ecpm_user_ad_value_ac30_" + subName;
        int eventIndex = EcpmValueV33Prefs.getInstance().getValueIndex(subName);
        double value = 0;
        for (int i = eventIndex; i < getCachedEvents().size(); i++) {
            value += getCachedEvents().get(i).getValue();
        }
        // Sent as soon as the window reaches the threshold, with no time-since-first-open check;
        // the window then restarts after the current entries.
        if (value >= valueThreshold) {
            AdValueEvents.sendFirebaseEventWithBundle(eventName,
                    AdValueEventManager.getInstance().buildBundle(eventName, value));
            EcpmValueV33Prefs.getInstance().setValueIndex(subName, getCachedEvents().size());
        }
    }

    public synchronized void checkConfig() {
        String remoteConfig = RemoteConfigHelper.getString(
                "ecpm_user_ad_value_ac30_X");
        AdValueEvents.log(String.format("远程配置 %s:%s",
                "ecpm_user_ad_value_ac30_X", remoteConfig));
        try {
            JSONObject jsonObject = new JSONObject(remoteConfig);
            JSONArray jsonArray = jsonObject.getJSONArray("value_threshold");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    double valueThreshold = jsonArray.getDouble(i);
                    checkThreshold(valueThreshold);
                }
            }
        } catch (JSONException e) {
        }
    }
}
