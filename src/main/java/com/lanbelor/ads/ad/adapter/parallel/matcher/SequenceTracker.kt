/*
 * Tracks ad steps in order: each failure marks its step and moves the expected index past every
 * consecutive failed step. Each shown ad lowers the best step seen. Loaded means the best shown
 * step equals the expected index, so every earlier step has failed.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.controller.ControllableAd

// 顺序加载器
// 加载到第一个位置即加载成功
class SequenceTracker : AdChainListener {

    // 期望的广告顺位
    private var nextExpectedIndex: Int = 0
    // 最好的广告顺位
    private var lowestIndex: Int = Int.MAX_VALUE
    // 已失败广告顺位
    private val indexSet: MutableSet<Int> = mutableSetOf()
    // 最好广告更新
    private var lowestUpdated: Boolean = true

    override fun onAdChainFailed(controller: ControllableAd) {
        indexSet.add(controller.adStep)
        // Example: with failed steps {0, 1, 3} the expected index goes from 0 to 2 and stops
        // there.
        while (indexSet.contains(nextExpectedIndex)) {
            nextExpectedIndex++
        }
    }

    override fun runOnMainThread(runnable: Runnable?) {
    }

    override fun onAdChainShown(controller: ControllableAd) {
        lowestUpdated = controller.adStep < lowestIndex
        // 顺位更小，更新
        if (lowestUpdated) {
            lowestIndex = controller.adStep
        }
    }

    override fun onAdChainLoaded(cable: ControllableAd?) {
    }

    override fun isLoaded(): Boolean {
        return lowestIndex == nextExpectedIndex
    }

    override fun isShowing(): Boolean {
        return lowestUpdated
    }
}
