/*
 * Reads a JSON array of user value event definitions and, for each one, sums the value of cached
 * ad impressions until the sum reaches its threshold. It then reports that sum scaled by
 * value_rate, repeated according to multi_shots_rate. One-time events always sum from the first
 * impression and are flagged once sent. Repeating events resume from a stored index just past the
 * last impression they counted. An optional time_limit in hours limits counting to impressions no
 * later than that long after first open.
 */
package com.lanbelor.ads.value.v3_aeo;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.AdValueEventManager;
import com.lanbelor.ads.value.v3.AdValueEvents;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserValueEventTracker {

    public static final UserValueEventTracker instance = new UserValueEventTracker();

    public static UserValueEventTracker getInstance() {
        return instance;
    }

    private List<AdImpressionInfo> getCachedEvents() {
        return AdValueEventManager.getInstance().getEventList();
    }

    @NonNull
    private Bundle buildBundle(@NonNull String eventName, double value, double shots) {
        return AdValueEventManager.getInstance().buildBundleWithShots(eventName, value, shots);
    }

    private void checkEvent(boolean singleEvent, double valueThreshold, double multiShotsRate,
                            String eventName, double timeLimit, double valueRate) {
        // A one-time event that is already flagged is never evaluated again.
        if (singleEvent && UserValueEventPrefs.getInstance().hasSent(eventName)) {
            return;
        }
        if (valueThreshold <= 0) {
            return;
        }
        int eventIndex = UserValueEventPrefs.getInstance().getValueIndex(eventName);
        // One-time events ignore any stored index and always start from the first cached
        // impression.
        if (singleEvent) {
            eventIndex = 0;
        }
        double value = 0;
        for (int i = eventIndex; i < getCachedEvents().size(); i++) {
            // Counting stops at the first impression later than first open plus timeLimit hours;
            // 24 hours is 86,400,000 ms.
            if (timeLimit > 0) {
                if (getCachedEvents().get(i).getTimestamp()
                        <= AmberAdSdk.getInstance().getFirstOpenTime()
                        + timeLimit * 60 * 60 * 1000) {
                    value += getCachedEvents().get(i).getValue();
                    eventIndex++;
                    // Stops on reaching the threshold so leftover impressions count toward the
                    // next window; threshold 1.0 with values 0.4, 0.3, 0.5, 0.2 from index 0
                    // reaches 1.2 after three entries, leaving eventIndex at 3.
                    if (value >= valueThreshold) {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                value += getCachedEvents().get(i).getValue();
                eventIndex++;
                if (value >= valueThreshold) {
                    break;
                }
            }
        }
        AdValueEvents.log(String.format("%s-累积价值 %s", eventName, value));
        if (value >= valueThreshold) {
            AdValueEvents.log(String.format("%s-累积价值达标 sum=%s;valueThreshold=%s;multiShotsRate=%s;valueRate=%s",
                    eventName, value, valueThreshold, multiShotsRate, valueRate));
            AdValueEvents.log(String.format("%s-累积价值达标-timeLimit符合条件 %s", eventName, timeLimit));
            // value_rate scales only the reported value; the threshold was tested on the raw sum,
            // so 1.2 with rate 0.5 reports 0.6.
            double finalValue = value * valueRate;
            AdValueEvents.reportWithRepeat(eventName, finalValue,
                    buildBundle(eventName, finalValue, multiShotsRate), multiShotsRate);
            if (singleEvent) {
                UserValueEventPrefs.getInstance().markSent(eventName);
            } else {
                // The next window begins after the last counted impression; when the threshold is
                // missed nothing is saved, so the same impressions are counted again next time.
                UserValueEventPrefs.getInstance().setValueIndex(eventName, eventIndex);
            }
        }
    }

    public synchronized void loadConfig() {
        String remoteConfig = RemoteConfigHelper.getString(
                "user_value_event_config");
        AdValueEvents.log(String.format("远程配置 %s:%s",
                "user_value_event_config", remoteConfig));
        try {
            JSONArray jsonArray = new JSONArray(remoteConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double valueThreshold = jsonObject.getDouble("value_threshold");
                double multiShotsRate = jsonObject.getDouble("multi_shots_rate");
                String eventName = jsonObject.getString("event_name");
                double timeLimitHour = jsonObject.getDouble("time_limit");
                // Only a string equal to "true", ignoring case, makes the event one-time.
                boolean singleEvent = "true".equalsIgnoreCase(jsonObject.getString("single_event"));
                // Defaults to 1, so entries without value_rate report the raw sum.
                double valueRate = 1;
                if (jsonObject.has("value_rate")) {
                    valueRate = jsonObject.getDouble("value_rate");
                }
                checkEvent(singleEvent, valueThreshold, multiShotsRate, eventName, timeLimitHour,
                        valueRate);
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so a missing required field in one entry also skips
            // every later entry.
            e.printStackTrace();
        }
    }
}
