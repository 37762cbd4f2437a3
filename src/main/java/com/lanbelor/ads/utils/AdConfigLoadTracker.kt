/*
 * Times how long the ad config takes to load, counting from construction with elapsedRealtime.
 * reportSuccess only records the flag and the elapsed time. The report goes out later from
 * reportParseSuccess, so reportSuccess must come first for the result to read as a success.
 * reportFailure records the time and reports at once, while reportError reports with whatever
 * loadTime is already stored. Each report sends one map to two statistics sinks and a Bundle to
 * AdEvents.
 */
package com.lanbelor.ads.utils

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.amber.lib.statistical.StatisticalManager
import com.lanbelor.ads.analytics.AnalyticsParams
import com.lanbelor.ads.data.AdRequestData
import com.lanbelor.ads.manager.AdPreferences
import com.lanbelor.ads.statistical.EventReporter

internal class AdConfigLoadTracker (
    private val context: Context
) {
    private val startTime = SystemClock.elapsedRealtime()
    private var success = false
    private var loadTime = 0L
    private val mNetTypeName = NetworkTypes.getNetworkTypeName(context)
    /**
     * Read before init disables the preference, so only a tracker built while it is still enabled
     * reports firstSend as true.
     */
    private val firstSend = AdPreferences.isStatisticalSendNeeded(context)

    init {
        // 激活第一次后，禁止之后被调用
        if (firstSend) {
            AdPreferences.disableStatisticalSend(context)
        }
    }

    private fun reportLoad(parseSuccess: Boolean, requestData: AdRequestData?, error: String?) {

        // 上报给内部统计
        val eventMap = AnalyticsParams.getCommonParams(context)
        // isSuccess comes from the success field, not the parseSuccess argument.
        eventMap["isSuccess"] = success.toString()
        eventMap["firstSend"] = firstSend.toString()
        if (success) {
            eventMap["load_time"] = loadTime.toString()
            // totalTime is taken at report time, so it also covers the parsing done after
            // reportSuccess.
            eventMap["totalTime"] = (SystemClock.elapsedRealtime() - startTime).toString()
        } else {
            eventMap["load_time"] = loadTime.toString()
            // A null reason is sent as an empty string.
            eventMap["reason"] = error ?: ""
        }
        StatisticalManager.getInstance().sendEvent(context, 16, "ad_config_load_time", eventMap)
        EventReporter.getInstance().sendEvent(context, 32, "ad_config_load_time", eventMap)

        val bundle = Bundle()
        bundle.putString("isSuccess", success.toString())
        bundle.putString("parseSuccess", parseSuccess.toString())
        bundle.putString("firstSend", firstSend.toString())
        bundle.putLong("load_time", loadTime)
        val country = requestData?.configure?.ipCountry
        // The cc field is added only when the config names a non-empty country.
        if (country != null && country.isNotEmpty()) {
            bundle.putString("cc", country)
        }
        mNetTypeName?.let { bundle.putString("net", mNetTypeName) }
        AdEvents.sendEventWithOptions( "lib_ad_config_result", bundle, 4, false)
    }

    /**
     * 上报失败原因和相关字段
     *
     * @param reason 失败原因
     */
    fun reportFailure(reason: String?) {
        success = false
        loadTime = SystemClock.elapsedRealtime() - startTime
        reportLoad(false, null, reason)
    }

    fun reportSuccess() {
        success = true
        loadTime = SystemClock.elapsedRealtime() - startTime
    }

    fun reportError(reason: String?) {
        success = false
        // loadTime is not refreshed here; it stays 0 unless reportFailure or reportSuccess ran
        // first.
        reportLoad(false, null, reason)
    }

    fun reportParseSuccess(requestData: AdRequestData) {
        reportLoad(true, requestData, "")
    }

}
