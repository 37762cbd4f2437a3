/*
 * Ranks ad controllers by price when some of them bid in real time and others have a fixed ECPM.
 * Non-bidding controllers are sorted up front, and each bidding controller joins that order only
 * when its bid succeeds through the listener set in init. The chain callbacks record the best
 * shown ad, the user's selected ad and each failure. Each of them then recomputes floor prices or
 * ratios on every controller whose bid has arrived. Loaded is reported only when no bid is pending
 * and the best shown ad heads the order, and outcomes are forwarded to
 * WinRateOptimizationDelegate.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore
import com.lanbelor.ads.ad.adapter.parallel.BaseParallelAdapter
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.bidding.BiddingCodes
import com.lanbelor.ads.multinative.base.MultiNativeController
import com.lanbelor.ads.protocol.AdListener2
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.utils.AmberLog

/**
 * 竞价广告匹配器
 * - 维护竞价广告池
 * - 维护各渠道广告加载排序队列
 * - 等待部分PANGLE广告竞价结束后，维护PANGLE广告顺序并开始广告加载
 */
open class BiddingAdMatcher(
  private val loadStrategy: BaseParallelAdapter<AdInfo>,
  controllers: List<ControllableAd>
) : AdChainListener {

  companion object {
    @JvmStatic
    fun getEcpm(_controller: ControllableAd): Double {
      val ecpm = (_controller as AdController).ecpmWithFactor
      return if (ecpm <= 0.0) -1.0 else ecpm
    }
  }

  private val allAds: List<ControllableAd> = controllers
  private val resultListener: WinRateOptimizationDelegate = WinRateOptimizationDelegate(allAds)
  /**
   * Bidding controllers still waiting for a bid; an entry leaves on bid success or chain failure,
   * and isLoaded stays false while any remain.
   */
  private val pendingBids: MutableSet<ControllableAd> =
    controllers.filter { isBiddingPlatform(it.adPlatformId) }.toMutableSet()
  /**
   * Starts with non-bidding controllers only; bidding ones are inserted by insertSorted as their
   * bids arrive.
   */
  private val sortedAds: MutableList<ControllableAd> = sortNonBidding(allAds)
  /**
   * Seeded with non-bidding controllers of positive ECPM; platform 50001 controllers are added as
   * they bid and serve as neighbours in updatePangleNeighbors.
   */
  private val pangleAds: MutableSet<ControllableAd> =
    allAds.filter { !isBiddingPlatform(it.adPlatformId) && getEcpm(it) > 0 }
      .toMutableSet()

  /**
   * Keyed by the inner controller of a MultiNativeController; the first value cached for a key is
   * kept.
   */
  private val ecpmMap: MutableMap<ControllableAd, Double> = mutableMapOf()
  /**
   * Bidding controllers whose bid succeeded; only these get prices from refreshBidPrices.
   */
  private val readyAds: MutableList<ControllableAd> = mutableListOf()

  // 当前排序最靠前的已加载广告
  private var bestAd: ControllableAd? = null
  /**
   * Starts true and is overwritten by every onAdChainShown; isShowing returns it.
   */
  private var bestLoaded = true

  // 用户加载成功，选择的广告
  private var selectedAd: ControllableAd? = null

  // 竞价成功并插入排序队列后执行
  private var onBiddingComplete: Runnable? = null

  /**
   * The listener goes on the inner controller of a MultiNativeController, which must implement
   * AdBiddingConfig, or the cast throws.
   */
  init {
    // 第一阶段，为每个竞价广告单元绑定监听器，处理竞价结果
    pendingBids.toList().forEach { ad ->
      val tempAd: ControllableAd? = if (ad is MultiNativeController) ad.innerController else ad
      (tempAd as AdBiddingConfig).setListener(object : AdListener2 {
        override fun onAdLoaded(controller: ControllableAd) {
          // PANGLE广告竞价结束后，更新相邻PANGLE广告
          updatePangleNeighbors(controller)
          // 竞价成功处理
          pendingBids.find {
            // The callback receives the inner controller, so each pending entry is unwrapped
            // before comparing; a repeated callback finds nothing, because the entry was already
            // removed.
            controller == if (it is MultiNativeController) it.innerController else it
          }?.let { targetBid ->
            logAdStatus("Bidding success=>", targetBid)
            readyAds.add(targetBid)
            cacheEcpm(targetBid)
            pendingBids.remove(targetBid)
            val hasSorted = insertSorted(targetBid)
            if (hasSorted) {
              // Runs only when a runnable was stored through runOnMainThread and a bidding
              // controller was actually inserted.
              onBiddingComplete?.run()
            }
          }
          // Notified even when the controller matched no pending bid.
          resultListener.onBiddingSuccess(controller)
        }

        override fun onAdFailed(controller: ControllableAd, errorMsg: String?) {
          resultListener.onBiddingFailure(controller, errorMsg)
        }
      })
    }
  }

  /**
   * 缓存竞价广告的ECPM【维护价格信息】
   */
  private fun cacheEcpm(cable: ControllableAd?) {
    // Caches bid-code platforms except 50043, plus 50002; 50043 is never cached.
    if (cable != null && ((cable.adPlatformId != 50043 && BiddingCodes.isBidCode(cable.adPlatformId))
      || cable.adPlatformId == 50002)
    ) {
      val tempAd: ControllableAd? =
        (if (cable is MultiNativeController) cable.innerController else cable)
      if (tempAd == null) return
      if (ecpmMap.containsKey(tempAd)) return
      if (tempAd.adPlatformId == 50001) {
        // For platform 50001 the stored value is the ratio from AdBiddingConfig, not its ECPM.
        ecpmMap[tempAd] = (tempAd as AdBiddingConfig).getRatio()
        AmberLog.config("Pangle Bidding -> PlatformId = 50001 VirtualEcpm = ${ecpmMap[tempAd]}")
      } else {
        ecpmMap[tempAd] = getEcpm(tempAd)
        AmberLog.config("Pangle Bidding -> PlatformId = ${cable.adPlatformId} ecpm = ${ecpmMap[tempAd]}")
      }
    }
  }

  /**
   * 决策展示广告
   */
  private fun pickActiveAd(): ControllableAd? {
    // For type 2, bestAd counts only after every bid finished and when it heads the order; any
    // other type uses the user's selection.
    return when (loadStrategy.type) {
      2 -> {
        if (pendingBids.isEmpty() && bestAd != null && sortedAds.isNotEmpty() && bestAd == sortedAds[0]) {
          bestAd
        } else {
          null  // 不处于展示顺位
        }
      }
      else -> {
        selectedAd
      }
    }
  }

  /**
   * 获取实时竞价广告的虚拟底价
   */
  private fun computeAdjustedEcpm(cable: ControllableAd, selected: Boolean): Double {
    // Only platform 50043 gets a computed price, starting from the highest cached entry; every
    // other platform gets -1.0.
    val pangleAd = when (cable.adPlatformId) {
      50043 -> {
        ecpmMap.maxByOrNull { it.value }
      }
      else -> return -1.0
    }
    if (selected) {
      if (pangleAd != null && pangleAd.key.adPlatformId == 50001 && pangleAd.value > getEcpm(
          cable
        )
      ) {
        // Example: top entry 50001 at 3.0, own ECPM 2.0, so the threshold is 2.0 * 0.99 = 1.98.
        return getEcpm(cable) * 0.99
      }
    } else {
      val pickedAd = pickActiveAd()
      if (pickedAd != null && pangleAd != null && (pickedAd.adPlatformId == 50001 && pangleAd.value < getEcpm(
          cable
        ))
      ) {
        // Example: the picked ad is platform 50001, top entry 1.5, own ECPM 2.0, so the price is
        // 2.0 * 1.1 = 2.2.
        return getEcpm(cable) * 1.1
      }
    }
    // Otherwise the highest cached value, or -1.0 when nothing is cached.
    return pangleAd?.value ?: -1.0
  }

  private fun insertSorted(cable: ControllableAd): Boolean {
    // False for non-bidding controllers, so onBiddingComplete fires only after a bidding
    // controller is inserted.
    return if (!isBiddingPlatform(cable.adPlatformId)) {
      false
    } else {
      sortedAds.add(
        SortAlgorithmCore.findPosition(
          sortedAds,
          cable
        ),
        cable
      )
      true
    }
  }

  private fun logAdStatus(keyword: String, cable: ControllableAd?) {
    if (cable == null) return
    AmberLog.info(
      "${MatcherConstants.LOG_TAG}==>" + keyword + " index:${sortedAds.indexOf(cable)},step:${cable.adStep},platform:${cable.adName},ecpm:${(cable as AdController).ecpmWithFactor}"
    )
  }

  /**
   * Open for override, but sortNonBidding calls BiddingCodes directly, so overriding this does not
   * change the initial sort.
   */
  open fun isBiddingPlatform(platformId: Int): Boolean {
    return BiddingCodes.isBidCode(platformId)
  }

  open fun sortNonBidding(controllers: List<ControllableAd>): MutableList<ControllableAd> {
    val sortAlgorithmCore = SortAlgorithmCore
    return sortAlgorithmCore.sort4AdController(
      controllers.filter { !BiddingCodes.isBidCode(it.adPlatformId) }
    ).toMutableList()
  }

  /**
   * 更新广告顺位左右的PANGLE广告价格信息
   */
  private fun updatePangleNeighbors(cable: ControllableAd) {
    if (cable.adPlatformId != 50001) return
    pangleAds.add(cable)
    // Neighbours are the entries just above and below in descending ECPM. For example, with ECPMs
    // 5, 3 and 1 and this controller at 3, they are 5 and 1; a missing side stays null and -1.0.
    val sorted = pangleAds.toMutableList().sortedByDescending { getEcpm(it) }
    val position = sorted.indexOf(cable)
    var preUnitId: String? = null
    var preEcpm: Double = -1.0
    var nextUnitId: String? = null
    var nextEcpm: Double = -1.0
    if (position - 1 >= 0) {
      val preCable = sorted[position - 1]
      preUnitId = preCable.adPlacement
      preEcpm = getEcpm(preCable)
    }
    if (position + 1 < sorted.size) {
      val nextCable = sorted[position + 1]
      nextUnitId = nextCable.adPlacement
      nextEcpm = getEcpm(nextCable)
    }
    if (cable is AdBiddingConfig) {
      cable.updateBidPair(preUnitId, preEcpm, nextUnitId, nextEcpm)
    }
  }

  /**
   * 更新所有实时竞价广告的底价
   */
  private fun refreshBidPrices() {
    // Nothing is priced until a bid has succeeded, and nothing until onAdChainShown has set
    // bestAd.
    if (readyAds.isEmpty()) return
    if (loadStrategy.type != 2) {
      // 竞价策略
      bestAd?.let { best ->
        readyAds.toMutableList().forEach { ad ->
          val tempAd = if (ad is MultiNativeController) ad.innerController else ad
          if (tempAd !is AdBiddingConfig) return@forEach
          // Once the user has selected, the selected controller gets a threshold and the rest a
          // ratio; before that, only controllers ranked after the best shown ad get a ratio.
          if (selectedAd != null) {
            if (selectedAd == ad) {
              tempAd.setThreshold(computeAdjustedEcpm(tempAd, true))
            } else {
              tempAd.setRatio(computeAdjustedEcpm(tempAd, false))
            }
          } else if (sortedAds.indexOf(best) < sortedAds.indexOf(ad)) {
            tempAd.setRatio(computeAdjustedEcpm(tempAd, false))
          }
        }
      }
    } else {
      // 顺序竞价策略
      if (pendingBids.isEmpty()) {
        bestAd?.let { best ->
          readyAds.toMutableList().forEach { ad ->
            val tempAd = if (ad is MultiNativeController) ad.innerController else ad
            if (tempAd !is AdBiddingConfig) return@forEach
            if (best == ad && sortedAds[0] == ad) {
              tempAd.setThreshold(computeAdjustedEcpm(tempAd, true))
            } else if (sortedAds.indexOf(best) < sortedAds.indexOf(ad)) {
              tempAd.setRatio(computeAdjustedEcpm(tempAd, false))
            }
          }
        }
      }
    }
  }

  /**
   * A null argument clears the selection.
   */
  override fun onAdChainLoaded(tmp: ControllableAd?) {
    // 用户加载成功，暂存结果，更新价格信息
    selectedAd = tmp
    refreshBidPrices()
  }

  override fun onAdChainFailed(controller: ControllableAd) {
    logAdStatus("notifyAdLoadFailure=>", controller)
    // Removal shifts later indices, which changes isLoaded and the index comparisons in
    // refreshBidPrices.
    sortedAds.remove(controller)
    val removeResult = pendingBids.remove(controller)
    if (removeResult) {
      logAdStatus("Bidding failure=>", controller)
    }
    refreshBidPrices()
    resultListener.onAdLoadFailure(controller)
  }

  override fun runOnMainThread(runnable: Runnable?) {
    // Only stores the runnable; it is run after each successful bid insertion.
    onBiddingComplete = runnable
  }

  override fun onAdChainShown(controller: ControllableAd) {
    logAdStatus("notifyAdLoadSuccess=>", controller)
    val bestIndex = if (bestAd == null) -1 else sortedAds.indexOf(bestAd)
    val tmpIndex = sortedAds.indexOf(controller)
    // Example: best at index 3 and shown at index 1 gives true and replaces bestAd; shown at 5
    // gives false; with no bestAd, the index is -1, so the result is true.
    bestLoaded = bestIndex == -1 || tmpIndex < bestIndex
    if (bestLoaded) {
      bestAd = controller
    }
    cacheEcpm(controller)
    refreshBidPrices()
    resultListener.onAdLoadSuccess(controller)
  }

  override fun isLoaded(): Boolean {
    if (pendingBids.isNotEmpty() || sortedAds.size == 0) {
      return false
    }
    return bestAd == sortedAds[0]
  }

  override fun isShowing(): Boolean {
    return bestLoaded
  }
}
