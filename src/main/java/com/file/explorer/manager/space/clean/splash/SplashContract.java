package com.file.explorer.manager.space.clean.splash;

import android.content.Intent;
import android.net.Uri;

/**
 * SplashContract - Splash 模块接口集合
 *
 * <ul>
 *     <li>{@link SplashListener}（启动过程监听器）</li>
 *     <li>{@link DeepLinkHandler}（深层链接 / 推送 / 回流解析器）</li>
 * </ul>
 */
public interface SplashContract {

    /**
     * Splash 监听器，由 {@link SplashScreen} 实现。
     */
    interface SplashListener {
    }

    /**
     * DeepLink 解析接口：
     *
     * <p>处理推送、外部跳转、回流去向（clean / boost 等）相关的 Intent 解析逻辑。</p>
     */
    interface DeepLinkHandler {

        /**
         * 判断是否存在有效的启动目标：
         *
         * <ul>
         *     <li>FCM 推送</li>
         *     <li>深层链接</li>
         *     <li>本地测试</li>
         * </ul>
         *
         * @param intent 当前 Intent
         * @return true 表示存在启动目标
         */
        boolean hasLaunchTarget(Intent intent);

        /**
         * 构造等待触发的启动目标 Uri（例如 clean/boost）
         *
         * @return Uri
         */
        Uri buildPendingUri();

        /**
         * 解析 App Link / Deep Link 进入的数据，提取统计与跳转目标参数
         *
         * @param intent Intent
         */
        void parseRecallIntent(Intent intent);

        /**
         * 构造 FCM 对应目标 Uri（例如 Boost / Cooler）
         *
         * @return Uri
         */
        Uri buildFcmUri(Intent intent);

        /**
         * 获取 FCM 推送携带的功能指令（function_fcm）
         *
         * @return String
         */
        String getFcmFunction(Intent intent);
    }
}
