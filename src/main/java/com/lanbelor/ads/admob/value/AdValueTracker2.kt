/*
 * Sends ad-revenue events from Java and Kotlin callers to the statistics SDKs, with every public
 * entry point passing its work to one private ValueEventSender. The object's init block sets a
 * FirebaseEvent event controller built from a fixed list of event names, once, on first use of the
 * object. Plain events go through sendEvent2 to StatisticalManager. Value events are first built
 * into a Bundle with a converted value and currency, sent the same way, and, when asked, also
 * reported to EventReporter with a precision type. Exceptions thrown while sending are caught and
 * dropped.
 */
package com.lanbelor.ads.admob.value

import android.annotation.SuppressLint
import android.os.Bundle
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager
import com.amber.lib.statistical.firebase.FirebaseEvent
import com.amber.lib.statistical.firebase.extra.EventControllerAlways
import com.lanbelor.ads.statistical.EventReporter
import com.lanbelor.ads.utils.AmberLog
import com.lanbelor.ads.value.v3.AdValueEvents

object AdValueTracker2 {
    private val sender = ValueEventSender()
    init {
        // Runs once, when the object is first touched, so the controller is set before any method
        // below can send an event.
        FirebaseEvent.getInstance().setEventController(
            EventControllerAlways(
                listOf(
                    "user_ad_value_ac25_01", "user_ad_value_ac25_02", "user_ad_value_ac25_05",
                    "user_ad_value_ac25_1", "user_ad_value_ac25_15", "user_ad_value_ac25_2",
                    "admob_value_pingback", "user_ad_value_new", "user_ad_value_ac30_05_new"
                )
            )
        )
    }

    @JvmStatic
    fun logEvent(eventName: String?, bundle: Bundle?) {
        sender.logDebugEvent(eventName, bundle)
    }

    @JvmStatic
    fun logEventName(eventName: String) {
        sender.sendEventName(eventName)
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun logEventWithBundle(eventName: String, bundle: Bundle?) = sender.sendEvent2(eventName, bundle)

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun logValue(eventName: String, value: Double, currency: String?) = sender.trackValue(eventName, value, currency)

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun logValueWithParams(eventName: String, value: Double, currency: String?, params: HashMap<String, String>?) =
        sender.trackValueWithParams(eventName, value, currency, params)

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun logValueWithPrecision(eventName: String, value: Double, currency: String?, params: HashMap<String, String>?, precision: Int) =
        sender.trackValueWithPrecision(eventName, value, currency, params, precision)

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun logValueFull(eventName: String, value: Double, currency: String?, params: HashMap<String, String>?, precision: Int, reportEvent: Boolean) =
        sender.sendValueEvent(eventName, value, currency, params, precision, reportEvent)

    @SuppressLint("MissingPermission")
    private class ValueEventSender {
        // Only writes a log line and sends nothing, so logEvent reports no event.
        fun logDebugEvent(eventName: String?, bundle: Bundle?) {
            AmberLog.info("FAE==>eventName:$eventName,bundle:$bundle")
        }

        /**
         * 事件的bundle则设置为null
         */
        fun sendEventName(eventName: String) {
            // The same as sendEvent2 with a null bundle.
            sendEvent2(eventName, null)
        }

        /**
         * 统计sdk 发送收益事件
         * @param eventName 事件名
         * @param bundle
         */
        @SuppressLint("MissingPermission")
        fun sendEvent2(eventName: String, bundle: Bundle?) {
            // The context is read from GlobalConfig on every call, not cached.
            val context = GlobalConfig.getInstance().globalContext
            try {
                // Any Throwable from the send or the log line is dropped, so a failed send is
                // silent and its debug line is skipped.
                StatisticalManager.getInstance().sendEvent(context, 4, eventName, bundle)
                logDebugEvent(eventName, bundle)
            } catch (throwable: Throwable) {
                // do nothing
            }
        }

        @SuppressLint("MissingPermission")
        fun trackValue(eventName: String, value: Double, currency: String?) {
            // These wrappers only fill the defaults: params null, precision 0, reportEvent false.
            sendValueEvent(eventName, value, currency)
        }

        @SuppressLint("MissingPermission")
        fun trackValueWithParams(eventName: String, value: Double, currency: String?, params: HashMap<String, String>?) {
            sendValueEvent(eventName, value, currency, params)
        }

        @SuppressLint("MissingPermission")
        fun trackValueWithPrecision(eventName: String, value: Double, currency: String?, params: HashMap<String, String>?, precision: Int) {
            sendValueEvent(eventName, value, currency, params, precision)
        }

        /**
         * 发送收益事件
         * @param eventName 事件名
         * @param currency 币种
         */
        @SuppressLint("MissingPermission")
        @JvmOverloads
        fun sendValueEvent(eventName: String, value: Double, currency: String?, params: HashMap<String, String>? = null,
                           precision: Int = 0, reportEvent: Boolean = false) {
            val context = GlobalConfig.getInstance().globalContext
            val bundle = Bundle()
            // The converted pair is used for both the Bundle and the optional report, so both
            // carry the same value and currency.
            val valueCurrency = AdValueEvents.convertCurrency(eventName, value, currency)
            bundle.putDouble("value", valueCurrency.first)
            bundle.putString("currency", valueCurrency.second)

            // 处理Bundle设置String类型时的字符长度限制
            params?.run {
                for (key in this.keys) {
                    var pv = this[key]
                    // A value longer than 99 characters is cut to its first 98, so 120 characters
                    // become 98, while a value of exactly 99 stays whole; null values are put as
                    // null.
                    if (pv != null && pv.length > 99) {
                        pv = pv.substring(0, 98)
                    }
                    // Params are put after value and currency, so a param keyed "value" or
                    // "currency" replaces the converted entry in the Bundle.
                    bundle.putString(key, pv)
                }
            }
            // The Bundle is always sent; reportEvent only adds a second report.
            sendEvent2(eventName, bundle)

            // 同时上报收益事件及精度类型
            if (reportEvent) {
                // A non-null params map is written into, not copied, so the caller's map gains or
                // loses its value, currency and precision_type entries, and its strings here are
                // not truncated.
                val finalParams = params ?: LinkedHashMap()
                // Double.toString formats small values in exponent form, for example 0.0001
                // becomes "1.0E-4".
                finalParams["value"] = valueCurrency.first.toString()
                finalParams["currency"] = valueCurrency.second
                finalParams["precision_type"] = precision.toString()

                try {
                    // Only Exception is caught here, while sendEvent2 catches any Throwable.
                    EventReporter.getInstance().sendEvent(context, 32, eventName, finalParams)
                } catch (ex: Exception) {
                    // 忽略此异常
                }
            }
        }
    }
}
