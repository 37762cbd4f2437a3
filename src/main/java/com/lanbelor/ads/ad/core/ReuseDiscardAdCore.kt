/*
 * Keeps one process-wide priority queue of loaded full-screen ads from platform ids 50002 and
 * 50001, so a later request can reuse one of them instead of loading a new ad. put admits an ad
 * only when the test cache switch is off and the SDK's initial config has compliance enabled.
 * CachedAd's compareTo sets the queue order. get polls the head repeatedly, destroying entries
 * that fail isFresh, and returns the first fresh one, so every served or discarded ad leaves the
 * queue. Both paths send analytics events and log with the package TAG.
 */
package com.lanbelor.ads.ad.core

import android.os.Bundle
import android.os.SystemClock
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.test.TestSettings
import com.lanbelor.ads.utils.AdEvents
import com.lanbelor.ads.utils.AmberLog
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

object ReuseDiscardAdCore {
    class CachedAd internal constructor(private val ad: AdFull) : Comparable<CachedAd> {
        /**
         * Casting to AbstractAd makes construction throw ClassCastException for any other AdFull.
         * The loaded time read here drives both the ordering and the age.
         */
        private val createdAt: Long = (ad as AbstractAd).timestamps.getLoadedTime()

        private fun getPrice(ad: AdInfo): Double {
            return (AbstractAd.getOwnerController(ad) as AdController).ecpm
        }

        /**
         * Returns the index of this ad's placement among the owner controllers of the two cached
         * platform ids. An unmatched placement gives -1, which sorts ahead of every matched one.
         */
        private fun getPositionIndex(ad: AdInfo): Int {
            var controllers = AdController.getOwnerControllers(ad)
            controllers = controllers.filter {
                listOf(50002, 50001).contains(it.adPlatformId)
            }
            return controllers.map { it.adPlacement }.indexOf((ad as AbstractAd).adPlacement)
        }

        // Orders by position among the owner's controllers, then by higher price, then by earlier creation.
        override operator fun compareTo(other: CachedAd): Int {
            val ppPos = getPositionIndex(other.ad)
            val pos = getPositionIndex(ad)
            if (ppPos < pos) return 1
            if (ppPos > pos) return -1

            val pricePos: Double = getPrice(other.ad)
            val price: Double = getPrice(ad)
            if (pricePos > price) return 1
            if (pricePos < price) return -1

            return if (other.createdAt < createdAt) 1 else if (other.createdAt > createdAt) -1 else 0
        }

        fun getAd(): AdFull {
            return ad
        }

        /**
         * Age is elapsedRealtime minus the loaded time, truncated to whole minutes, so 30 min 59 s
         * reads as 30 and isFresh still passes.
         */
        fun getAgeMinutes(): Long {
            return TimeUnit.MILLISECONDS.toMinutes(
                SystemClock.elapsedRealtime() - createdAt
            )
        }

        fun isFresh(): Boolean {
            return getAgeMinutes() <= 30L
        }
    }

    private val cache: PriorityQueue<CachedAd?> = PriorityQueue<CachedAd?>()
    fun put(ad: AdInfo?) {
        if (TestSettings.getInstance().isDisableAdsCacheMode()) return

        val initialConfig: AmberAdSdk.InitialConfig? = AmberAdSdk.getInstance().getInitialConfig()

        if (!(initialConfig != null && initialConfig.isComplianceEnabled())) return

        if (ad is AdFull && listOf(50002, 50001).contains(ad.adPlatformId)) {
            cache.add(CachedAd(ad))

            val bundle = Bundle().apply {
                putString("ads_pid", ad.amberPlacementId.toString())
                putString("pid", ad.adPlacement.toString())
            }
            AdEvents.sendEventWithBundle("ad_cache_put", bundle)
            AmberLog.info("$TAG put ${ad.amberPlacementId},${ad.adPlacement},total cached ${cache.size}")
        }
    }

    fun get(adManager: AdManager?): AdFull? {
        if (TestSettings.getInstance().isDisableAdsCacheMode()) return null

        // A null manager or an adType other than 3 returns null without touching the queue or
        // sending an event.
        if (adManager == null || adManager.adType != 3) return null

        val pid: String = adManager.amberPlacementId
        val bundle = Bundle().apply {
            putString("ads_pid", pid)
            putString("hit", "false")
        }

        // The head is served whichever placement asked for it; the event records the requested id
        // as ads_pid and the served placement as pid.
        while (true) {
            val item: CachedAd = cache.poll() ?: break
            if (item.isFresh()) {
                val ad: AdFull = item.getAd()
                bundle.putString("hit", "true")
                bundle.putString("pid", ad.adPlacement.toString())
                AdEvents.sendEventWithBundle("ad_cache_get", bundle)
                AmberLog.info("$TAG hit success $pid,${ad.adPlacement}")
                return ad
            } else {
                // Stale entries are destroyed and dropped, so one call can empty the whole queue.
                item.getAd().destroy()
            }
        }

        AdEvents.sendEventWithBundle("ad_cache_get", bundle)
        AmberLog.info("$TAG hit failure $pid")
        return null
    }

}
