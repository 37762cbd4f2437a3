/*
 * Keeps a map from ad unit id to ControllerData and refreshes it. loadAdConfig decides from the
 * saved update time whether a network refresh is due. It then answers any listener at once from
 * in-memory, stored or bundled data through loadControllerMap, and only after that starts the
 * asynchronous Retrofit fetch, whose body is saved to AdPreferences and replaces controllers for
 * later callers. A separate NetManager request refreshes the ad limit strategy, and the
 * isFetchingConfig and isFetchingLimit flags stop a new request of each kind while one is pending.
 */
package com.lanbelor.ads.config;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.net.Method;
import com.amber.lib.net.NetManager;
import com.amber.lib.net.Params;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.analytics.ChainRequestReporter;
import com.lanbelor.ads.bidding.EcpmRecorder;
import com.lanbelor.ads.constant.AdSdkConstants;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.data.ConfigureData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.manager.AdPreferences;
import com.lanbelor.ads.network.AmberAdApi;
import com.lanbelor.ads.network.AdApiProvider;
import com.lanbelor.ads.network.UrlConfig;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.AdConfigLoadTracker;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.SdkInitializer;
import com.lanbelor.ads.value.EcpmUploadTask;
import com.lanbelor.ads.value.v3.AdValueEventManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A class used to get ad control from network
 *
 */
public class AdConfigManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile AdConfigManager instance = null;
    /**
     * Ad control map <code>ad unit id</code> ==> control
     */
    @Nullable
    public Map<String, ControllerData> controllers = null;

    @NonNull
    public Context appContext;
    /**
     * Set true just before the limit request starts and cleared only in its onFinish callback.
     */
    public volatile boolean isFetchingLimit = false;
    /**
     * Set true inside synchronized fetchRemoteConfig and cleared in both onFailure and onResponse,
     * so a failed or empty fetch still lets the next call retry.
     */
    public volatile boolean isFetchingConfig = false;

    public DeviceInfoProvider paramsProvider; //广告位等请求参数相关

    public AdConfigManager() {
        appContext = GlobalConfig.getInstance().getGlobalContext();
        paramsProvider = new DeviceInfoProvider(appContext);
    }

    /**
     * Get an instance of this class
     *
     * @return Instance of this class
     */
    public static AdConfigManager getInstance() {
        // The unsynchronized read skips the lock once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * On ad config loaded
     */
    public interface AdConfigListener {

        /**
         * Invokes when the ad config loaded
         */
        void onConfigLoaded(@NonNull ControllerData controllerData);

        /**
         * Invokes when the load config made error
         */
        void onConfigError(String message);

    }

    /**
     * load ad config for all unitId
     *
     * @param appId app id
     */
    @MainThread
    public void loadConfig(String appId) {
        // With no unit id and no listener, this only refreshes remote data when due and reloads
        // controllers; notifyControllerData returns before any callback.
        loadAdConfig(appId, null, null);
    }

    /**
     * Load ad config, configListener will summize the result if not null
     *
     * @param appId application ID
     * @param unitId ad unit ID
     * @param configListener On config loaded
     */
    @MainThread
    public void loadAdConfig(
            @Nullable String appId, @Nullable String unitId,
            @Nullable AdConfigListener configListener) {
        AmberLog.debug("读取广告配置" + appId);

        //先获取本地配置
        long updatePreferenceTime = AdPreferences.getUpdateAdDataTime(appContext);
        // Worked case: last save at T and now T+2h gives 7200000 ms, not above 10800000 ms (three
        // hours), so no fetch; at T+4h a fetch starts. A stored time equal to
        // AdSdkConstants.ZERO_LONG also forces a fetch.
        long updateCurrentTime = System.currentTimeMillis();

        boolean isTimeEnough = updatePreferenceTime == AdSdkConstants.ZERO_LONG ||
                (updateCurrentTime - updatePreferenceTime) > 10800000L;
        boolean isLoadConfig = isTimeEnough;
        // The limit config is refetched whenever the ad control is, and otherwise only when no
        // limit JSON is stored.
        boolean isLoadLimitConfig = isLoadConfig;//需要获取新的ad control时，也获取新的ad limit
        //配置为空，或者最新的配置获取后,就重新获取ad limit配置
        if (!isLoadLimitConfig) {
            isLoadLimitConfig = TextUtils.isEmpty(AdLimitConfigManager.getInstance(appContext)
                    .getStoredJson());
        }
        if (isLoadLimitConfig) {
            fetchLimitConfig(appId);
        }
        // The listener is answered before the remote fetch is even queued, so it gets local data
        // and never the result of this call's fetch.
        notifyControllerData(unitId, configListener);
        if (isLoadConfig) {
            fetchRemoteConfig(appId, unitId);
        }
    }

    /**
     * To notify controller data to the given listener if it is not null
     *
     * @param unitId Ad ID
     * @param configListener {@link AdConfigListener} object
     */
    @MainThread
    private void notifyControllerData(@Nullable String unitId,
                                      @Nullable AdConfigListener configListener) {
        //获取ad control
        controllers = loadControllerMap();
        if (configListener == null) {
            return;
        }
        ControllerData controllerData = controllers == null ? null : controllers.get(unitId);
        //判断是否允许覆盖ad control
        controllerData = TestManager.tryOverrideControllerData(unitId, controllerData);
        if (controllerData != null) {
            controllerData = controllerData.clone();
        }
        // A null at this point, whether from an absent map, an unknown unitId or the test
        // override, ends in onConfigError.
        if (controllerData == null) {
            configListener.onConfigError("ad config is null");
        } else {
            configListener.onConfigLoaded(controllerData);
        }
    }

    /**
     * To fetch ad config remotely
     *
     * @param appId application ID
     * @param unitId ad unit ID
     */
    private synchronized void fetchRemoteConfig(
            @Nullable final String appId, @Nullable final String unitId) {
        // With mocked ads no network request is made, so controllers come only from memory,
        // preferences or the bundled asset.
        if (AmberAdSdkImpl.getInnerInstance().isMockedAd()) {
            return;
        }
        // Because the method is synchronized, this check and the set below happen together for
        // concurrent callers; a pending request makes the call return with nothing done.
        if (isFetchingConfig) {
            return;
        }
        isFetchingConfig = true;
        AmberAdApi api = AdApiProvider.getApi();
        AmberLog.debug("从线上获取广告配置" + appId);
        final AdConfigLoadTracker tracker = new AdConfigLoadTracker(appContext);
        final ChainRequestReporter reporter = new ChainRequestReporter(appContext, appId, unitId);
        Map<String, String> stringAdInfoMap = paramsProvider.getAdInfoMap();
        stringAdInfoMap.put("app_id", appId);
        //声明需要ecpm数据
        stringAdInfoMap.put("with_ecpm", "1");
        api.getAdSort(stringAdInfoMap).enqueue(new Callback<AdRequestData>() {
            @Override
            public void onFailure(Call<AdRequestData> call, Throwable throwable) {
                // The flag is cleared first, so a later loadAdConfig can start a new fetch even if
                // the reporting below throws.
                isFetchingConfig = false;
                String msg = null == throwable ? "retrofit_is_null" : throwable.toString();
                tracker.reportFailure(msg);
                reporter.reportError(msg);
                if (AmberAdSdk.getInstance().isTestAd()) {
                    AmberLog.severe("AdConfig ==> onFailure : " + throwable);
                }
            }

            @Override
            public void onResponse(Call<AdRequestData> call, Response<AdRequestData> response) {
                // Retrofit calls onResponse for any HTTP response, including error statuses with a
                // null body, so the flag is cleared and tracker.reportSuccess() runs before the
                // body is checked.
                isFetchingConfig = false;
                tracker.reportSuccess();
                if (AmberAdSdk.getInstance().isTestAd()) {
                    AmberLog.severe("AdConfig ==> onResponse : " + response);
                }

                // Only a non-null body is saved; a null body leaves the old update time, so the
                // next loadAdConfig tries again.
                if (null != response && null != response.body()) {
                    //保存配置到本地
                    long time = System.currentTimeMillis();
                    // The update time is saved before parsing, so a body that yields no
                    // controllers still postpones the next fetch by three hours.
                    AdPreferences.saveUpdateAdDataTime(appContext, time);
                    AdRequestData body = response.body();
                    // The body is re-serialized with Gson and stored; loadControllerMap later
                    // parses this JSON when memory is empty.
                    String config = new Gson().toJson(body);
                    AmberLog.info("获取的线上配置为：" + config);
                    AdPreferences.saveAdDataJson(appContext, config);
                    // controllers may become null here; the next loadControllerMap then reparses
                    // the same stored JSON and, getting null again, falls back to the bundled
                    // asset.
                    controllers = buildControllerMap(body);
                    if (controllers != null) {
                        reporter.reportSuccess();
                        tracker.reportParseSuccess(body);
                    } else {
                        reporter.reportError(" ad_config_is_null");
                        tracker.reportError("ad_config_is_null");
                    }
                    // Runs for every non-null body, whether or not parsing produced controllers.
                    SdkInitializer.getInstance().init(4097, null);

                } else {
                    // With a null body nothing is saved, yet the ecpm flush and value update below
                    // still run, unlike after onFailure.
                    reporter.reportError("response_is_null");
                    tracker.reportError("response_is_null");
                }
                //请求上报ecpm（v1）
                EcpmUploadTask.getInstance().flushPendingEcpms();
                //请求结束后尝试触发上报（v3）
                AdValueEventManager.getInstance().scheduleUpdate();

            }

        });
    }

    /**
     * 获取广告位限制管理
     *
     * @param appId appId
     */
    private void fetchLimitConfig(@Nullable final String appId) {
        // The flag is cleared only in onFinish, so a new limit request waits until the previous
        // one has fully finished.
        if (isFetchingLimit) {
            return;
        }
        //获取广告位限制策略
        isFetchingLimit = true;
        AmberLog.debug("从线上获取广告禁用策略配置==>APPID:" + appId);
        Map<String, String> stringAdInfoMap = paramsProvider.getAdInfoMap();
        stringAdInfoMap.put("app_id", appId);
        NetManager.getInstance().fastRequestStringAsync(appContext instanceof Application ?
                        appContext :
                        appContext.getApplicationContext(),
                UrlConfig.getInstance().getAdControlUrl(), Method.GET, null, Params.create
                        (stringAdInfoMap), new NetManager.FastCallback<String>() {
                    // Errors are ignored, leaving the stored limit strategy as it was.
                    @Override
                    public void onError(@Nullable Context context, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(@Nullable Context context, String response) {

                        if (AmberAdSdk.getInstance().isTestAd()) {
                            AmberLog.severe("AdLimit ==> " + response);
                        }
                        // An empty response is not applied, so an empty reply cannot wipe the
                        // stored strategy.
                        if (!TextUtils.isEmpty(response)) {
                            //使用全新的策略覆盖之前的策略
                            AdLimitConfigManager.getInstance(context).updateStrategy(response, true);
                        }
                    }

                    @Override
                    public void onFinish(@Nullable Context context) {
                        isFetchingLimit = false;
                    }
                });
    }

    /**
     * 动态解析，传入的格式可能会有变化或者缺少部分配置项
     *
     * @param requestData AD request data
     * @return Map of ad unit id to controller, or null
     */
    @Nullable
    private Map<String, ControllerData> buildControllerMap(@Nullable AdRequestData requestData) {
        // Returns null if the data, its configure block or its controller list is missing, while
        // an empty list gives an empty, non-null map. With duplicate unit ids the last entry wins:
        // [A(u1), B(u1)] maps u1 to B. The config block, when present, is stored as a string even
        // if the controller list is missing.
        if (requestData != null) {
            ConfigureData data = requestData.getConfigure();
            if (data != null) {
                String config = data.getConfig() == null ? null : String.valueOf(data.getConfig());
                if (config != null) {
                    AdPreferences.saveAdDataConfig(appContext, config);
                }
                List<ControllerData> controllers = data.getController();
                if (controllers != null) {
                    Map<String, ControllerData> maps = new HashMap<>();
                    for (ControllerData controller : controllers) {
                        maps.put(controller.getUnitId(), controller);
                    }
                    return maps;
                }
            }
        }
        return null;
    }

    /**
     * Load {@link ControllerData} from memory, local cache or the built-in asset
     *
     * @return Controller map, or null
     */
    public Map<String, ControllerData> loadControllerMap() {
        // Shares the monitor of fetchRemoteConfig, since both lock on this manager.
        synchronized (this) {
            // A memory hit returns at once and skips retainRecords.
            if (controllers != null) {
                AmberLog.debug("获取广告配置：内存");
            } else {
                String json = AdPreferences.getAdDataJson(appContext);
                if (!TextUtils.isEmpty(json)) {
                    AmberLog.debug("获取广告配置：本地");
                    // Malformed stored JSON, or a NullPointerException while building the map, is
                    // swallowed and the load falls through to the bundled asset.
                    try {
                        controllers = buildControllerMap(
                                new Gson().fromJson(json, AdRequestData.class));
                    }  catch (JsonSyntaxException | NullPointerException ex) {
                        //ignore
                    }
                }
                if (controllers == null) {
                    AmberLog.debug("获取广告配置：内置");
                    AssetManager assetManager = appContext.getAssets();
                    // The bundled amber_ad_sdk.json is the last fallback; a missing asset leaves
                    // controllers null.
                    try (InputStream ins = assetManager.open("amber_ad_sdk.json");
                         InputStreamReader bufferedReader = new InputStreamReader(ins)) {
                        controllers = buildControllerMap(new Gson().fromJson(bufferedReader,
                                AdRequestData.class));
                    } catch (IOException e) {
                        //ignore
                    }
                }
                // Runs after every non-memory load, even when controllers is still null.
                EcpmRecorder.getInstance().retainRecords(controllers);
            }
            return controllers;
        }
    }

    /**
     * Applies the test override per unit and returns the app id of the first AdData whose platform
     * matches, or null when nothing matches. HashMap iteration order is unspecified, so when
     * several units match, insertion order does not decide which one wins.
     */
    public String getAppId(int mPlatformId) {
        controllers = loadControllerMap();
        if (controllers != null) {
            Set<Map.Entry<String, ControllerData>> sets = controllers.entrySet();
            Iterator<Map.Entry<String, ControllerData>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ControllerData> entry = iterator.next();
                ControllerData controller = entry.getValue();
                controller = TestManager.tryOverrideControllerData(entry.getKey(), controller);
                if (controller != null && controller.getAdList() != null) {
                    List<AdData> adDatas = controller.getAdList();
                    for (AdData adData : adDatas) {
                        if (adData.getPlatform() == mPlatformId) {
                            return adData.getAppId();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getAppId, but it returns the placement id and reads each ControllerData without
     * the test override.
     */
    public String getPlacementId(int mPlatformId) {
        controllers = loadControllerMap();
        if (controllers != null) {
            Set<Map.Entry<String, ControllerData>> sets = controllers.entrySet();
            Iterator<Map.Entry<String, ControllerData>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ControllerData> entry = iterator.next();
                ControllerData controller = entry.getValue();
                if (controller != null && controller.getAdList() != null) {
                    List<AdData> adDatas = controller.getAdList();
                    for (AdData adData : adDatas) {
                        if (adData.getPlatform() == mPlatformId) {
                            return adData.getPlacementId();
                        }
                    }
                }
            }
        }
        return null;
    }
}
