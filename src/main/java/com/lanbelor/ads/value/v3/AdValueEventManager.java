/*
 * Records shown ads as impressions in a database table and an in-memory list, and drives the
 * value-based event trackers from them. Every change runs on one background HandlerThread.
 * WHAT_LOAD_EVENTS replaces the list from the database. WHAT_ADD_AD records an ad and, when it has
 * a positive eCPM, asks each tracker to re-evaluate. WHAT_SEND_AD_VALUES fills in missing values
 * from the configured eCPMs.
 */
package com.lanbelor.ads.value.v3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.config.db.dao.AdImpressionDao;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.protocol.AdBiddingConfig;
import com.lanbelor.ads.value.common.CommonValueReporter;
import com.lanbelor.ads.value.v3_2.EcpmValueV32Tracker;
import com.lanbelor.ads.value.v3_3.EcpmValueV33Tracker;
import com.lanbelor.ads.value.v3_aeo.UserValueEventTracker;
import com.lanbelor.ads.value.v3_vo.VoValueEventSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdValueEventManager {

    public static final int WHAT_LOAD_EVENTS = 1;
    public static final int WHAT_SEND_AD_VALUES = 2;
    public static final int WHAT_ADD_AD = 3;

    public static final String KEY_VALUE_ENOUGH = "ecpm_user_ad_total_value_enough";
    public static final String KEY_VALUE_HIGH = "ecpm_user_ad_total_value_high";

    public static final AdValueEventManager INSTANCE = new AdValueEventManager();
    public final Context context;
    public final AdImpressionDao adDao;
    public final Handler handler;
    /**
     * Mirrors the impression table in memory. New impressions are appended in handling order, and
     * a table load replaces the whole list.
     */
    public List<AdImpressionInfo> eventList = new ArrayList<>();
    public volatile boolean started;

    public AdValueEventManager() {
        context = GlobalConfig.getInstance().getGlobalContext();
        adDao = AdsDatabase.getInstance(context).getLimitPlatformDao();

        // Messages are handled one at a time on this thread, so list updates and the tracker
        // checks triggered by impressions never overlap and stay off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("UAC3EventManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case WHAT_LOAD_EVENTS: {
                        // A null result leaves the current list in place.
                        List<AdImpressionInfo> events = adDao.getAllImpressions();
                        if (null != events) {
                            eventList = events;
                        }
                        break;
                    }
                    // 补充广告收益
                    case WHAT_SEND_AD_VALUES: {
                        // Backfill: an impression with value 0 or less takes the eCPM of a
                        // configured ad with the same placement id, divided by 1000 to give a
                        // per-impression value. For example, eCPM 2.5 gives 0.0025. If several
                        // configured ads match, the last positive one wins.
                        List<AdData> adList = AdValueEvents.getAllAds();
                        // This is a set, so an impression matched by several ads is written to the
                        // database once.
                        Set<AdImpressionInfo> ads = new HashSet<>();
                        for (AdImpressionInfo impressionInfo : eventList) {
                            if (impressionInfo.getValue() <= 0) {
                                for (AdData adData : adList) {
                                    if (adData.getEcpm() > 0 && TextUtils.equals(impressionInfo.getUnitId(), adData.getPlacementId())) {
                                        impressionInfo.setValue(adData.getEcpm() / 1000);
                                        ads.add(impressionInfo);
                                    }
                                }
                            }
                        }
                        if (ads.size() > 0) {
                            int count = adDao.updateImpressions(ads);
                            if (count > 0) {
                                AdValueEvents.log(String.format("广告价值更新成功%d条", count));
                            }
                        }
                        break;
                    }
                    // 有广告展示
                    case WHAT_ADD_AD: {
                        AbstractAd ad = (AbstractAd) msg.obj;
                        // Refreshes the eCPM from the matching configured ad before it is read,
                        // which can replace a ratio set in onAdValue.
                        AdValueEvents.fillEcpm(ad);
                        double ecpm = ad.getValidEcpm();

                        AdImpressionInfo info = new AdImpressionInfo();
                        info.setUnitId(ad.getAdPlacement());
                        // An impression without a positive eCPM is stored with value 0, so a later
                        // backfill can fill it in.
                        info.setValue(ecpm > 0 ? ecpm / 1000 : 0);
                        info.setTimestamp(System.currentTimeMillis());
                        adDao.insertImpression(info);

                        // Appended after the insert, so the trackers below see this impression in
                        // the list.
                        eventList.add(info);

                        // Trackers are re-evaluated only when this impression adds value, while
                        // the per-impression hook below runs for every impression.
                        if (ecpm > 0) {
                            CommonValueReporter.getInstance().loadAndReportRemoteConfig();
                            UserValueEventTracker.getInstance().loadConfig();
                            VoValueEventSender.getInstance().refresh();
                            EcpmValueV33Tracker.getInstance().checkConfig();
                            checkAndSendOnce(KEY_VALUE_ENOUGH);
                            checkAndSendOnce(KEY_VALUE_HIGH);
                            EcpmValueV32Tracker.getInstance().checkValueConfig();
                        }
                        EcpmValueV32Tracker.getInstance().onImpression(ad);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public static AdValueEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fires a one-time event when the summed value of impressions up to accumulated_days after
     * first open reaches value_threshold. Example: accumulated_days 3 sets the cutoff at first
     * open plus 259,200,000 ms. An unparsable config or a non-positive setting ends the call
     * without sending, and the sent flag makes later calls return at once.
     */
    private synchronized void checkAndSendOnce(@NonNull String key) {
        if (AdValuePrefs.getInstance().isEventSent(key)) return;
        final String content = RemoteConfigHelper.getString(key);
        AdValueEvents.log(String.format("远程配置 %s:%s", key, content));
        try {
            JSONObject json = new JSONObject(content);
            double valueThreshold = json.getDouble("value_threshold");
            if (valueThreshold <= 0) return;
            double accumulatedDays = json.getDouble("accumulated_days");
            if (accumulatedDays <= 0) return;
            // 从第一次打开获取累计天数，,这里按照24小时算的
            long validTimestamp = (long) (AmberAdSdk.getInstance().getFirstOpenTime() + accumulatedDays * 24 * 3600 * 1000);

            final double[] totalValue = {0};
            // Sums over a copy of the list and stops at the first impression past the cutoff, so
            // only the leading run of entries inside the window counts.
            List<AdImpressionInfo> eventListCopy = new ArrayList<>(eventList);
            for (AdImpressionInfo info : eventListCopy) {
                if (info.getTimestamp() <= validTimestamp) {
                    totalValue[0] += info.getValue();
                } else {
                    break;
                }
            }
            AdValueEvents.log(String.format("%s 累计值为%f", key, totalValue[0]));
            if (totalValue[0] >= valueThreshold) {
                AdValueEvents.sendFirebaseEvent(key);
                AdValuePrefs.getInstance().markEventSent(key);
            }
        } catch (JSONException ignore) {
        }
    }

    @NonNull
    public Bundle buildBundle(@NonNull String key, double value) {
        return buildBundleWithShots(key, value, 1.0);
    }

    @NonNull
    public Bundle buildBundleWithShots(@NonNull String key, double value, double multiShots) {
        Bundle bundle = new Bundle();
        AdValueEvents.Pair2<Double, String> pair2 = AdValueEvents.convertCurrency(key, value, "USD");
        bundle.putDouble("value", multiShots >= 0 ? pair2.first : -pair2.first);
        bundle.putString("currency", pair2.second);
        bundle.putString("fb_currency", pair2.second);
        return bundle;
    }

    public synchronized List<AdImpressionInfo> getEventList() {
        return eventList;
    }

    /**
     * Queues the history load ahead of the backfill, so the backfill on the handler thread works
     * on the loaded list.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            handler.sendEmptyMessage(WHAT_LOAD_EVENTS);
            scheduleUpdate();
        }
    }

    /**
     * A positive ratio from a bidding controller replaces the ad's eCPM first. After that, only
     * ads with type id 1, 2 or 3 are queued for recording, and the rest are dropped.
     */
    public synchronized void onAdValue(@NonNull AbstractAd ad) {
        // 兼容替换ecpm
        if (ad.getController() instanceof AdBiddingConfig) {
            AdBiddingConfig config = (AdBiddingConfig) ad.getController();
            double ratio = config.getRatio();
            if (ratio > 0) ad.setEcpm(ratio);
        }
        if (!Arrays.asList(1, 2, 3).contains(ad.getAdTypeId())) {
            return;
        }
        AdValueEvents.log("**********************************************************************************************************");
        Message msg = handler.obtainMessage();
        msg.what = WHAT_ADD_AD;
        msg.obj = ad;
        handler.sendMessage(msg);
    }

    /**
     * Removing any pending request first keeps at most one backfill queued.
     */
    public synchronized void scheduleUpdate() {
        handler.removeMessages(WHAT_SEND_AD_VALUES);
        handler.sendEmptyMessage(WHAT_SEND_AD_VALUES);
    }
}
