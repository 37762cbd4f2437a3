package com.file.explorer.manager.space.clean.splash;

/**
 * SplashCallback - 启动流程回调接口
 *
 * <p>由 {@link SplashScreen} 实现，用于推进启动流程：</p>
 *
 * <ul>
 *     <li>启动页结束后展示已加载的插屏广告或进入首页</li>
 *     <li>广告等待超时后的处理</li>
 * </ul>
 */
public interface SplashCallback {

    /**
     * 广告是否已成功加载
     *
     * @return true 表示广告已加载完成
     */
    boolean isAdLoaded();

    /**
     * 启动页结束回调
     *
     * @param isBlocked true 表示不展示插屏广告，直接进入首页
     */
    void onAdDismissed(boolean isBlocked);

    /**
     * 广告等待超时回调
     *
     * <p>
     * 有已加载的广告时展示广告，否则切换到启动页 Fragment。
     * </p>
     */
    void onAdWaitTimeout();
}
