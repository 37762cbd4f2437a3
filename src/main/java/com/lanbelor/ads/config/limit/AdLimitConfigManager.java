/*
 * Enforces ad limits based on recent impressions and clicks. When a server-supplied strategy sees
 * its event count reached within its time window, the code writes timed block records, either one
 * per platform or one ID_ALL record. Strategy JSON enters through updateStrategy, is saved to
 * preferences, and is reloaded by init. init also subscribes to the DAO's LiveData, so records
 * mirrors the table, and isPlatformLimited reads only that mirror. Database writes are posted to
 * one background thread, while strategy and preference access is serialized by a ReentrantLock.
 */
package com.lanbelor.ads.config.limit;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.amber.lib.statistical.StatisticalManager;
import com.google.gson.Gson;
import com.lanbelor.ads.analytics.AnalyticsParams;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.db.bean.LimitPlatform;
import com.lanbelor.ads.config.db.dao.LimitPlatformDao;
import com.lanbelor.ads.manager.AdPreferences;
import com.lanbelor.ads.statistical.EventReporter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 广告互斥管理类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdLimitConfigManager {

    public static final String LOG_TAG = "AdLimitConfigManager:::";

    /**
     * 机型性能阈值
     */
    public static final float DEFAULT_THRESHOLD = 5.0f;

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance.
     */
    public static volatile AdLimitConfigManager instance;

    /**
     * Reentrant because updateStrategy calls saveLocalJson while already holding it.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Started once in the static block and shared by all instances, so posted deletes and inserts
     * run one at a time in posting order.
     */
    public static final HandlerThread limitThread = new HandlerThread("_lib_ads_limit");

    static {
        limitThread.start();
    }

    public final Handler handler = new Handler(limitThread.getLooper());

    /**
     * Replaced as a whole by the LiveData observer rather than edited in place; copy-on-write lets
     * isPlatformLimited and the expiry scan iterate a stable snapshot. It stays empty until init
     * has run and the first query result arrives, so until then no platform is limited.
     */
    public volatile CopyOnWriteArrayList<LimitPlatform> records = new CopyOnWriteArrayList<>();

    public LimitPlatformDao limitDao;
    public LiveData<List<LimitPlatform>> limitLiveData;

    /**
     * Null means that event type is not checked; both are reassigned under the lock in
     * updateStrategy and read in createRecords.
     */
    public volatile AdLimitRequestData.LimitStrategy impressionStrategy;
    public volatile AdLimitRequestData.LimitStrategy clickStrategy;

    /**
     * When true, init skips the observer and strategy load, and no rows are written or deleted.
     */
    public final boolean disabled;
    public volatile boolean started;

    @NonNull
    public Context context;

    public AdLimitConfigManager(@NonNull Context context) {
        this.context = context;
        this.limitDao = AdsDatabase.getInstance(context).getAdImpressionDao();

        // 是否是低性能机型
        this.disabled = !isSupported(DEFAULT_THRESHOLD);
    }

    @WorkerThread
    private void deleteAllRecords() {
        if (disabled) {
            return;
        }

        // Posted rather than run directly so an overwrite finishes before any insert posted after
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                limitDao.deleteAll();
            }
        });
    }

    public static AdLimitConfigManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AdLimitConfigManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton does not hold whatever
                    // Activity or Service was passed in.
                    instance = new AdLimitConfigManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * 上报限制弹出广告的原因
     * eventType: 4096 曝光, 4097 点击
     */
    private void reportLimitEvent(int eventType, List<String> limitPlatforms) {

        Map params = AnalyticsParams.getCommonParams(context);
        if (eventType == 4096) {
            params.put("reason", "impression");
        } else if (eventType == 4097) {
            params.put("reason", "click");
        }

        // A null or empty list means the strategy blocks every platform, matching the ID_ALL
        // record created in createRecords; it is reported as "id_all".
        if (limitPlatforms == null || limitPlatforms.size() == 0) {
            params.put("platform", "ID_ALL".toLowerCase());
        } else {
            // For example, platforms ["a", "b"] are reported as "a_b".
            params.put("platform", TextUtils.join("_", limitPlatforms));
        }
        StatisticalManager.getInstance().sendEvent(context, 16, "_ad_limit", params);
        EventReporter.getInstance().sendEvent(context, 32, "_ad_limit", params);
    }

    @WorkerThread
    private void updateRecords(@NonNull final List<LimitPlatform> platforms) {

        if (disabled) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Expired rows are deleted first, then new rows are inserted. The expiry scan below
                // reads the in-memory snapshot, not the rows inserted afterwards.
                List<LimitPlatform> expiredList = new ArrayList<>();

                // 删除过期的互斥记录
                for (LimitPlatform record : records) {
                    if (record == null) {
                        continue;
                    }

                    // A record stays while start + duration is still in the future; for example,
                    // start 1000 and duration 500 keeps it at time 1400 and expires it at 1500.
                    if (record.getLimitStartTimestamp() + record.getLimitDuration() > System.currentTimeMillis()) {
                        continue;
                    }

                    expiredList.add(record);
                }

                // The DAO is called only when there is something to delete or insert.
                if (expiredList.size() > 0) {
                    limitDao.deleteLimitPlatforms(expiredList);
                }

                if (platforms.size() > 0) {
                    limitDao.insertLimitPlatforms(platforms);
                }
            }
        });
    }

    /**
     * Under the lock, takes the list from AdPreferences.addClickTimestamp and evaluates it against
     * clickStrategy as event 4097, which may post block records; the same list is returned to the
     * caller.
     */
    public LinkedList<Long> getClickTimestamps() {

        lock.lock();

        LinkedList<Long> timestamps = AdPreferences.addClickTimestamp(context);
        createRecords(clickStrategy, timestamps, 4097);

        lock.unlock();
        return timestamps;
    }

    /**
     * Same flow as getClickTimestamps but uses the impression list, impressionStrategy and event
     * 4096.
     */
    public LinkedList<Long> getImpressionTimestamps() {
        lock.lock();

        LinkedList<Long> timestamps = AdPreferences.addImpressionTimestamp(context);
        createRecords(impressionStrategy, timestamps, 4096);

        lock.unlock();
        return timestamps;
    }

    public String getStoredJson() {
        lock.lock();
        String json = AdPreferences.getLimitStrategyDataJson(context);
        lock.unlock();
        return json;
    }

    /**
     * Runs once per instance; until it runs, records stays empty and strategies are null.
     */
    public void init() {

        if (started) {
            return;
        }

        started = true;

        if (disabled) {
            return;
        }

        limitLiveData = limitDao.getAllLimitPlatforms();
        // observeForever has no lifecycle owner and is never removed, so the mirror lives as long
        // as the singleton; LiveData requires this call on the main thread.
        limitLiveData.observeForever(new Observer<List<LimitPlatform>>() {
            @Override
            public void onChanged(@Nullable List<LimitPlatform> limitPlatforms) {

                // A null delivery clears the mirror instead of leaving stale records.
                if (limitPlatforms == null) {
                    limitPlatforms = new ArrayList<>();
                }

                records = new CopyOnWriteArrayList<>(limitPlatforms);
            }
        });

        // 如果存在本地的数据
        String storedJson = getStoredJson();
        if (!TextUtils.isEmpty(storedJson)) {
            // false because the JSON came from preferences and does not need saving again.
            updateStrategy(storedJson, false);
        }
    }

    /* 是否存在针对全部平台或该平台的互斥记录 */
    public boolean isPlatformLimited(String platformId) {

        // Empty ids are never limited; otherwise an ID_ALL record or an exact id match limits the
        // platform, and the record's expiry time is not checked here.
        if (TextUtils.isEmpty(platformId)) {
            return false;
        }

        for (LimitPlatform platform : records) {
            if (platform == null) {
                continue;
            }

            if (TextUtils.equals("ID_ALL", platform.getPlatformId()) || TextUtils.equals(platformId, platform.getPlatformId())) {
                return true;
            }
        }

        return false;
    }

    public void saveLocalJson(String json) {
        lock.lock();
        AdPreferences.saveLimitStrategyDataJson(context, json);
        lock.unlock();
    }

    /**
     * Clears both strategies first, so empty, unparsable or unsuccessful JSON leaves checking off;
     * parse errors are caught and printed.
     */
    public void updateStrategy(String json, boolean needSave) {
        lock.lock();

        if (needSave) {
            saveLocalJson(json);
        }

        impressionStrategy = null;
        clickStrategy = null;

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                AdLimitRequestData adLimitRequestData = gson.fromJson(json, AdLimitRequestData.class);
                if (adLimitRequestData != null && adLimitRequestData.isSuccess()) {

                    // Posts a delete-all that runs before any later record posts on the limit
                    // thread.
                    if (adLimitRequestData.needOverwrite()) {
                        deleteAllRecords();
                    }

                    AdLimitRequestData.LimitStrategy impressionLimitStrategy = adLimitRequestData.getImpressionLimitStrategy();
                    // needCheck has already confirmed the numeric fields parse, so the getters
                    // used in createRecords can read them.
                    if (impressionLimitStrategy != null && impressionLimitStrategy.needCheck()) {
                        impressionStrategy = impressionLimitStrategy;
                    }

                    AdLimitRequestData.LimitStrategy clickLimitStrategy = adLimitRequestData.getClickLimitStrategy();
                    if (clickLimitStrategy != null && clickLimitStrategy.needCheck()) {
                        clickStrategy = clickLimitStrategy;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lock.unlock();
    }

    /**
     * 判断机型是否可以支持互斥功能
     */
    private boolean isSupported(float threshold) {
        return true;
    }

    /**
     * 获取新的记录
     */
    private void createRecords(@Nullable AdLimitRequestData.LimitStrategy limitStrategy, @NonNull List<Long> timestamps, int eventType) {

        // 无新记录时也调用updateRecords, 以清理过期的记录
        List<LimitPlatform> newRecords = new ArrayList<>();

        // With no strategy, or fewer stored timestamps than limitCount, no limit fires.
        if (limitStrategy == null || timestamps.size() < limitStrategy.getLimitCount()) {
            updateRecords(newRecords);
            return;
        }

        // Picks the limitCount-th entry from the end; for example, with 5 timestamps and
        // limitCount 3 it reads index 2, the oldest of the last three when the list is in
        // ascending order.
        long startTimestamp = timestamps.get(timestamps.size() - limitStrategy.getLimitCount());

        // If that entry is older than the window, the last limitCount events were too spread out
        // to trigger; for example, with a window of 60000 an entry from 70000 ms ago does not
        // trigger.
        if (System.currentTimeMillis() - startTimestamp > limitStrategy.getOperatorLimitTime()) {
            updateRecords(newRecords);
            return;
        }

        // 限制的平台
        ArrayList<String> platforms = limitStrategy.getLimitPlatforms();

        // 上报
        reportLimitEvent(eventType, platforms);

        if (platforms == null || platforms.size() == 0) {
            // 该类广告全部被屏蔽
            LimitPlatform newRecord = new LimitPlatform();
            newRecord.setPlatformId("ID_ALL");
            newRecord.setLimitStartTimestamp(System.currentTimeMillis());
            newRecord.setLimitDuration(limitStrategy.getLimitDuration());

            newRecords.add(newRecord);

            updateRecords(newRecords);
            return;
        }

        // 仅屏蔽部分
        long startMillis = System.currentTimeMillis();

        for (String platform : platforms) {

            if (TextUtils.isEmpty(platform)) {
                continue;
            }

            LimitPlatform newRecord = new LimitPlatform();
            newRecord.setPlatformId(platform);
            newRecord.setLimitStartTimestamp(startMillis);

            newRecord.setLimitDuration(limitStrategy.getLimitDuration());

            newRecords.add(newRecord);
        }

        updateRecords(newRecords);
    }
}
