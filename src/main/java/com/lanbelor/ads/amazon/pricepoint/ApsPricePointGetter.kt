/*
 * Looks up a price point by key in a JSON object of names to numbers. fetchPricePointAsync reads
 * the bundled asset file on a new thread and posts the result to the main thread.
 * readPricePointFromConfig parses the same shape from a remote config string instead.
 */
package com.lanbelor.ads.amazon.pricepoint

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.config.RemoteConfigHelper
import com.lanbelor.ads.utils.AmberLog
import java.io.InputStreamReader
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

object ApsPricePointGetter {

    private const val TAG = "ApsPricePointGetter-->"
    private const val PRICE_POINT_FILE = "aps_price_points.json"
    private const val CONFIG_KEY = "_lib_ad_aps_price_points"

    /**
     * 获取对应id的pricepoint，会在子线程中读取Assets中的pricepoint，读取到后会回调到主线程
     * @param pricePoint PricePoint key
     * @param callback 获取的PricePoint的回调
     */
    @JvmStatic
    fun fetchPricePointAsync(pricePoint: String, callback: (price: Double?) -> Unit) {
        // Each call starts its own thread, so the asset is opened and parsed again per call.
        thread {
            val price = readPricePointFromAssets(pricePoint)

            AmberLog.debug("ApsPricePointGetter--> get PricePoint $pricePoint: $price")
            // Posting through a main-looper Handler makes the callback run on the main thread
            // whatever thread called in; it receives null when there is no context or the key is
            // absent.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                callback(price)
            }
        }
    }

    /**
     * 从Assets中获取pricepoint
     */
    @JvmStatic
    private fun readPricePointFromAssets(id: String): Double? {
        // Without an SDK context this returns null before opening any asset.
        val context = AmberAdSdk.getInstance().context ?: return null
        val inputStream = context.assets.open(PRICE_POINT_FILE)
        val inputStreamReader = InputStreamReader(inputStream)

        val json = Gson()

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
        // String-to-Double map and every JSON number becomes a Double.
        val type = object : TypeToken<HashMap<String, Double>>() {}.type

        // use closes the reader, and with it the asset stream, even if parsing throws; with {"p1":
        // 0.5}, id "p1" gives 0.5 and "p2" gives null.
        val pricePoints: Map<String, Double> = inputStreamReader.use { json.fromJson<Map<String, Double>>(it, type) }
        return pricePoints[id]
    }
    /**
     * 从Config中获取pricepoint
     */
    @JvmStatic
    private fun readPricePointFromConfig(id: String): Double? {
        // The config value is expected to hold the same JSON object shape as the asset file.
        val configString = RemoteConfigHelper.getString(CONFIG_KEY)
        val json = Gson()
        val type = object : TypeToken<HashMap<String, Double>>() {}.type
        val pricePoints: MutableMap<String, Double> = json.fromJson(configString, type)
        return pricePoints[id]
    }
}
