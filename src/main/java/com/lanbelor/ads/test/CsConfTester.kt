/*
 * Dumps CloudSmithCore level data to the error log. For each n from 4 through 15 it writes the
 * first list of levelIndexes(n), each list in its second part, and nextLevel(n, i) for every i
 * below n, then a separator line.
 */
package com.lanbelor.ads.test

import android.util.Log
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CloudSmithCore

object CsConfTester {

    const val TAG = "CSConfTest"

    fun dumpLevelConfigs() {
        var n = 4
        // Twelve sizes are dumped, since 16 is excluded.
        while (n < 16) {
            val twoTuple = CloudSmithCore.levelIndexes(n)

            val dump = StringBuilder().apply {
                appendLine("n=$n")
                appendLine("defaultLevelIndexes →→→↓↓↓")
                appendLine("${twoTuple.first.joinToString(",")}")
                appendLine("allLevelIndex →→→↓↓↓")
                twoTuple.second.forEach {
                    appendLine("${it.joinToString(",")}")
                }
                for (i in 0 until n) {
                    appendLine("连续填充 $i,newLevel:${CloudSmithCore.nextLevel(n, i)}")
                }
            }.toString()

            Log.e(TAG, dump)
            Log.e(TAG, "********************************************************************")
            n++
        }
    }
}
