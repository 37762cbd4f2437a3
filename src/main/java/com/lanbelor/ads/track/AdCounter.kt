/*
 * Keeps per-device ad counters in a private SharedPreferences file, and every read also counts one
 * more event. Lifetime counters are plain longs that grow by one per call. Daily counters are
 * stored as "timestamp,count" strings and restart at 1 when CommonUtils.isSameDay finds the saved
 * timestamp and the current time on different days. Clicks and impressions use separate keys from
 * TrackPrefKeys but the same logic, so a call is both the query and the increment and should be
 * made once per real event.
 */
package com.lanbelor.ads.track

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lanbelor.ads.utils.CommonUtils

/**
 * 广告点击次数和展示次数的统计。
 */
internal class AdCounter {
    companion object {
        /**
         * Every counter reads and writes this one preference file, opened in private mode.
         */
        private fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(TrackPrefKeys.PREF_NAME, Context.MODE_PRIVATE)
        }

        /**
         * 获取该用户使用期内的总点击次数，每调用一次这个方法会自动增加一次点击次数。
         */
        fun getClickCountLifetime(context: Context): Long {
            val preferences = getPrefs(context)
            // A missing key reads as 0, so the first call returns 1.
            var lifetime = preferences.getLong(TrackPrefKeys.KEY_CLICK_LIFE, 0)
            lifetime++
            preferences.edit().putLong(TrackPrefKeys.KEY_CLICK_LIFE, lifetime).apply()
            return lifetime
        }

        /**
         * 获取该用户当前的点击次数，每调用一次这个方法会自动增加一次点击次数。
         */
        fun getClickCountDaily(context: Context): Long {
            val preferences = getPrefs(context)
            // The empty default means a first-ever call takes the branch below.
            val storedCount = preferences.getString(TrackPrefKeys.KEY_CLICK_DAY, "")
            var currentDateCount: Long = 0
            // Example: with no stored value the count becomes 1 and "now,1" is saved.
            if (TextUtils.isEmpty(storedCount)) {
                currentDateCount++
                preferences.edit().putString(TrackPrefKeys.KEY_CLICK_DAY,
                        System.currentTimeMillis().toString() + "," + currentDateCount).apply()
                return currentDateCount
            }
            // 存储格式: 时间戳,次数
            val dateAndCount = storedCount!!.split(",").toTypedArray()
            val storedDateStr = dateAndCount[0]
            val storedDate = java.lang.Long.valueOf(storedDateStr)
            val currentTime = System.currentTimeMillis()
            // The stored timestamp is the time of the previous call, because every branch rewrites
            // it with the current time.
            val isSameDay = CommonUtils.isSameDay(storedDate, currentTime)
            if (isSameDay) {
                var countClick = dateAndCount[1].toLong()
                // Example: stored "t,4" on the same day returns 5 and saves "now,5".
                currentDateCount = ++countClick
                preferences.edit().putString(TrackPrefKeys.KEY_CLICK_DAY,
                        currentTime.toString() + "," + currentDateCount).apply()
                return currentDateCount
            }
            // On a different day the old count is dropped and counting starts again at 1.
            currentDateCount++
            preferences.edit().putString(TrackPrefKeys.KEY_CLICK_DAY,
                    currentTime.toString() + "," + currentDateCount).apply()
            return currentDateCount
        }

        /**
         * 获取广告的总展示次数
         */
        fun getImpressionCountLifetime(context: Context): Long {
            val preferences = getPrefs(context)
            // Same scheme as the click lifetime counter under its own key, so each impression call
            // adds one.
            var lifetime = preferences.getLong(TrackPrefKeys.KEY_IMPRESSION_LIFE, 0)
            lifetime++
            preferences.edit().putLong(TrackPrefKeys.KEY_IMPRESSION_LIFE, lifetime).apply()
            return lifetime
        }

        /**
         * 获取该用户当前的展示次数
         */
        fun getImpressionCountDaily(context: Context): Long {
            val preferences = getPrefs(context)
            val storedCount = preferences.getString(TrackPrefKeys.KEY_IMPRESSION_DAY, "")
            var currentDateCount: Long = 0
            if (TextUtils.isEmpty(storedCount)) {
                currentDateCount++
                preferences.edit().putString(TrackPrefKeys.KEY_IMPRESSION_DAY,
                    System.currentTimeMillis().toString() + "," + currentDateCount).apply()
                return currentDateCount
            }
            // 存储格式: 时间戳,次数
            val dateAndCount = storedCount!!.split(",").toTypedArray()
            val storedDateStr = dateAndCount[0]
            val storedDate = java.lang.Long.valueOf(storedDateStr)
            val currentTime = System.currentTimeMillis()
            val isSameDay = CommonUtils.isSameDay(storedDate, currentTime)
            if (isSameDay) {
                var countImpression = dateAndCount[1].toLong()
                currentDateCount = ++countImpression
                preferences.edit().putString(TrackPrefKeys.KEY_IMPRESSION_DAY,
                    currentTime.toString() + "," + currentDateCount).apply()
                return currentDateCount
            }
            currentDateCount++
            preferences.edit().putString(TrackPrefKeys.KEY_IMPRESSION_DAY,
                currentTime.toString() + "," + currentDateCount).apply()
            return currentDateCount
        }
    }

}
