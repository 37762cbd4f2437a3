/*
 * Sums the value of stored ad impressions for each entry of the remote piecewise config, and fires
 * the configured event once the sum reaches the entry's threshold inside its report window.
 * loadAndReportRemoteConfig parses and validates each entry. reportBean then walks the manager's
 * impression list, using CommonEventPrefs to resume repeatable events where they last stopped and
 * to stop single events from firing twice.
 */
package com.lanbelor.ads.value.common;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.AdValueEventManager;
import com.lanbelor.ads.value.v3.AdValueEvents;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按远程配置 user_value_piecewise 分段累计广告价值，达到阈值后上报事件
 */
public class CommonValueReporter {

    public static final CommonValueReporter INSTANCE = new CommonValueReporter();

    public static CommonValueReporter getInstance() {
        return INSTANCE;
    }

    @NonNull
    private Bundle createBundle(@NonNull String eventName, double value, double multiShots) {
        return AdValueEventManager.getInstance().buildBundleWithShots(eventName, value, multiShots);
    }

    private List<AdImpressionInfo> loadBeans() {
        return AdValueEventManager.getInstance().getEventList();
    }

    private void reportBean(CommonEventBean bean) {
        if (bean.isSingleEvent()) {
            if (CommonEventPrefs.getInstance().hasSent(bean.getEventKey())) {
                AdValueEvents.log(String.format("CommonEvent:已经发送过 %s:%s", bean.getEventName(), bean.toString()));
                return;
            }
        }
        int index = CommonEventPrefs.getInstance().getCalculateIndex(bean.getEventKey());
        AdValueEvents.log(String.format("CommonEvent:event_name:%s StartCalculateValueIndex:%s", bean.getEventName(), index));
        // Single events always sum from the first impression; repeatable ones resume after the
        // impressions their last report used.
        int start = bean.isSingleEvent() ? 0 : index;
        double sum = 0;
        // The loop stops as soon as the threshold is met. Example: with threshold 0.05 and
        // in-range values 0.02, 0.03, 0.04 from index 0, the sum reaches 0.05 at i = 1, so index
        // becomes 2 and the next run starts at the third impression.
        for (int i = start; i < loadBeans().size(); i++) {
            if (bean.isInValueRange(loadBeans().get(i).getTimestamp())) {
                // 累加
                sum += loadBeans().get(i).getValue();
                AdValueEvents.log(String.format("CommonEvent:canCalculate eventName:%s index:%s", bean.getEventName(), index));
                index = i + 1;
                if (sum >= bean.getValueThreshold()) {
                    break;
                }
            }
        }
        AdValueEvents.log(String.format("CommonEvent:%s-累积价值 %s", bean.getEventName(), sum));
        if (sum >= bean.getValueThreshold()) {
            AdValueEvents.log(String.format("CommonEvent:sum >= bean.value_threshold %s:%s:%s", bean.getEventName(), sum, bean.getValueThreshold()));
            if (bean.isReportTime()) {
                AdValueEvents.log(String.format("CommonEvent:isReportTime %s:%s:%s", bean.getEventName(), bean.getReportBegin(), bean.getReportEnd()));
                double value = sum * bean.getValueRate();
                AdValueEvents.reportWithRepeat(bean.getEventName(), value,
                        createBundle(bean.getEventName(), value, bean.getMultiShotsRate()),
                        bean.getMultiShotsRate());

                // Progress is saved only after a report. If the threshold is met outside the
                // report window, the same impressions are summed again on a later run.
                if (bean.isSingleEvent()) {
                    CommonEventPrefs.getInstance().markSent(bean.getEventKey());
                } else {
                    CommonEventPrefs.getInstance().saveCalculateIndex(bean.getEventKey(), index);
                }
            }
        }
    }

    /**
     * The manager calls this for each impression with a positive eCPM. An exception from any array
     * entry, such as a malformed one, stops processing of the entries after it.
     */
    public synchronized void loadAndReportRemoteConfig() {
        final String configName = "user_value_piecewise";
        String configContent = RemoteConfigHelper.getString(configName);
        AdValueEvents.log(String.format("CommonEvent:远程配置 %s:%s", configName, configContent));
        try {
            JSONArray jsonArray = new JSONArray(configContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                CommonEventBean bean = new CommonEventBean(item);
                if (bean.isValid()) {
                    reportBean(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
