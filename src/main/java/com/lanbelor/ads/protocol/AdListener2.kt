package com.lanbelor.ads.protocol

import com.lanbelor.ads.ad.controller.ControllableAd

/**
 * 广告加载成功/失败回调接口
 */
interface AdListener2 {
    /**
     * 广告加载成功
     */
    fun onAdLoaded(controller: ControllableAd)

    /**
     * 广告加载失败
     * @param message 失败信息
     */
    fun onAdFailed(controller: ControllableAd, message: String?)
}
