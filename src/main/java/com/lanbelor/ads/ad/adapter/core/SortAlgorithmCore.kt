/*
 * Orders ad controllers for loading: entries whose eCPM is zero or negative keep their original
 * index, and the rest are ranked by eCPM, highest first. Controllers are wrapped as SortTemplate
 * values and ranked into a list of steps. Each step is then mapped back to the first controller or
 * template that carries it. findPosition reports where a bidding ad sits, inserting it into the
 * ranking when it is not already listed.
 */
package com.lanbelor.ads.ad.adapter.core

import android.text.TextUtils

import androidx.annotation.Keep

import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingAdMatcher
import com.lanbelor.ads.ad.controller.ControllableAd

internal object SortAlgorithmCore {

    fun findPosition(sortedControllers: List<ControllableAd>,
                     biddingAdController: ControllableAd): Int {
        return findPosition(sortedControllers.map {
            return@map SortTemplate(it)
        }, SortTemplate(biddingAdController))
    }

    fun findPosition(templates: List<SortTemplate>,
                     findTemplate: SortTemplate): Int {
        // The match uses SortTemplate.equals, so the same step and placement ID counts as present
        // even when the eCPM differs.
        val index = templates.indexOf(findTemplate)
        if (index >= 0) {
            return index
        }

        val mutableList = templates.toMutableList()
        mutableList.add(findTemplate)
        val sortedTemplates = sort4Template(mutableList)
        return sortedTemplates.indexOf(findTemplate)
    }

    /**
     * If two controllers share an adStep, both result slots hold the first of them.
     */
    fun sort4AdController(controllers: List<ControllableAd>): List<ControllableAd> {
        return generateSortedStepList(
            controllers.map {
                return@map SortTemplate(it)
            }
        ).map { step ->
            return@map controllers.first { controller ->
                return@first controller.adStep == step
            }
        }
    }

    fun sort4Template(templates: List<SortTemplate>): List<SortTemplate> {
        return generateSortedStepList(templates).map { step ->
            return@map templates.first {
                return@first it.step == step
            }
        }
    }

    private fun generateSortedStepList(sortTemplates: List<SortTemplate>): List<Int> {
        // Templates without a positive eCPM keep their original positions.
        val fixedTemplates = LinkedHashMap<Int, SortTemplate>()
        sortTemplates.forEachIndexed { index, template ->
            if (template.ecpm <= 0.0) {
                fixedTemplates[index] = template
            }
        }
        // Removal below also goes by equals, so a positive-eCPM template with the same step and
        // placement ID as a fixed one is dropped too.
        val templates: Collection<SortTemplate> = fixedTemplates.values
        // Need sort by eCPM, high to low.
        val mutableList = sortTemplates.filter { template ->
            return@filter !templates.contains(template)
        }.sortedWith(SortComparator()).toMutableList()
        // LinkedHashMap keeps ascending index order, so each fixed entry lands back at its
        // original index; e.g. eCPMs [0, 2, 5, 0] for steps 0..3 give steps [0, 2, 1, 3].
        fixedTemplates.forEach { (index, template) ->
            mutableList.add(index, template)
        }
        return mutableList.map {
            return@map it.step
        }
    }

    @Keep
    internal class SortTemplate(val step: Int,
                                val platform: Int,
                                val placementId: String,
                                val ecpm: Double) {

        constructor(controller: ControllableAd): this(controller.adStep,
            controller.adPlatformId,
            controller.loadPlacementId,
            BiddingAdMatcher.getEcpm(controller))

        override fun equals(other: Any?): Boolean {
            if (other === this) {
                return true
            }

            if (other !is SortTemplate) {
                return false
            }

            // Equality ignores platform and eCPM.
            return step == other.step && TextUtils.equals(placementId, other.placementId)
        }

    }

    class SortComparator : Comparator<SortTemplate> {

        override fun compare(o1: SortTemplate, o2: SortTemplate): Int {
            // A non-positive eCPM on either side falls back to ascending step order.
            if (o1.ecpm <= 0.0 || o2.ecpm <= 0.0) {
                return o1.step - o2.step
            }
            // Higher eCPM sorts first; e.g. 3.0 against 1.5 returns -1, keeping the 3.0 entry
            // ahead.
            return when {
                o2.ecpm > o1.ecpm -> 1
                o2.ecpm < o1.ecpm -> -1
                else -> o1.step - o2.step
            }
        }
    }

}
