package com.lanbelor.ads.protocol

/**
 * 广告可见性状态
 */
interface AdVisibilityState {
    /**
     * 广告显示
     */
    fun onAdShown()

    /**
     * 广告关闭
     */
    fun onAdClosed()

    /**
     * 广告是否可用
     */
    fun isReady(): Boolean
}
