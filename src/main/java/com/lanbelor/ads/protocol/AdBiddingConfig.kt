package com.lanbelor.ads.protocol

/**
 * Bidding parameters for one ad: a ratio, a threshold, a result listener and the latest pair of
 * competing bids, where either source may be null.
 */
interface AdBiddingConfig {
    /**
     * 获取竞价比率
     */
    fun getRatio(): Double

    /**
     * 设置竞价比率
     */
    fun setRatio(ratio: Double)

    /**
     * 设置竞价结果监听器
     */
    fun setListener(listener: AdListener2?)

    /**
     * 设置竞价阈值
     */
    fun setThreshold(threshold: Double)

    /**
     * 更新竞价对
     * @param firstSource 第一个竞价来源
     * @param firstPrice 第一个竞价
     * @param secondSource 第二个竞价来源
     * @param secondPrice 第二个竞价
     */
    fun updateBidPair(
        firstSource: String?, firstPrice: Double, secondSource: String?, secondPrice: Double
    )
}
