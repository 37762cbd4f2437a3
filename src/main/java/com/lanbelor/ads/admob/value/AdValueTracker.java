/*
 * Takes ad values reported in US dollars and logs analytics events from them through
 * AdValueTracker2. Each accepted value is first logged on its own. It is then added to a first-day
 * total, which fires each threshold event once. It is also added to a period total, which is
 * logged and reset each time it reaches 50,000 micros. Both totals are loaded from AdValueStore in
 * the constructor and saved after each update, and onAdValue is synchronized so that concurrent
 * reports do not interleave their updates.
 */
package com.lanbelor.ads.admob.value;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.AmberAdSdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * 广告价值跟踪
 */
public class AdValueTracker {
    /**
     * 广告价值事件
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdValueEvent {
        /**
         * 首日内，广告收益高于或等于0.01美元
         */
        String EVENT_AC25_01 = "user_ad_value_ac25_01";
        /**
         * 首日内，广告收益高于或等于0.02美元
         */
        String EVENT_AC25_02 = "user_ad_value_ac25_02";
        /**
         * 首日内，广告收益高于或等于0.05美元
         */
        String EVENT_AC25_05 = "user_ad_value_ac25_05";
        /**
         * 首日内，广告收益高于或等于0.1美元
         */
        String EVENT_AC25_1 = "user_ad_value_ac25_1";
        /**
         * 首日内，广告收益高于或等于0.15美元
         */
        String EVENT_AC25_15 = "user_ad_value_ac25_15";
        /**
         * 首日内，广告收益高于或等于0.2美元
         */
        String EVENT_AC25_2 = "user_ad_value_ac25_2";
    }
    /**
     * 以 Micros(微观单位) 记录的广告价值阈值
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdValueThreshold {
        /** 10K = 1e4 Micros = 1e-2 USD */
        long THRESHOLD_10K = 10_000L;
        /** 20K = 2e4 Micros = 2e-2 USD */
        long THRESHOLD_20K = 20_000L;
        /** 50K = 5e4 Micros = 5e-2 USD */
        long THRESHOLD_50K = 50_000L;
        /** 100K = 1e5 Micros = 1e-1 USD */
        long THRESHOLD_100K = 100_000L;
        /** 150K = 1.5e5 Micros = 1.5e-1 USD */
        long THRESHOLD_150K = 150_000L;
        /** 200K = 2e5 Micros = 2e-1 USD */
        long THRESHOLD_200K = 200_000L;
    }

    /**
     * 单例实现
     */
    public final static AdValueTracker instance = new AdValueTracker();
    public static AdValueTracker getInstance() {
        return instance;
    }

    /**
     * 微观单位是1e6: 1e6 Micros = 1 USD
     */
    public final double microsPerUnit = 1_000_000d;

    /**
     * AC25: 首日累计的广告价值
     */
    public long dayValueMicros = 0;
    /**
     * AC30: 累计达到50000 Micros时上报一次。
     */
    public long periodValueMicros = 0;

    public AdValueTracker() {
        // The constructor runs when the static instance is created. AdValueStore, and with it the
        // global context, must therefore be available when this class is first loaded.
        dayValueMicros = AdValueStore.getInstance().getAc25Micros();
        periodValueMicros = AdValueStore.getInstance().getAc30Micros();
    }

    /**
     * 跟踪首日的广告价值
     * <p>
     * 距离首次打开的时间超过1天，就不再统计。
     */
    private void trackDailyValue(@NonNull AdValue adValue) {
        // Values that arrive more than 24 hours after the first open are left out of the daily
        // total. For example, at 25 hours nothing is added or logged here, but the period total
        // still grows.
        if (System.currentTimeMillis() - AmberAdSdk.getInstance().getFirstOpenTime()
                > TimeUnit.DAYS.toMillis(1L)) {
            return;
        }

        //当日广告总收益
        dayValueMicros += adValue.getValueMicros();
        AdValueStore.getInstance().setAc25Micros(dayValueMicros);

        //根据当日广告总收益触发对应的事件
        if(dayValueMicros >= AdValueThreshold.THRESHOLD_10K
                && !AdValueStore.getInstance().isEventRecorded(AdValueEvent.EVENT_AC25_01)) {
            // Each event is marked before it is logged, and the marker gates it, so it fires at
            // most once while the preferences are kept. One large value can cross several
            // thresholds in one call. For example, a total going from 8,000 to 60,000 micros fires
            // the 0.01, 0.02 and 0.05 events.
            AdValueStore.getInstance().markEventRecorded(AdValueEvent.EVENT_AC25_01);
            AdValueTracker2.logEventName(AdValueEvent.EVENT_AC25_01);
        }

        if(dayValueMicros >= AdValueThreshold.THRESHOLD_20K
                && !AdValueStore.getInstance().isEventRecorded(AdValueEvent.EVENT_AC25_02)) {
            AdValueStore.getInstance().markEventRecorded(AdValueEvent.EVENT_AC25_02);
            AdValueTracker2.logEventName(AdValueEvent.EVENT_AC25_02);
        }

        if(dayValueMicros >= AdValueThreshold.THRESHOLD_50K
                && !AdValueStore.getInstance().isEventRecorded(AdValueEvent.EVENT_AC25_05)) {
            AdValueStore.getInstance().markEventRecorded(AdValueEvent.EVENT_AC25_05);
            AdValueTracker2.logEventName(AdValueEvent.EVENT_AC25_05);
        }

        if(dayValueMicros >= AdValueThreshold.THRESHOLD_100K
                && !AdValueStore.getInstance().isEventRecorded(AdValueEvent.EVENT_AC25_1)) {
            AdValueStore.getInstance().markEventRecorded(AdValueEvent.EVENT_AC25_1);
            AdValueTracker2.logEventName(AdValueEvent.EVENT_AC25_1);
        }

        if(dayValueMicros >= AdValueThreshold.THRESHOLD_150K
                && !AdValueStore.getInstance().isEventRecorded(AdValueEvent.EVENT_AC25_15)) {
            AdValueStore.getInstance().markEventRecorded(AdValueEvent.EVENT_AC25_15);
            AdValueTracker2.logEventName(AdValueEvent.EVENT_AC25_15);
        }

        if(dayValueMicros >= AdValueThreshold.THRESHOLD_200K
                && !AdValueStore.getInstance().isEventRecorded(AdValueEvent.EVENT_AC25_2)) {
            AdValueStore.getInstance().markEventRecorded(AdValueEvent.EVENT_AC25_2);
            AdValueTracker2.logEventName(AdValueEvent.EVENT_AC25_2);
        }
    }

    /**
     * 累计达到50000 Micros时记录一次{@link AdValueTracker2#logValue(String, double, String)}
     */
    private void trackPeriodValue(@NonNull AdValue adValue) {
        periodValueMicros += adValue.getValueMicros();
        // Reaching the threshold logs the whole accumulated amount, not just 50,000, and then
        // restarts from 0. For example, 45,000 plus 12,000 logs 0.057 USD and stores 0.
        if (periodValueMicros >= AdValueThreshold.THRESHOLD_50K) {
            AdValueTracker2.logValue("user_ad_value_ac30_05_new",
                    periodValueMicros / microsPerUnit, adValue.getCurrencyCode());
            periodValueMicros = 0;
        }
        // The total is saved on every call, including the 0 written after a report.
        AdValueStore.getInstance().setAc30Micros(periodValueMicros);
    }

    /**
     * 记录广告价值
     *
     * @param adValue 广告价值
     */
    public synchronized void onAdValue(@Nullable AdValue adValue) {
        if (adValue == null) {
            return;
        }
        // 限制只收美元的值
        if (!"USD".equalsIgnoreCase(adValue.getCurrencyCode())) {
            return;
        }

        // Each accepted value is logged in whole USD units before either total changes. For
        // example, 2,500 micros is logged as 0.0025.
        AdValueTracker2.logValue("user_ad_value_new",
                adValue.getValueMicros() / microsPerUnit, adValue.getCurrencyCode());
        // Any daily threshold events for a value are logged before any period report for that same
        // value.
        trackDailyValue(adValue);
        trackPeriodValue(adValue);
    }
}
