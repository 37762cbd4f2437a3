/*
 * Reports ad impression durations as analytics events and keeps pending ones in SharedPreferences
 * until sent. One singleton owns a HandlerThread, and every preference read and write runs in
 * StoreHandler on that thread, in the order the messages were queued. Creating the singleton first
 * queues a pass that sends every stored event and clears the file. recordImpression either queues
 * a save of the event, or queues removal of its id and sends it at once. Each event is merged with
 * common params and sent to two reporters.
 */
package com.lanbelor.ads.analytics

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager
import com.google.gson.Gson
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.statistical.EventReporter
import kotlin.jvm.JvmStatic

/**
 * Responsible for saving ad impression event info locally, and send them when necessary.
 */
class ImpressionDurationTracker private constructor() {
    private val mContext = GlobalConfig.getInstance().globalContext
    private var preferences: SharedPreferences =
        mContext.getSharedPreferences(ImpressionTrackerConstants.PREFS_NAME, Context.MODE_PRIVATE)
    private val handlerThread: HandlerThread
    private val handler: Handler

    init {
        // A dedicated thread keeps the synchronous commit() writes off the caller's thread.
        handlerThread = HandlerThread("AdImpressionDurationTracker")
        handlerThread.start()
        handler = StoreHandler(handlerThread.looper)
        // Queued before anything else, so events stored earlier are sent and cleared before any
        // save or remove from this instance is handled.
        handler.sendEmptyMessage(ImpressionTrackerConstants.MSG_SEND_STORED)
    }

    fun recordImpression(ad: AdInfo, impressionDuration: Long, noStore: Boolean) {
        // Durations of zero or less are dropped, with nothing saved or sent.
        if (impressionDuration <= 0) return
        val eventInfo = ImpressionEventInfo.fromAd(ad, impressionDuration)
        // The remove deletes any entry an earlier save stored under the same id, so the event is
        // not sent a second time from storage on the next start.
        if (noStore) {
            val message = Message.obtain()
            message.what = ImpressionTrackerConstants.MSG_REMOVE
            message.obj = eventInfo.id
            handler.sendMessage(message)

            val args = eventInfo.toMap()
            // Sent right away on the calling thread, not through the handler.
            sendEvent4(mContext, args)
        } else {
            // Save the event info to disk.
            val message = Message.obtain()
            message.what = ImpressionTrackerConstants.MSG_SAVE
            message.obj = eventInfo
            handler.sendMessage(message)
        }
    }

    fun flush() {
    }

    private inner class StoreHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                ImpressionTrackerConstants.MSG_SEND_STORED -> {
                    // Only String values are passed on as JSON; any other value becomes null and
                    // sendFromJson skips it.
                    val all = preferences.all ?: return
                    for (entry in all) {
                        sendFromJson(mContext, entry.value as? String)
                    }
                    // Cleared only after the loop has tried every entry, including ones that
                    // failed to parse.
                    if (all.isNotEmpty()) {
                        preferences.edit().clear().commit()
                    }
                }

                ImpressionTrackerConstants.MSG_REMOVE -> {
                    val uniqueID = msg.obj.toString()
                    // remove msg
                    preferences.edit().remove(uniqueID).commit()
                }

                ImpressionTrackerConstants.MSG_SAVE -> {
                    val eventInfo = msg.obj as ImpressionEventInfo
                    // save info to disk
                    preferences.edit().putString(eventInfo.id, eventInfo.toJson()).commit()
                }
            }
        }
    }

    companion object {
        @Volatile
        private var instance: ImpressionDurationTracker? = null

        @JvmStatic
        fun getInstance(): ImpressionDurationTracker {
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                val tracker = ImpressionDurationTracker()
                instance = tracker
                return tracker
            }
        }

        @JvmStatic
        private fun sendFromJson(context: Context, json: String?) {
            if (json == null) return
            try {
                @Suppress("UNCHECKED_CAST")
                val map = Gson().fromJson(json, Map::class.java) as? MutableMap<String, String?>
                map?.let {
                    sendEvent4(context, it)
                }
            } catch (_: Exception) {
            }
        }

        /**
         * log4 event
         */
        @JvmStatic
        fun sendEvent4(context: Context, args: Map<String, String?>?) {
            // Common params go in first, so a key also present in args takes the value from args.
            val mergedEventMap: MutableMap<String?, String?> =
                AnalyticsParams.getCommonParams(context)
            if (args != null) {
                mergedEventMap.putAll(args)
            }
            // Both reporters get the same merged map under the same event name.
            StatisticalManager.getInstance().sendEvent(
                context,
                16,
                "_ad_impression_duration",
                mergedEventMap
            )
            EventReporter.getInstance().sendEvent(
                context,
                32,
                "_ad_impression_duration",
                mergedEventMap
            )
        }
    }
}
