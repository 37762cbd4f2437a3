/*
 * Holds one process-wide Firebase Remote Config handle and lets only one fetchAndActivate run at a
 * time, with a 6-hour minimum fetch interval. After a successful fetch it applies the
 * "saver_cooler_function_switch" JSON to the "app" preference store and posts ActionEvent(7) when
 * the state or change time moved. It then parses the "FB_bidding_config_v6_1" coefficients for the
 * registered listener and stores the "uninstall_feedback" flag. The static getters read
 * remoteConfig, which the constructor sets, so getInstance must run first.
 */
package com.file.explorer.manager.space.clean.remote;

import android.content.Context;

import com.amber.lib.config.GlobalConfig;
import com.file.explorer.event.ActionEvent;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote Config
 */
public class RemoteConfigManager {
    public static final String TAG = "RemoteConfig";
    public static volatile RemoteConfigManager instance;
    /**
     * Static but assigned in the constructor; it stays null until the first getInstance call.
     */
    public static FirebaseRemoteConfig remoteConfig;
    // 远程配置获取间隔：6小时
    public static final long FETCH_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(6);
    // 标记是否正在拉取配置
    public static volatile boolean fetching = false;
    // 记录上次拉取开始的时间戳
    public static volatile long lastFetchTime = 0L;
    // 远程配置更新回调接口
    public static RemoteConfigListener listener;
    // 标记开关配置是否发生变化
    public boolean changed;

    /**
     * 初始化 FirebaseRemoteConfig 并设置配置拉取间隔
     */
    public RemoteConfigManager(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SECONDS)
                    .build();
        // Fetches made within 6 hours of the last successful one are answered from the cached
        // config, not the network.
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * 根据指定的 key 获取远程配置项的布尔值
     *
     * @param key 远程配置中布尔类型参数的唯一标识键
     * @return 远程配置中对应 key 的布尔值
     */
    public static boolean getRemoteBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    /**
     * 获取远程配置管理器的单例实例（线程安全的懒加载）
     *
     * 采用双重校验锁定（Double-Checked Locking）确保：
     * - 多线程环境下仅创建一个 RemoteConfigManager 实例；
     * - 仅在首次调用时创建实例；
     * - 实例创建过程是线程安全的，得益于 volatile 关键字防止指令重排序带来的问题。
     *
     * @return RemoteConfigManager 实例，用于统一管理远程配置的拉取与回调
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据指定的 key 获取远程配置项的字符串值
     *
     * @param key 远程配置中字符串类型参数的唯一标识键
     * @return 远程配置中对应 key 的字符串值
     */
    public static String getRemoteString(String key) {
        return remoteConfig.getString(key);
    }

    /**
     * 应用从远程配置中获取的功能开关状态，并处理状态变更逻辑
     * 该方法从远程配置中读取 JSON 格式的“功能开关”参数，解析出开关状态（state）和状态变更时间（state_change_to_1_time），
     * 并根据状态或时间戳是否发生变化，决定是否通过 EventBus 发送事件。
     *
     * 主要功能：
     * 1. 解析远程配置 JSON 字符串，提取开关状态和变更时间。
     * 2. 将解析出的状态与本地保存值对比，若不同则更新本地存储并标记 changed=true。
     * 3. 将状态变更时间与上次记录的时间对比，若时间更新且当前状态为 1，则标记 changed=true。
     * 4. 若检测到任何变更（changed=true），则通过 EventBus 发送 ActionEvent(7)。
     *
     * 方法仅在 fetch() 成功后调用。
     *
     * @return boolean 如果成功处理了开关配置（即使未变更），返回 true；否则返回 false（如解析失败）
     */
    private boolean applySwitchConfig() {
        String mConfig = getRemoteString("saver_cooler_function_switch");
        if(mConfig != null) {
            try {
                JSONObject object = new JSONObject(mConfig);
                // getInt throws JSONException when "state" is missing or not a number, which
                // returns false before any preference is written.
                int state = object.getInt("state");
                // Example: stored 0 and remote 1 stores 1, marks changed and logs the property;
                // equal values change nothing.
                if (PreferenceHelper.getStore("app").getInt("remote_config_hide_bat_or_cpu")
                        != state) {
                    // 状态变化：更新本地存储并标记变更
                    PreferenceHelper.getStore("app").put("remote_config_hide_bat_or_cpu", state);
                    changed = true;
                    AppUtils2.logRemoteProperty();
                }
                // This is read after the state was saved, so a missing time field returns false
                // but leaves the new state stored.
                long time = object.getLong("state_change_to_1_time");
                // 记录这次状态从 0 到 1 的变更时间戳
                if (time != PreferenceHelper.getStore("app").getLong("remote_config_state_change_time")) {
                    // A new timestamp marks a change only when state is 1; with state 0 the time
                    // is still saved, so a later switch to 1 that carries that same time raises no
                    // change.
                    if (state == 1) {
                        changed = true;
                    }
                    PreferenceHelper.getStore("app").put("remote_config_state_change_time", time);
                }
                // Posts one ActionEvent(7) per fetch, even when both checks found a change.
                if (changed) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(7, null));
                }
                return true; // 成功处理配置（无论是否变化）
            } catch (JSONException e) {
                // 解析失败
                return false;
            }
        }
        return false;
    }

    /**
     * 从远程配置（JSON 格式字符串）中解析出评估因子（evaluation coefficients）
     * 格式要求：{"p1": <double>, "p2": <double>, "p3": <double>}
     * 解析出错时，尚未读到的因子保持默认值 1.0。
     *
     * @param remoteConfig 远程配置返回的 JSON 字符串，应符合预定义格式
     * @return double 数组，长度为 3，分别对应 p1、p2、p3
     */
    public static double[] parseCoefficients(String remoteConfig) {
        // 初始化默认评估因子数组
        double[] evalCoefficients = new double[]{1, 1, 1};
        // Fields are read in order, so {"p1":0.8} gives {0.8, 1, 1}, because the throw on p2 skips
        // p3 too, and text that isn't JSON gives {1, 1, 1}.
        try {
            // 尝试将远程配置字符串解析为 JSON 对象
            JSONObject jsonObject = new JSONObject(remoteConfig);
            // 从 JSON 中依次提取三个参数
            evalCoefficients[0] = jsonObject.getDouble("p1");
            evalCoefficients[1] = jsonObject.getDouble("p2");
            evalCoefficients[2] = jsonObject.getDouble("p3");
        } catch (JSONException ignored) {
            // 捕获 JSON 解析异常（如格式错误、字段不存在等），直接忽略，使用默认值
        }
        return evalCoefficients;
    }

    /**
     * 请求拉取远程配置并设置回调监听器
     * 调用此方法将触发异步的远程配置拉取流程，并在成功后通过 listener 回调通知使用者。
     *
     * @param l 远程配置注册回调接口，用于接收配置解析后的评估因子数组（double[]）
     *          若传入 null，则不会触发任何回调，但 fetch() 仍会执行。
     */
    public void requestUpdate(RemoteConfigListener l){
        listener = l;
        // The listener is stored first, so if a fetch is already running, fetch() returns at once
        // and that running fetch's completion uses this new listener.
        fetch();
    }

    /**
     * 远程参数请求/远程拉取任务
     */
    public void fetch() {
        if (!fetching && remoteConfig != null) {
            changed = false;
            fetching = true;
            Context context = GlobalConfig.getInstance().getGlobalContext();
            lastFetchTime = System.currentTimeMillis();
            AnalyticsUtils.sendEvent(context,"saver_cooler_switch_request");
            remoteConfig.fetchAndActivate()
                    .addOnFailureListener(e -> {
                        // On failure the complete listener also runs, but with isSuccessful false
                        // it only clears fetching, so each failure is reported once.
                        AnalyticsUtils.sendRemoteConfigResult(context,false, lastFetchTime);
                        fetching = false;
                    })
                    .addOnCanceledListener(() ->{
                        AnalyticsUtils.sendRemoteConfigResult(context,false, lastFetchTime);
                        fetching = false;
                    })
                    .addOnCompleteListener(task -> {
                        // Cleared before the results are applied, so a fetch() called from the
                        // event or the listener can start right away.
                        fetching = false;
                        if (task.isSuccessful()) {
                            // Reports success only when the switch JSON parsed, even though the
                            // fetch itself worked.
                            AnalyticsUtils.sendRemoteConfigResult(context,applySwitchConfig(),lastFetchTime);

                            String remoteConfig = getRemoteString("FB_bidding_config_v6_1");
                            // Coefficients and the "uninstall_feedback" flag are handled only
                            // while a listener is registered; without one,
                            // remote_config_survey_show is not updated.
                            if (remoteConfig != null && listener != null) {
                                double[] coefficients = parseCoefficients(remoteConfig);
                                if (coefficients != null) {
                                    listener.onCoefficientsUpdated(coefficients);
                                }

                                boolean uninstallFeedback = getRemoteBoolean("uninstall_feedback");
                                PreferenceHelper.getStore("app").put("remote_config_survey_show", uninstallFeedback);
                            }
                        }
                    });
        }
    }
}
