/*
 * Turns accumulated ad impression value into one-off user value events, which are configured
 * remotely as a JSON array. triggerNow or refresh posts a message to a dedicated background
 * looper. Its handler walks the configured events and then posts itself again five minutes later,
 * so once started the check repeats for as long as the process lives. For each event, impression
 * values up to a deadline counted from first app open are summed. A sum that reaches the threshold
 * is scaled, reported and recorded in a persisted flag, so that event is not sent again.
 */
package com.lanbelor.ads.value.v3_vo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.AdValueEventManager;
import com.lanbelor.ads.value.v3.AdValuePrefs;
import com.lanbelor.ads.value.v3.AdValueEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * v3_vo
 * 专门用于处理 v3_vo 部分用户价值事件
 *
 */
public class VoValueEventSender {

    public static final String LOG_PREFIX = "a";


    public static VoValueEventSender getInstance() {
        return INSTANCE;
    }

    public static final VoValueEventSender INSTANCE = new VoValueEventSender();


    public void triggerNow() {
        postDelayedProcess(0);
    }

    public void refresh() {
        triggerNow();
    }

    public static final HandlerThread workerThread;
    public static final Handler workerHandler;

    public static final int MSG_WHAT_PROCESS = 0;

    static {
        // Created and started once at class initialization and never quit here, so every pass runs
        // one after another on this single thread.
        workerThread = new HandlerThread("UAC3VOEvent");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_PROCESS) {
                    runProcess(VoValueEventSender.getInstance());
                    // Rescheduling after every pass keeps the five-minute cycle alive. An
                    // immediate trigger in between replaces the pending message rather than adding
                    // a second one, because postDelayedProcess drops any queued message first.
                    scheduleProcessing(VoValueEventSender.getInstance(), TimeUnit.MINUTES.toMillis(5));
                }
            }
        };
    }

    public static void runProcess(VoValueEventSender p) {
        p.processUserValueEvents();
    }

    public static void scheduleProcessing(VoValueEventSender p, long delay) {
        p.postDelayedProcess(delay);
    }


    /**
     * 读取远程配置中的事件列表，并逐个尝试发送
     */
    private synchronized void processUserValueEvents() {
        // An empty, missing or malformed config makes the JSONArray constructor throw, and the
        // outer catch turns the whole pass into a silent no-op.
        String config = RemoteConfigHelper.getString("user_value_event_config_4_vo");
        log(String.format("远程配置 %s:%s", "user_value_event_config_4_vo", config));
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Optional fields fall back to defaults when absent or not numeric: threshold 0,
                // value rate 1 and multi-shot rate 1.
                double valueThreshold = 0.0;
                try {
                    valueThreshold = object.getDouble("value_threshold");
                } catch (Exception ignore) {
                }
                double multiShotsRate = 1.0;
                try {
                    multiShotsRate = object.getDouble("multi_shots_rate");
                } catch (Exception ignore) {
                }

                double valueRate = 1.0;
                try {
                    valueRate = object.getDouble("value_rate");
                } catch (Exception ignore) {
                }
                // event_name and time_limit are required. A missing one throws out of the loop, so
                // the remaining entries are skipped until the next pass.
                trySendSingleEvent(object.getString("event_name")
                        , object.getDouble("time_limit")
                        , valueThreshold
                        , valueRate
                        , multiShotsRate);
            }
        } catch (Exception ignore) {
        }
    }

    private void trySendSingleEvent(String eventName, double timeLimit, double valueThreshold, double valueRate, double multiShotsRate) {
        log(String.format("trySendSingleUserAdValueEvent eventName:%s,timeLimit:%.1f,valueThreshold:%.1f,valueRate:%.1f,multiShotsRate:%.1f", eventName, timeLimit, valueThreshold, valueRate, multiShotsRate));
        if (FacebookEventFlags.isEventSent(eventName)) {
            //Facebook 当前就 上报了一次，不再处理
            log("hasEventSent");
            return;
        }
        double firstOpenTime = AmberAdSdk.getInstance().getFirstOpenTime();
        // time_limit is in hours. A first open at 1,000,000 ms with time_limit 24 gives a deadline
        // of 1,000,000 + 86,400,000 = 87,400,000 ms.
        long deadline = (long) (firstOpenTime + timeLimit * 3600 * 1000);
        // A non-positive time_limit never qualifies. Otherwise nothing is summed until the
        // deadline has passed.
        if (!(timeLimit <= 0) && System.currentTimeMillis() >= deadline) {
            List<AdImpressionInfo> eventList = new ArrayList<>(AdValueEventManager.getInstance().getEventList());
            double sum = 0;
            for (int i = 0; i < eventList.size(); i++) {
                AdImpressionInfo impressionInfo = eventList.get(i);
                // Summation stops at the first impression later than the deadline, so it relies on
                // the snapshot being in timestamp order.
                if (impressionInfo.getTimestamp() > deadline)
                    break;
                sum += impressionInfo.getValue();
            }
            log("sum:" + sum);
            // Values 0.02 and 0.03 with threshold 0.04 and value_rate 2 sum to 0.05, pass the
            // check, and report 0.10. A zero or below-threshold sum leaves the flag unset, so
            // later passes try again.
            if (sum > 0 && sum >= valueThreshold) {
                sum = sum * valueRate;
                AdValueEvents.reportWithRepeat(eventName
                        , sum
                        , AdValueEventManager.getInstance().buildBundleWithShots(eventName, sum, multiShotsRate)
                        , multiShotsRate);
                FacebookEventFlags.markEventSent(eventName);
            }
        } else {
            log("not reach deadline");
        }
    }

    private void log(@Nullable String msg) {
        AdValueEvents.log(LOG_PREFIX + "=>" + msg);
    }

    private void postDelayedProcess(long delay) {
        if (workerHandler.hasMessages(MSG_WHAT_PROCESS)) {
            workerHandler.removeMessages(MSG_WHAT_PROCESS);
        }
        Message msg = workerHandler.obtainMessage();
        msg.what = MSG_WHAT_PROCESS;
        workerHandler.sendMessageDelayed(msg, delay);
    }


    public static class FacebookEventFlags {
        /**
         * The prefix keeps these flags from sharing a key with the same event name stored without
         * it.
         */
        public static final String EVENT_PREFIX = "facebook_vo_";

        public static boolean isEventSent(@NonNull String eventName) {
            return AdValuePrefs.getInstance().isEventSent(EVENT_PREFIX + eventName);
        }

        public static void markEventSent(@NonNull String eventName) {
            AdValuePrefs.getInstance().markEventSent(EVENT_PREFIX + eventName);
        }
    }

}
