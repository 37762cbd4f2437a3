/*
 * Runs fifteen fixed inputs through SortAlgorithmCore and logs each input, its sorted result and a
 * position lookup as JSON. runAll calls the cases in order. Each case builds a list of
 * SortTemplate entries and hands it, with a method-name label, to logSortResult. That method sorts
 * the list with sort4Template, passes the one entry whose platform is 50001 to findPosition on the
 * sorted list, and writes all three values through AmberLog.severe. Nothing is asserted, so the
 * outcome exists only as log output. In each list, step and placementId come from the list's size
 * at insertion, so they record the entry's original index.
 */
package com.lanbelor.ads.test

import com.google.gson.Gson
import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore
import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore.SortTemplate
import com.lanbelor.ads.utils.AmberLog
import com.lanbelor.ads.utils.ThreeTuple

object SortAlgorithmTester {
    /**
     * The input must contain an entry with platform 50001: the lookup result is forced non-null
     * with !!, so a missing entry throws before anything is logged. Every case below includes
     * exactly one.
     */
    private fun logSortResult(
        originalTemplates: List<SortTemplate>,
        methodName: String
    ) {
        // firstOrNull takes the first match in input order, so with several 50001 entries only the
        // earliest would be located.
        val originalFirstTemplate = originalTemplates.firstOrNull { it.platform == 50001 }
        // The result is kept in its own variable so that input and output can both be serialised
        // side by side.
        val sortedTemplates = SortAlgorithmCore.sort4Template(originalTemplates)
        // The lookup runs on the sorted list using the entry taken from the input, so the logged
        // value is what findPosition reports for that entry after sorting.
        val expectedIndex = SortAlgorithmCore.findPosition(
            sortedTemplates,
            originalFirstTemplate!!
        )
        // The log line has the form "SortAlgorithm <label>=><json>", where the JSON is a
        // ThreeTuple of input, sorted list and findPosition result, in that order. Gson serialises
        // the tuple's fields by reflection.
        val logMessage = "SortAlgorithm %s=>%s".format(
            methodName,
            Gson().toJson(
                ThreeTuple(
                    originalTemplates,
                    sortedTemplates,
                    expectedIndex,
                )
            )
        )
        // This single output call is the only effect of a case; nothing is returned to runAll.
        AmberLog.severe(logMessage)
    }

    /**
     * Single-entry case: the 50001 entry with ecpm -1.0 is alone, so the sorted list has nothing
     * else to order it against.
     */
    private fun runSortCase01() {
        // The label is element 2 of the current thread's stack trace. Which method that frame
        // names depends on how many runtime frames come first; on Android the first two belong to
        // VMStack and Thread.getStackTrace, making element 2 this case method.
        val methodName = Thread.currentThread().stackTrace[2].methodName

        // Inside apply, size is the list's length before each add, so this lone entry gets step 0
        // and placementId "placement0".
        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * Five entries, all on platform 50002 except the 50001 entry at index 1, which has ecpm -1.0.
     * The positive values 20.0 and 30.0 sit at indexes 2 and 4.
     */
    private fun runSortCase02() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        // Steps run 0 to 4 in insertion order; for example, the 30.0 entry added last gets step 4
        // and "placement4".
        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            // This is the tracked 50001 entry, step 1, with the same ecpm -1.0 as two 50002
            // entries.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 20.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * Uses the same five ecpm values as case 02 in a different order: -1.0, 20.0, -1.0, the 50001
     * entry at -1.0, then 30.0.
     */
    private fun runSortCase03() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 20.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            // The tracked entry now has step 3 and "placement3" instead of step 1, while its ecpm
            // is unchanged.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * Cases 04 to 07 share one set of entries: the 50001 entry at ecpm 30.0 and 50002 entries at
     * 40.0, -1.0 and -1.0. They move the 50001 entry from index 0 to index 3; here it comes first.
     */
    private fun runSortCase04() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            // The tracked entry, step 0, is added ahead of the higher 40.0 entry.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 40.0 entry leads, and the 50001 entry (30.0) is second with step 1, followed by two -1.0
     * entries.
     */
    private fun runSortCase05() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            // The tracked entry is "placement1" here.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (30.0) moves to index 2, after a -1.0 entry, so a negative value now lies
     * between it and the 40.0 entry.
     */
    private fun runSortCase06() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (30.0) comes last with step 3, after both -1.0 entries.
     */
    private fun runSortCase07() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * Cases 08 to 11 raise the 50001 entry to ecpm 50.0, above every 50002 entry (-1.0, 40.0,
     * -1.0), and again move it from index 0 to 3; here it is first.
     */
    private fun runSortCase08() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            // The tracked entry, step 0, with the highest ecpm in this list.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 50.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (50.0) is at index 1, between a leading -1.0 entry and the 40.0 entry.
     */
    private fun runSortCase09() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 50.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (50.0) is at index 2, after the 40.0 entry that it exceeds by ecpm.
     */
    private fun runSortCase10() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            // The tracked entry is "placement2" with step 2.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 50.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (50.0) is last with step 3, behind -1.0, 40.0 and -1.0.
     */
    private fun runSortCase11() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 50.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * Cases 12 to 15 pair the 50001 entry at 30.0 with 50002 entries at 40.0, -1.0 and 20.0, so
     * its ecpm falls between the two positive ones. It moves from index 0 to 3 and is first here.
     */
    private fun runSortCase12() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 20.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (30.0) is at index 1, right after 40.0 and before -1.0 and 20.0.
     */
    private fun runSortCase13() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 20.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (30.0) is at index 2, between -1.0 and 20.0.
     */
    private fun runSortCase14() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 20.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * The 50001 entry (30.0) is last with step 3, after 40.0, -1.0 and 20.0. This is the only case
     * in its group where the 20.0 entry comes before it.
     */
    private fun runSortCase15() {
        val methodName = Thread.currentThread().stackTrace[2].methodName

        val originalTemplates = ArrayList<SortTemplate>().apply {
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 40.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = -1.0,
                )
            )
            add(
                SortTemplate(
                    step = size,
                    platform = 50002,
                    placementId = "placement${size}",
                    ecpm = 20.0,
                )
            )
            // The tracked entry is "placement3", added last.
            add(
                SortTemplate(
                    step = size,
                    platform = 50001,
                    placementId = "placement${size}",
                    ecpm = 30.0,
                )
            )
        }
        logSortResult(originalTemplates, methodName)
    }

    /**
     * Runs the cases in numeric order on the calling thread, and each case builds its own list. An
     * exception in one case, such as a missing 50001 entry, stops the cases after it.
     */
    fun runAll() {
        runSortCase01()
        runSortCase02()
        runSortCase03()
        runSortCase04()
        runSortCase05()
        runSortCase06()
        runSortCase07()
        runSortCase08()
        runSortCase09()
        runSortCase10()
        runSortCase11()
        runSortCase12()
        runSortCase13()
        runSortCase14()
        runSortCase15()
    }
}
