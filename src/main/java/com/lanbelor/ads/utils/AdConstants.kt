/*
 * Holds shared ad constants: two float sizes and two key names.
 */
package com.lanbelor.ads.utils

/**
 * 广告中定义的一些常量
 */
object AdConstants {
    const val smallSize = 52f
    const val largeSize = 252f

    const val adIdKey = "lib_ad_id"

    const val firebaseIdKey = "lib_firebase_id"
}
