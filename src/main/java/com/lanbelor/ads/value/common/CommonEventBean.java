/*
 * Holds one entry of the remote piecewise value config. The entry has two windows measured in
 * hours from the SDK's first-open time: one for which impressions count toward the sum, and one
 * for when reporting is allowed. It also carries the threshold, scaling and repeat settings. The
 * constructor parses the entry, isValid screens it, and the reporter uses the window checks and
 * getters to decide whether and how to fire the event.
 */
package com.lanbelor.ads.value.common;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.value.v3.AdValueEvents;

import org.json.JSONObject;

public class CommonEventBean {

    // 每小时毫秒
    public final long HOUR_MILLIS = 1000 * 60 * 60;
    public final String eventName;
    public final double valueBegin;
    public final double valueEnd;
    public final double reportBegin;
    public final double reportEnd;
    public final double valueThreshold;
    public final double valueRate;
    // 重复打点次数，小数部分按概率多打一次；为负时上报负值
    public final double multiShotsRate;
    public final boolean singleEvent;
    public String part;

    /**
     * Every key except part is required, and a missing or non-numeric one throws, so the caller
     * drops this entry. single_event is true only when its text equals "true", ignoring case.
     */
    public CommonEventBean(JSONObject jsonObject) throws Exception {
        this.eventName = jsonObject.getString("event_name");
        this.valueBegin = jsonObject.getDouble("value_begin");
        this.valueEnd = jsonObject.getDouble("value_end");
        this.reportBegin = jsonObject.getDouble("report_begin");
        this.reportEnd = jsonObject.getDouble("report_end");
        this.valueThreshold = jsonObject.getDouble("value_threshold");
        this.valueRate = jsonObject.getDouble("value_rate");
        this.multiShotsRate = jsonObject.getDouble("multi_shots_rate");
        this.singleEvent = "true".equalsIgnoreCase(jsonObject.getString("single_event"));
        if (jsonObject.has("part")) {
            this.part = jsonObject.getString("part");
        }
    }

    /**
     * Checks an impression timestamp against the value window, including both ends. Example:
     * value_begin 24 and value_end 48 accept times from first open plus 86,400,000 ms through
     * first open plus 172,800,000 ms. A value_end of -1 removes the upper bound.
     */
    public boolean isInValueRange(long adTimeTemp) {
        return adTimeTemp >= (long) (valueBegin * HOUR_MILLIS) + AmberAdSdk.getInstance().getFirstOpenTime() &&
                (valueEnd == -1 || adTimeTemp <= (long) (valueEnd * HOUR_MILLIS) + AmberAdSdk.getInstance().getFirstOpenTime());
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Progress and sent flags are stored under this key, so entries that share an event name but
     * differ in part keep separate progress.
     */
    public String getEventKey() {
        if (part == null)
            return eventName;
        else
            return eventName + part;
    }

    public double getMultiShotsRate() {
        return multiShotsRate;
    }

    public double getReportBegin() {
        return reportBegin;
    }

    public double getReportEnd() {
        return reportEnd;
    }

    public double getValueRate() {
        return valueRate;
    }

    public double getValueThreshold() {
        return valueThreshold;
    }

    /**
     * Uses the same window rule as isInValueRange, but over report_begin and report_end and
     * checked against the current clock.
     */
    public boolean isReportTime() {
        return System.currentTimeMillis() >= (long) (reportBegin * HOUR_MILLIS) + AmberAdSdk.getInstance().getFirstOpenTime() &&
                (reportEnd == -1 || System.currentTimeMillis() <= (long) (reportEnd * HOUR_MILLIS) + AmberAdSdk.getInstance().getFirstOpenTime());
    }

    public boolean isSingleEvent() {
        return singleEvent;
    }

    /**
     * The checks run in order, and the first one that fails is logged and rejects the entry.
     * Example: value_begin 0 with value_end -1 passes, while value_begin 5 with value_end 5 fails.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(eventName)) {
            AdValueEvents.log("CommonEvent:打点配置无效 event_name is empty");
            return false;
        } else if (valueThreshold <= 0) {
            AdValueEvents.log("CommonEvent:打点配置无效 value_threshold <= 0");
            return false;
        } else if (valueEnd <= valueBegin && valueEnd != -1) {
            AdValueEvents.log("CommonEvent:打点配置无效 value_end <= value_begin && value_end != -1");
            return false;
        } else if (reportEnd <= reportBegin && reportEnd != -1) {
            AdValueEvents.log("CommonEvent:打点配置无效 report_end <= report_begin && report_end != -1");
            return false;
        } else if (valueBegin < 0 || reportBegin < 0) {
            AdValueEvents.log("CommonEvent:打点配置无效 valueBegin < 0 || reportBegin < 0");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommentEventBean{");
        sb.append("event_name='").append(eventName).append('\'');
        sb.append(", value_begin=").append(valueBegin);
        sb.append(", value_end=").append(valueEnd);
        sb.append(", report_begin=").append(reportBegin);
        sb.append(", report_end=").append(reportEnd);
        sb.append(", value_threshold=").append(valueThreshold);
        sb.append(", value_rate=").append(valueRate);
        sb.append(", multi_shots_rate=").append(multiShotsRate);
        sb.append(", single_event=").append(singleEvent);
        sb.append('}');
        return sb.toString();
    }
}
