/*
 * Builds a waterfall chain configuration from the controller data's ad list, creates one
 * controller per selected chain entry, and hands the controllers to a ParallelAdLoader that does
 * the actual loading. Each load event from a controller goes first to the AdMobWaterfallTracker
 * and then to the ParallelAdLoader's load listener. The constructor also rewrites
 * controllerData.adList to the selected chains and sets eCPM ratios and dynamic prices on
 * controllers of certain platforms. bindControllers must run before loadAd3, destroy or any load
 * event, because all of them use mStrategy, which only bindControllers assigns.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith

import com.lanbelor.ads.ad.adapter.cloudsmith.core.AdMobWaterfallTracker
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CloudSmithCore
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CloudSmithCore.ChainConfig
import com.lanbelor.ads.ad.adapter.parallel.core.ParallelAdLoader
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.ad.options.AdOptions
import com.lanbelor.ads.ad.strategy.AdStrategy
import com.lanbelor.ads.ad.strategy.Strategy
import com.lanbelor.ads.bidding.BiddingSupport
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.protocol.PriceHolder
import com.lanbelor.ads.utils.AmberLog

/**
 * 核心分组加载器
 *
 *
 * 该类负责协调多层级广告加载任务的启动与事件中转。
 * 实际的并行加载委托给 ParallelAdLoader。
 *
 *
 * 核心职责：
 *
 *  1. 初始化：根据配置构建广告链 (ChainConfig)，初始化追踪器 (Tracker) 并创建底层控制器。
 *  1. 结果中转：拦截底层控制器的加载事件，将其记录进追踪器 (Tracker)，再传递给上层业务。
 *
 *
 *
 */
open class CloudsmithAdLoader(
    private val adManager: AdManager,
    private val loadListener: AdLoadListener<AdInfo>,
    private val interactionListener: AdInteractionListener<AdInfo>,
    private val controllerData: ControllerData
) : Strategy<AdInfo> {
    // 追踪器 (组件): 记录瀑布流链路上的资源请求、加载成功与失败
    private val groupSelector: AdMobWaterfallTracker

    /**
     * Holds the AdControllers that were created successfully, in chain order. The same list object
     * is given to each controller and later to ParallelAdLoader, so controllers added later are
     * visible to all of them.
     */
    private val controllers = mutableListOf<ControllableAd>()

    private val adList: List<AdData>

    // 分组配置 (数据结构): 由 Core 辅助类根据 adList 构建的瀑布流链路配置
    private val groupSet: ChainConfig

    // 最终筛选出的、准备并行加载的广告链路对象
    private val selectedAds: List<AdData>

    // 当前实际在使用的策略, 负责控制器加载和监听事件的转发
    private lateinit var mStrategy: AdStrategy<AdInfo>

    init {
        adList = controllerData.adList
        val helper = CloudSmithCore.Companion
        // 配置构建 (核心): 依据输入的 adList，调用 Core 辅助类构建分组配置 (ChainConfig)
        groupSet = helper.buildConfig(adList)
        // Tracker 实例化 (组件): 基于 placementId 和分组配置创建 Tracker 实例，准备开始资源状态记录
        groupSelector = AdMobWaterfallTracker(
            adManager.amberPlacementId,
            groupSet
        )

        selectedAds = groupSet.requestChains
        // 清洗后的请求链，用于创建控制器和构造参数
        helper.logDebug(adManager.amberPlacementId, "\n" + groupSet)
        // 输出分组配置的格式化字符串
        groupSelector.addSelectedChains(
            groupSet.selectedAdMobChains
        )
        // 记录下实际选中的 ADMOB 资源
        groupSelector.startTracking()
        // 开启资源状态追踪
        controllerData.adList = selectedAds

        // Counts only the platform-50002 controllers that got a ratio in bidding mode, so ratio
        // indices stay consecutive. For example, chains [50002, 50027, 50002] under bidding use
        // ratio indices 0 and 1.
        var adapterIndex = 0
        // 遍历选中的链路，创建控制器
        for (data in selectedAds) {
            var controller: ControllableAd?
            try {
                // controllers.size is the number of controllers kept so far, so an entry whose
                // creation throws or returns a non-AdController leaves no gap in the indices.
                // Exceptions are swallowed and that entry is skipped.
                controller = adManager.createController(adManager, controllers.size, controllerData, data)
            } catch (e: java.lang.Exception) {
                controller = null
            }

            if (controller is AdController) {
                controllers.add(controller)
                controller.setControllers(controllers)
                // 共享同级控制器的序列视图
                if (data.platform == 50002) {
                    // 仅 ADMOB 广告在竞价模式下设置加权因子
                    val isBidding = BiddingSupport.getInstance()
                        .isBiddingLoadMethod(controllerData.loadMethod)
                    if (isBidding) {
                        // 竞价调用预设的加权因子
                        (controller as AdController).setEcpmFactor(
                            AdOptions.getRatio(
                                adManager.options, adapterIndex
                            )
                        )
                        adapterIndex++
                    }
                }
                // Runs for every kept controller, but applyDynamicBid ignores all except
                // platform-50027 controllers that implement PriceHolder.
                applyDynamicBid(data, controller) // 对 ApplovinMAX 动态赋 eCPM 值
            }
        }
    }

    /**
     * 获取交互监听器
     *
     * @return 交互监听器
     */
    override fun getInteractionListener(): AdInteractionListener<AdInfo> {
        return interactionListener
    }

    /**
     * 获取加载监听器
     *
     * @return 加载监听器
     */
    override fun getLoadListener(): AdLoadListener<AdInfo> {
        // Returns a new forwarder on each call, but all forwarders share the tracker and
        // mStrategy. mStrategy is read when an event fires, not when the forwarder is created.
        return object : AdLoadListener<AdInfo> {
            override fun onAdLoadStart(ad: AdInfo) {
                groupSelector.notifyAdLoadSuccess(ad) // 瀑布流资源状态记录
                mStrategy.getLoadListener().onAdLoadStart(ad)
            }

            override fun onAdLoaded(ad: AdInfo) {
                // onAdLoaded is reported to the tracker through notifyAdRequest, just as
                // onAdLoadStart goes through notifyAdLoadSuccess, and only then forwarded.
                groupSelector.notifyAdRequest(ad)
                mStrategy.getLoadListener().onAdLoaded(ad)
            }

            override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
                // 瀑布流资源状态记录
                groupSelector.notifyAdLoadFailure(ad, adError)
                mStrategy.getLoadListener().onAdLoadFailed(ad, adError)
            }
        }
    }

    override fun loadAd3() {
        mStrategy.loadAd3()
    }

    override fun destroy() {
        mStrategy.destroy()
    }

    /**
     * 绑定控制器
     */
    override fun bindControllers() {
        // ParallelAdLoader receives the outer loadListener directly. Each controller instead gets
        // the tracking forwarder wrapped by AdManager.wrapLoadListener, plus the interaction
        // listener that the ParallelAdLoader exposes.
        mStrategy = ParallelAdLoader(adManager, loadListener, getInteractionListener(), controllerData, controllers)
        for (controller in controllers) {
            controller.setLoadListener(AdManager.wrapLoadListener(getLoadListener()))
            controller.setInteractionListener(mStrategy.getInteractionListener())
        }
    }

    private fun applyDynamicBid(data: AdData, controller: AdController) {
        if (data.platform == 50027 && controller is PriceHolder) {
            AmberLog.debug("ApplovinDynamicBid---> start")

            // 统一获取上层 AdMob 链路中的 eCPM（只要 >=3 个链路时才取第2个，否则取第1个）
            val admobChains = groupSet.selectedAdMobChains
            // For example, chain eCPMs [5.0, 3.0, 1.0] give 3.0, [5.0, 3.0] give 5.0, and an empty
            // list gives null.
            val ecpm = if (admobChains.size >= 3) {
                admobChains[1].ecpm
            } else {
                admobChains.firstOrNull()?.ecpm
            }

            AmberLog.debug(
                String.format(
                    "ApplovinDynamicBid---> eCPM 获取结果：%s; AdMob 层级：%s",
                    ecpm, admobChains
                )
            )

            // A null, zero or negative eCPM leaves the controller's price unchanged.
            if (ecpm != null && ecpm > 0) {
                controller.setPrice(ecpm)
                AmberLog.debug(String.format("ApplovinDynamicBid---> eCPM 设置成功: %s", ecpm))
            } else {
                AmberLog.debug(String.format("ApplovinDynamicBid---> eCPM 无效: %s", ecpm))
            }
        }
    }
}
