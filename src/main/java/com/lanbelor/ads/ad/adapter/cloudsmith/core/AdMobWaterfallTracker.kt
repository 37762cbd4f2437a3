/*
 * Decides, for one page load, whether the chosen AdMob units ended in a fill or a failure, and
 * moves the stored waterfall level for the chain's levelKey. addSelectedChains loads the candidate
 * units, the notify methods receive load events, and startTracking opens evaluation; before that,
 * events only change the pending list and filledUnitId. Each event re-runs evaluateFill, which
 * settles the outcome once. onUnitResult then reads and writes a last-result marker and the level
 * through CloudSmithPrefs, so a level moves only after two matching outcomes in a row.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith.core

import android.text.TextUtils
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.data.AdData

/**
 * 追踪AdMob填充与失败，并根据结果更新对应粒度的广告链等级
 */
class AdMobWaterfallTracker(
    private val amberPlacementId: String,
    private val conf: CloudSmithCore.ChainConfig
) {

    private val levelKey = conf.levelKey

    /**
     * The level this page was built with; a new level is saved only if it differs from this one.
     */
    private val originLevelIndex = conf.levelIndex

    /**
     * Set by addSelectedChains, which must run before startTracking, because evaluateFill reads
     * this once pendingUnitIds is empty.
     */
    private lateinit var mLowestSelectedAdMobUnit: String // 当前页面最低选择的AdMob Unit

    private val originChains: List<AdData> = conf.originAdMobChains

    private val chainCount = originChains.size

    /**
     * Best filled unit so far, meaning the filled unit nearest the front of pendingUnitIds.
     */
    private var filledUnitId: String? = null

    /**
     * Every selected unit id in priority order, kept after failures so the log lines can report a
     * unit's position.
     */
    private val adMobUnitIds = mutableListOf<String>()

    /**
     * 实时摘除失败的AdMob单元，判断最佳填充 PID
     *
     * 加载失败时移除对应的待选AdMob
     */
    private val pendingUnitIds = mutableListOf<String>()

    @Volatile
    private var started = false

    @Volatile
    private var finished = false

    /**
     * [filledUnitId] 为当前最优的待选AdMob单元时记为填充；
     * 所有待选AdMob单元都失败时，按 [mLowestSelectedAdMobUnit] 记为失败
     */
    private fun evaluateFill() {
        // Before startTracking no outcome is settled; startTracking itself re-runs this check.
        if (!started) return
        // 所有待选AdMob单元都已失败，记失败
        if (pendingUnitIds.isEmpty()) {
            onUnitResult(mLowestSelectedAdMobUnit, false)
        } else {
            // 当前最优的待选AdMob单元已填充，记填充成功
            if (TextUtils.equals(pendingUnitIds[0], filledUnitId)) {
                onUnitResult(pendingUnitIds[0], true)
            }
        }
    }

    /**
     * 同一结果连续出现两次时才调整等级，否则只记录本次结果
     */
    private fun onUnitResult(unitId: String, fill: Boolean) {
        // Only the first settled outcome of a tracker is recorded; later calls return here.
        if (finished) return
        finished = true

        val originUnitIds = originChains.map { it.placementId }
        // Position in the full AdMob chain, which is also a window start: level m covers indexes m
        // to m+2.
        val levelIndex = originUnitIds.indexOf(unitId)
        val lastFillUnitId = CloudSmithPrefs.getLastFillUnitId(levelKey)
        if (fill) {
            val mIndex = adMobUnitIds.indexOf(unitId)
            CloudSmithCore.logDebug(
                amberPlacementId,
                "Fill Hit LevelIndex:$levelIndex,AdMobIndex:$mIndex,placementId:$unitId"
            )
            // Second fill in a row on the same unit: with 6 units and a fill at index 2, nextLevel
            // gives 1, the window is [1, 2, 3], and the marker is cleared so counting restarts.
            if (TextUtils.equals(unitId, lastFillUnitId)) {
                val newLevel = CloudSmithCore.nextLevel(chainCount, levelIndex)
                if (newLevel != originLevelIndex) CloudSmithPrefs.saveLevel(levelKey, newLevel)
                CloudSmithCore.logDebug(amberPlacementId, "AdLevel:$originLevelIndex->$newLevel")
                CloudSmithPrefs.saveLastFillUnitId(levelKey, "")
            } else {
                CloudSmithPrefs.saveLastFillUnitId(levelKey, unitId)
            }
        } else {
            val mIndex = adMobUnitIds.indexOf(unitId)
            CloudSmithCore.logDebug(
                amberPlacementId,
                "Failure Hit LevelIndex:$levelIndex,AdMobIndex:$mIndex,placementId:$unitId"
            )
            // Second failure in a row moves the window to start at the failed lowest unit: with 6
            // units and a failure at index 3, min(4, 5) = 4 and nextLevel gives 3, window [3, 4,
            // 5]; a failure at index 4 gives min(5, 5) = 5, which also yields 3.
            if (TextUtils.equals("_lib_ad_fail_unit_id", lastFillUnitId)) {
                val newLevel = CloudSmithCore.nextLevel(
                    chainCount,
                    java.lang.Math.min(levelIndex + 1, chainCount - 1)
                )
                if (newLevel != originLevelIndex) CloudSmithPrefs.saveLevel(levelKey, newLevel)
                CloudSmithCore.logDebug(amberPlacementId, "AdLevel:$originLevelIndex->$newLevel")
                CloudSmithPrefs.saveLastFillUnitId(levelKey, "")
            } else {
                CloudSmithPrefs.saveLastFillUnitId(levelKey, "_lib_ad_fail_unit_id")
            }
        }
    }

    fun addSelectedChains(selectedAdMobChains: List<AdData>) {
        // Prepending puts a newer batch ahead of earlier ones, so last() stays the tail of the
        // first batch.
        pendingUnitIds.addAll(0, selectedAdMobChains.map { it.placementId })
        adMobUnitIds.addAll(0, selectedAdMobChains.map { it.placementId })
        mLowestSelectedAdMobUnit = pendingUnitIds.last()
    }

    fun startTracking() {
        started = true
        evaluateFill()
    }

    /**
     * 广告加载失败
     */
    fun notifyAdLoadFailure(
        ad: AdInfo,
        adError: AdError2<AdInfo>
    ) {
        val mIndex = adMobUnitIds.indexOf(ad.adPlacement)
        CloudSmithCore.logDebug(
            amberPlacementId,
            "notifyAdLoadFailure platform:${ad.adName},AdMobIndex:$mIndex,pid:${ad.adPlacement}"
        )
        // Every platform is logged, but only units with platform id 50002 leave the pending list.
        if (ad.adPlatformId != 50002) return
        pendingUnitIds.remove(ad.adPlacement)
        evaluateFill()
    }

    /**
     * 广告加载成功
     */
    fun notifyAdLoadSuccess(ad: AdInfo) {
        val mIndex = adMobUnitIds.indexOf(ad.adPlacement)
        CloudSmithCore.logDebug(
            amberPlacementId,
            "notifyAdLoadSuccess platform:${ad.adName},AdMobIndex:$mIndex,pid:${ad.adPlacement}"
        )
        if (ad.adPlatformId != 50002) return
        val curUnitId = filledUnitId
        val destUnitId = if (curUnitId != null) {
            // Keeps whichever filled unit sits earlier in pendingUnitIds, so a later fill from a
            // lower-priority unit does not replace a better one.
            if (pendingUnitIds.indexOf(ad.adPlacement) < pendingUnitIds.indexOf(curUnitId)) {
                ad.adPlacement
            } else {
                filledUnitId
            }
        } else ad.adPlacement
        filledUnitId = destUnitId ?: ad.adPlacement
        evaluateFill()
    }

    /**
     * 广告请求
     */
    fun notifyAdRequest(ad: AdInfo) {
        // This index is taken from pendingUnitIds, so it shifts as failed units are removed,
        // unlike the other notify logs.
        val mIndex = pendingUnitIds.indexOf(ad.adPlacement)
        CloudSmithCore.logDebug(
            amberPlacementId,
            "notifyAdRequest platform:${ad.adName},AdMobIndex:$mIndex,pid:${ad.adPlacement}"
        )
    }

}
