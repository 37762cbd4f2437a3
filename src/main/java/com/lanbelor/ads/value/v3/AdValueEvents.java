/*
 * Static helpers shared by the value trackers. They cover tagged logging, optional currency
 * conversion, sending events to the statistics channels and the Facebook SDK, repeating a send by
 * a fractional count, and reading the ads configured across all controllers. getAllAds feeds both
 * fillEcpm, which copies a configured eCPM onto a shown ad, and the manager's value backfill.
 */
package com.lanbelor.ads.value.v3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.facebook.FacebookEvent;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.AdEventTracker;
import com.lanbelor.ads.utils.AdEvents;
import com.lanbelor.ads.utils.AmberLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 广告总收益触发部分埋点
 */
public class AdValueEvents {

    /**
     * Every message carries the UAC3Event==> prefix, so the tracker logs can be filtered together.
     */
    public static void log(String log) {
        AmberLog.info("UAC3Event==>" + log);
    }

    /**
     * 事件名含 _ac30_ 时，按远程配置的汇率换算价值与币种
     *
     * @param eventName 事件名
     * @param value     原始价值
     * @return 换算后的价值和币种
     */
    public static Pair2<Double, String> convertCurrency(@NonNull String eventName, double value, String defaultCurrency) {
        // Only event names containing _ac30_ are converted; any other name returns its value and
        // the default currency unchanged. Example: value 0.05 with a remote exchange_rate of 7
        // yields 0.35 in the remote currency. If the remote config cannot be parsed, the original
        // value and default currency are kept, because both are assigned only after every field
        // has been read.
        String currency = defaultCurrency;
        if (eventName.contains("_ac30_")) {
            log(String.format("货币单位切换 - 初始 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
            try {
                final String key = "lib_ad_uac30_exchange_rate";
                String content = RemoteConfigHelper.getString(key);
                log(String.format("货币单位切换 - 远程配置 %s:%s", key, content));
                JSONObject object = new JSONObject(content);
                String newCurrency = object.getString("currency");
                double exchangeRate = object.getDouble("exchange_rate");
                value = value * exchangeRate;
                currency = newCurrency;
                log(String.format("货币单位切换 - 转换结果 ; exchange_rate = %s ; exchange_value = %s ; currency = %s ; ", exchangeRate, value, currency));
            } catch (Exception e) {
                log("货币单位切换 - 远程配置:解析错误");
                e.printStackTrace();
            }
            log(String.format("货币单位切换 - 最终提交 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
        }

        return new Pair2<>(value, currency);
    }

    /**
     * Nothing is sent when bundle is null. The value is passed separately from the bundle's own
     * value entry.
     */
    public static void sendToFacebook(@NonNull String eventName, double value, @Nullable Bundle bundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (null != bundle) {
            log("sendEvent2Facebook#eventName:" + eventName + ",bundle:" + bundle);
            FacebookEvent.getInstance().logEvent(context, false, eventName, value, bundle);
        }
    }

    /**
     * Each repetition sends the event to the event tracker, the untyped event channel and
     * Facebook, in that order. repeatCount follows runRepeated, so a negative rate repeats by its
     * magnitude.
     */
    public static void reportWithRepeat(@NonNull String eventName, double value, @Nullable Bundle bundle, double repeatCount) {
        runRepeated(repeatCount, () -> {
                    AdEventTracker.trackEvent(eventName);
                    AdEvents.sendUntypedEventWithBundle(eventName, bundle);
                    sendToFacebook(eventName, value, bundle);
                }
        );
    }

    public static void sendFirebaseEvent(@NonNull String eventName) {
        sendFirebaseEventWithBundle(eventName, null);
    }

    /**
     * Sends the event on the statistics channels with type codes 4 and 16, with or without the
     * bundle.
     */
    public static void sendFirebaseEventWithBundle(@NonNull String eventName, @Nullable Bundle bundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (null == bundle) {
            StatisticalManager.getInstance().sendEvent(context, 4, eventName);
            StatisticalManager.getInstance().sendEvent(context, 16, eventName);
        } else {
            StatisticalManager.getInstance().sendEvent(context, 4, eventName, bundle);
            StatisticalManager.getInstance().sendEvent(context, 16, eventName, bundle);
        }
        log("sendEvent2Firebase#eventName:" + eventName + ",bundle:" + bundle);
    }

    public static void repeatSendFirebaseEvent(@NonNull String eventName, @Nullable Bundle bundle, double repeatCount) {
        runRepeated(repeatCount, () -> sendFirebaseEventWithBundle(eventName, bundle));
    }

    // 整数部分必定执行，小数部分按概率多执行一次
    public static void runRepeated(double repeatCount, @NonNull Runnable runnable) {
        // fix is the fractional part of the magnitude, and extra is 1 with probability fix,
        // checked in whole percent. Example: 2.5 gives fix 0.5, so the runnable runs 2 or 3 times
        // with equal odds. A count of -1.5 runs 1 or 2 times, and 0 runs none.
        double fix = Math.abs(repeatCount) - ((int) Math.abs(repeatCount));
        final Random random = new Random(System.currentTimeMillis());
        int extra = random.nextInt(100) < (int) (fix * 100) ? 1 : 0;
        for (int i = (int) Math.abs(repeatCount) + extra; --i >= 0; ) {
            runnable.run();
        }
    }

    /**
     * Copies the eCPM of the first configured ad with the same platform, app id and placement;
     * with no match, the ad keeps its current eCPM.
     */
    public static void fillEcpm(@NonNull AbstractAd ad) {
        List<AdData> adList = AdValueEvents.getAllAds();
        for (AdData adData : adList) {
            if (ad.getAdPlatformId() == adData.getPlatform() && TextUtils.equals(ad.getSdkAppId(), adData.getAppId()) && TextUtils.equals(ad.getAdPlacement(), adData.getPlacementId())) {
                ad.setEcpm(adData.getEcpm());
                break;
            }
        }
    }

    @NonNull
    public static List<AdData> getAllAds() {
        List<AdData> result = new ArrayList<>();
        Map<String, ControllerData> map = AdConfigManager.getInstance().loadControllerMap();
        if (map != null) {
            // Iterates over a copy of the controller map and skips null controllers, ad lists and
            // ads. Returns an empty list when no map is loaded.
            Iterator<Map.Entry<String, ControllerData>> iterator = new HashMap<>(map).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ControllerData> entry = iterator.next();
                if (entry.getValue() == null) {
                    continue;
                }

                if (entry.getValue().getAdList() != null) {
                    for (AdData adData : entry.getValue().getAdList()) {
                        if (adData != null) {
                            result.add(adData);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 二元组，用于返回换算后的价值和币种
     */
    public static class Pair2<A, B> {
        public final A first;
        public final B second;

        public Pair2(A first, B second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString() {
            return "(" + first + ", " + second + ")";
        }
    }

}
