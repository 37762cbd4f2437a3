/*
 * Routes ad analytics events through sendEventWithOptions, which records the name with
 * AdEventTracker, forwards name, bundle, event type and a prefix flag to StatisticalManager with
 * the global context, then logs them. The typed wrappers pass false for the flag and the Untyped
 * wrappers pass true.
 */
package com.lanbelor.ads.utils

import android.os.Bundle
import android.text.TextUtils
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager

class AdEvents {
    companion object {

        /**
         * Event type passed by each wrapper that takes no eventType argument.
         */
        const val DEFAULT_EVENT_TYPE = 4
        const val EXTRA_EVENT_TYPE = 16

        @JvmStatic
        fun logEvent(eventName: String, bundle: Bundle?) {
            AmberLog.info("AdEventTools==>eventName:$eventName,bundle:$bundle")
        }

        /*******广告事件统计******/
        @JvmStatic
        fun sendEvent(eventName: String) {
            sendTypedEvent(eventName, null, DEFAULT_EVENT_TYPE)
        }

        @JvmStatic
        fun sendEventWithBundle(eventName: String, bundle: Bundle?) {
            sendTypedEvent(eventName, bundle, DEFAULT_EVENT_TYPE)
        }

        @JvmStatic
        fun sendTypedEvent(eventName: String, bundle: Bundle?, eventType: Int) {
            // Every typed variant ends here, so usePrefix is false for sendEvent,
            // sendEventWithBundle and this method.
            sendEventWithOptions(eventName, bundle, eventType, false)
        }

        @JvmStatic
        fun sendUntypedEvent(eventName: String) {
            sendEventWithOptions(eventName, null, DEFAULT_EVENT_TYPE, true)
        }

        @JvmStatic
        fun sendUntypedEventWithBundle(eventName: String, bundle: Bundle?) {
            sendEventWithOptions(eventName, bundle, DEFAULT_EVENT_TYPE, true)
        }

        @JvmStatic
        fun sendUntypedTypedEvent(eventName: String, bundle: Bundle?, eventType: Int) {
            sendEventWithOptions(eventName, bundle, eventType, true)
        }

        /**
         * 直接发送带有可选标志的事件
         *
         * @param eventName   标准事件名称
         * @param bundle     事件 params
         * @param eventType   事件发送类型
         * @param usePrefix   传给 StatisticalManager 的标志
         */
        @JvmStatic
        fun sendEventWithOptions(eventName: String, bundle: Bundle?, eventType: Int, usePrefix: Boolean) {
            // Nothing is caught, so a failure while tracking or sending reaches the caller and
            // skips the later steps, including the log line.
            AdEventTracker.trackEvent(eventName)
            val context = GlobalConfig.getInstance().globalContext
            StatisticalManager.getInstance().sendEvent(context, eventType, usePrefix, eventName, bundle)
            logEvent(eventName, bundle)
        }

        @JvmStatic
        fun putBundleString(bundle: Bundle?, key: String?, value: String?) {
            // Writes only when key and value are non-empty and bundle is non-null; otherwise the
            // call does nothing, so an empty value leaves any existing entry for key untouched.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && bundle != null) {
                bundle.putString(key, value)
            }
        }
    }
}
