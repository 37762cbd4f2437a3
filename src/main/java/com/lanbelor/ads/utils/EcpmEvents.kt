/*
 * Sends eCPM and ad-revenue events to StatisticalManager and swallows failures of those sends.
 * Plain events go through sendEventWithBundle, which sends each event under types 4 and 16.
 * Purchase events go through sendPurchaseEventFull, which converts the value with AdValueEvents,
 * copies truncated params into a Bundle and sends it. Only when usePrefix is true does it also
 * report to EventReporter. The companion's init block builds a fixed list of event names once,
 * when the companion is first initialized.
 */
package com.lanbelor.ads.utils

import android.annotation.SuppressLint
import android.os.Bundle
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager
import com.amber.lib.statistical.facebook.FacebookEvent
import com.amber.lib.statistical.firebase.FirebaseEvent
import com.amber.lib.statistical.firebase.extra.EventControllerAlways
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.statistical.EventReporter
import com.lanbelor.ads.value.v3.AdValueEvents
import java.math.BigDecimal
import java.util.Currency

class EcpmEvents {
    companion object {
        const val DEFAULT_CURRENCY = "USD"

        /**
         * Runs during class initialization, so the name list is handed over before any method here
         * executes.
         */
        init {
            val withEventNames: MutableList<String> = ArrayList()
            withEventNames.add("ecpm_user_ad_value_ac25_02")
            withEventNames.add("ecpm_user_ad_value_ac25_03")
            withEventNames.add("ecpm_user_ad_value_ac25_05")
            withEventNames.add("ecpm_user_ad_value_ac25_08")
            withEventNames.add("ecpm_user_ad_value_ac25_1")
            withEventNames.add("ecpm_user_ad_value_ac25_15")
            withEventNames.add("ecpm_user_ad_value_ac25_2")
            withEventNames.add("ecpm_user_ad_value_ac25_25")
            withEventNames.add("ecpm_user_ad_value_ac25_3")
            withEventNames.add("ecpm_user_ad_value_ac25_35")
            withEventNames.add("ecpm_user_ad_value_ac25_4")
            withEventNames.add("ecpm_user_ad_value_ac25_45")
            withEventNames.add("ecpm_user_ad_value_new")
            withEventNames.add("ecpm_user_ad_value_ac30_05_new")
            FirebaseEvent.y().w(EventControllerAlways(withEventNames))
        }

        @JvmStatic
        fun logEvent(eventName: String, bundle: Bundle?) {
            AmberLog.info("FAE_ECPM==>eventName:$eventName,bundle:$bundle")
        }

        @JvmStatic
        fun sendEvent(eventName: String) {
            val initialConfig = AmberAdSdk.getInstance().initialConfig
            // Only events sent through this method reach the interstitial listener. The listener
            // is called outside any try block, so an exception from it propagates and the event is
            // not sent.
            initialConfig?.getInterstitialListener()?.onEvent(eventName, null)
            sendEventWithBundle(eventName, null)
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun sendEventWithBundle(eventName: String, bundle: Bundle?) {
            val context = GlobalConfig.getInstance().globalContext
            try {
                // Sent twice, under type 4 and then type 16. A null bundle becomes a fresh empty
                // Bundle for each send, while logEvent still prints the original null. Any
                // Throwable is swallowed, and if the first send throws, the second send and the
                // log are skipped.
                StatisticalManager.getInstance().sendEvent(
                    context, 4, eventName, bundle ?: Bundle()
                )
                StatisticalManager.getInstance().sendEvent(
                    context, 16, eventName, bundle ?: Bundle()
                )
                logEvent(eventName, bundle)
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun sendPurchaseEvent(eventName: String, valueUSD: Double, currency: String?) {
            // The wrappers default precisionType to 0 and usePrefix to false, so EventReporter is
            // reached only by calling sendPurchaseEventFull with usePrefix true.
            sendPurchaseEventFull(eventName, valueUSD, currency, null, 0, false)
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun sendPurchaseEventWithParams(
            eventName: String,
            valueUSD: Double,
            currency: String?,
            params: HashMap<String, String>?
        ) {
            sendPurchaseEventFull(eventName, valueUSD, currency, params, 0, false)
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun sendPurchaseEventWithPrecision(
            eventName: String,
            valueUSD: Double,
            currency: String?,
            params: HashMap<String, String>?,
            precisionType: Int
        ) {
            sendPurchaseEventFull(eventName, valueUSD, currency, params, precisionType, false)
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun sendPurchaseEventFull(
            eventName: String,
            valueUSD: Double,
            currency: String?,
            params: HashMap<String, String>?,
            precisionType: Int,
            usePrefix: Boolean
        ) {
            val context = GlobalConfig.getInstance().globalContext
            val firebaseParams = Bundle()
            // The converted pair feeds both sinks: first becomes the value field and second the
            // currency field. This holds in the Bundle here and, when usePrefix is set, in the
            // params map.
            val finalCurrencyAndValue = AdValueEvents.convertCurrency(eventName, valueUSD, currency)
            firebaseParams.putDouble("value", finalCurrencyAndValue.first)
            firebaseParams.putString("currency", finalCurrencyAndValue.second)
            // When params is given, this is the caller's own map, so the usePrefix branch writes
            // value, currency and precision_type into it.
            val fbParams = params ?: LinkedHashMap()
            for (key in fbParams.keys) {
                var value = fbParams[key]
                // Values longer than 99 characters are cut to their first 98. For example, a
                // 120-character value keeps 98 characters and a 99-character value stays whole.
                // Null values are stored as null.
                if (value != null && value.length > 99) {
                    value = value.substring(0, 98)
                }
                firebaseParams.putString(key, value)
            }
            try {
                StatisticalManager.getInstance().sendEvent(
                    context,
                    4,
                    eventName,
                    firebaseParams
                )
                // Receives the unconverted valueUSD with DEFAULT_CURRENCY, whatever currency was
                // passed. This call and the log are skipped if the send above throws.
                FacebookEvent.z().h(
                    context,
                    BigDecimal.valueOf(valueUSD),
                    Currency.getInstance(DEFAULT_CURRENCY)
                )
                logEvent(eventName, firebaseParams)
            } catch (e: Exception) {
            }
            // Runs even when the sends above failed, since their exception was swallowed.
            if (usePrefix) {
                fbParams["value"] = finalCurrencyAndValue.first.toString()
                fbParams["currency"] = finalCurrencyAndValue.second
                fbParams["precision_type"] = precisionType.toString()
                try {
                    // Uses type 32 and sends the params map, with precision_type added, instead of
                    // the Bundle.
                    EventReporter.getInstance().sendEvent(
                        context, 32, eventName, fbParams
                    )
                } catch (ex: Exception) {
                }
            }
        }
    }
}
