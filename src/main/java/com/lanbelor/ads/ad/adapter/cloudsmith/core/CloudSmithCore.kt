/*
 * Builds and trims the ad chain lists for a request. buildConfig groups the chains with platform
 * 50002 (the AdMob chains) and keys them by an MD5 of their placement ids. It then picks a
 * three-unit window from the stored level, or a default spread when no level is stored; when there
 * are three or fewer AdMob units, all of them are kept. levelIndexes defines those windows, and
 * nextLevel maps a result position to a new window start for AdMobWaterfallTracker. filterChains
 * and selectChains narrow a ChainConfig further, using bidding codes and an eCPM threshold from
 * the ad controller.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith.core

import com.amber.lib.tools.MD5Util
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.bidding.BiddingCodes
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.utils.TwoTuple
import kotlin.math.min

class CloudSmithCore {

    companion object {
        const val TAG = "CloudSmithCore"

        /**
         * 过滤所需请求的广告链
         *
         * 竞价链直接加入，AdMob链只加入选中AdMob链中的最后一条
         */
        @JvmStatic
        fun filterChains(conf: ChainConfig): List<AdData> {
            val requestChains = mutableListOf<AdData>()
            conf.originChains.forEach {
                // Matching uses AdData equality; selectedAdMobChains must not be empty, as last()
                // throws on an empty list.
                if (BiddingCodes.isBidCode(it.platform) ||
                    it == conf.selectedAdMobChains.last()
                ) {
                    requestChains.add(it)
                }
            }
            return requestChains
        }

        /**
         * 根据 AC 配置的 AdMob eCPM 阈值，从排除 [groupA] 后的广告链中挑选AdMob广告链
         */
        @JvmStatic
        fun selectChains(
            conf: ChainConfig,
            controllableAd: ControllableAd?,
            groupA: List<AdData>
        ): List<AdData> {
            // groupA 中的第一个AdMob链不再作为选中链
            val firstAdMob = groupA.first { it.platform == 50002 }
            // groupA must hold a chain with platform 50002, since first throws otherwise; list
            // minus removes every equal element.
            val currSelectedAdMobChains = conf.selectedAdMobChains - firstAdMob
            val allAdChains = conf.originChains - groupA // 排除 groupA 后的广告链
            val adMobChains = allAdChains.filter { it.platform == 50002 } // 其中的AdMob链

            // Without a controller no threshold applies, and among the AdMob chains only the
            // current selection, minus firstAdMob, stays.
            return controllableAd?.let { controller ->
                val checkECpm = adMobChains[0].ecpm
                if (checkECpm > 0.0 && checkECpm <= (controller as AdController).ecpm) {
                    // 第一个AdMob就在阈值内，不请求AdMob
                    allAdChains - adMobChains
                } else {
                    // 从末尾开始，找到第一个 eCPM 不低于阈值的AdMob
                    val lastAdMobAboveThreshold = adMobChains.reversed().firstOrNull {
                        it.ecpm >= (controller as AdController).ecpm
                    }
                    // Example with eCPMs [5, 4, 3, 2] and threshold 3.5: the reverse search finds
                    // 4 at index 1, so the prefix is [5, 4]; a current selection of [3, 2] is not
                    // contained in it, so the last two of the prefix, [5, 4], are kept. No match
                    // gives -1 and keeps the current selection; a match only at index 0 drops all
                    // AdMob chains.
                    val indexAtThreshold = adMobChains.indexOf(lastAdMobAboveThreshold)
                    if (indexAtThreshold < 0) {
                        allAdChains - (adMobChains - currSelectedAdMobChains)
                    } else if (indexAtThreshold == 0) {
                        allAdChains - adMobChains
                    } else {
                        val adMobsWithThreshold = adMobChains.subList(0, indexAtThreshold + 1)
                        val selectAdMobs =
                            if (adMobsWithThreshold.containsAll(currSelectedAdMobChains)) {
                                currSelectedAdMobChains
                            } else {
                                val adMobLite = adMobsWithThreshold.reversed()
                                // 最多只保留最后两个阈值内的AdMob
                                adMobLite.subList(0, min(adMobLite.size, 2)).reversed()
                            }
                        allAdChains - (adMobChains - selectAdMobs)
                    }
                }
            } ?: (allAdChains - (adMobChains - currSelectedAdMobChains))
        }

        /**
         * 构建当前粒度链
         */
        @JvmStatic
        fun buildConfig(originChains: List<AdData>): ChainConfig {
            // 获取所有AdMob链
            val originAdMobChains = originChains.filter { chain ->
                chain.platform == 50002
            }
            // 计算当前页面的AdMob链顺序MD5
            val levelKey = MD5Util.a(originAdMobChains.map { it.placementId }.toString())
            val chainsCount = originAdMobChains.size
            // With up to three AdMob units, levelIndex is NO_INDEX and no stored level is read.
            if (chainsCount <= 3) {
                // AdMob数量在3以内，所有广告链按顺序加载
                return ChainConfig(
                    originChains,
                    originAdMobChains,
                    originAdMobChains,
                    originChains,
                    levelKey,
                    NO_INDEX
                )
            }
            // The level is keyed by the MD5 of the ordered id list, so changed or reordered units
            // read a separate level. A stored level m selects allLevelIndexes[m], so it must lie
            // in 0..count-3, which is the range nextLevel returns for valid positions.
            val curLevel = CloudSmithPrefs.getLevel(levelKey)
            val indexPair = levelIndexes(chainsCount)
            val defaultLevelIndexes = indexPair.first
            val allLevelIndexes = indexPair.second
            val allAdMobChains = mutableListOf<AdData>() // 已选择AdMob链
            originAdMobChains.forEachIndexed { index, chain ->
                if (curLevel == NO_INDEX) {
                    if (defaultLevelIndexes.contains(index)) allAdMobChains.add(chain)
                } else {
                    if (allLevelIndexes[curLevel].contains(index)) allAdMobChains.add(chain)
                }
            }
            // 根据当前粒度，去掉未选中的AdMob链
            val requestChains = originChains - (originAdMobChains - allAdMobChains)
            return ChainConfig(
                originChains,
                originAdMobChains,
                allAdMobChains,
                requestChains,
                levelKey,
                curLevel
            )
        }

        /**
         * 广告链等级顺序生成
         *
         * 包括默认等级的广告链索引，和当前链长对应的所有等级的广告链索引
         */
        @JvmStatic
        fun levelIndexes(chainsCount: Int): TwoTuple<List<Int>, List<List<Int>>> {
            // 默认等级索引：floor(2 * count / 5) - 1, floor(2 * count / 3) - 1, count - 1
            val defaultLevelIndexes = mutableListOf<Int>()
            // Example with 10 units: n2 = 20, p3 = floor(6.67) - 1 = 5 and p5 = floor(4) - 1 = 3,
            // giving defaults [3, 5, 9]; with 4 units the defaults are [0, 1, 3].
            defaultLevelIndexes.add(chainsCount - 1)

            val n2 = (chainsCount * 2).toDouble()
            val p3 = Math.floor(n2 / 3).toInt() - 1
            defaultLevelIndexes.add(0, p3)

            val p5 = Math.floor(n2 / 5).toInt() - 1
            defaultLevelIndexes.add(0, p5)

            // 其他等级：每级为连续的三个索引 [m, m + 1, m + 2]
            val allLevelIndexes: MutableList<MutableList<Int>> = ArrayList<MutableList<Int>>()
            var start = 0
            // Windows start at 0 through count - 3, so 10 units give 8 levels.
            while (start < chainsCount - 2) {
                val adMobIndexes = mutableListOf<Int>()
                adMobIndexes.add(start)
                adMobIndexes.add(start + 1)
                adMobIndexes.add(start + 2)
                allLevelIndexes.add(adMobIndexes)
                start++
            }
            return TwoTuple(defaultLevelIndexes, allLevelIndexes)
        }

        /**
         * 按 AdMob 的闭环逻辑，计算下一个索引 index.
         */
        @JvmStatic
        fun nextLevel(originChainsCount: Int, curLevel: Int): Int {
            // Centers the window on the given position: position 0 keeps level 0, the last
            // position gives the last window, count - 3, and any other position i gives i - 1, the
            // window [i-1, i, i+1].
            return when (curLevel) {
                0 -> 0
                originChainsCount - 1 -> originChainsCount - 3
                else -> curLevel - 1
            }
        }

        @JvmStatic
        fun logDebug(amberPlacementId: String, log: String) {
            val msg = "==>$amberPlacementId=>$log"
        }
    }

    data class ChainConfig(
        val originChains: List<AdData>, // 原始全量链
        val originAdMobChains: List<AdData>, // 原始全部存在的 AdMob 链，顺序一致
        val selectedAdMobChains: List<AdData>, // 当前选中的 AdMob 链
        val requestChains: List<AdData>, // 本次请求使用的链
        val levelKey: String, // 当前 levelKey.
        val levelIndex: Int
    ) {
        /**
         * Renders the default indexes, every window and the current selection; a levelIndex of
         * NO_INDEX shows the defaults.
         */
        override fun toString(): String {
            val sb = StringBuilder()
            val twoTuple = levelIndexes(originAdMobChains.size)
            val defaultLevelIndexes = twoTuple.first
            sb.append("defaultLevelIndexes →→→↓↓↓\n${
                defaultLevelIndexes.joinToString(",")
            }").append("\n")
            val allLevelIndexes = twoTuple.second
            sb.append("allLevelIndexes →→→↓↓↓\n${
                allLevelIndexes.joinToString("\n") {
                    it.joinToString(",")
                }
            }").append("\n")
            sb.append("Current level: $levelIndex,info: ${
                if (levelIndex == NO_INDEX) defaultLevelIndexes.joinToString(",")
                else allLevelIndexes[levelIndex].joinToString(",")
            }").append("\n")
            sb.append("requestChains: $requestChains").append("\n")
            sb.append("selectedAdMobChains: $selectedAdMobChains")

            return sb.toString()
        }
    }
}
