package com.lanbelor.ads.ad.core

/**
 * Package-level log prefix for every file in com.lanbelor.ads.ad.core.
 */
const val TAG = "ReuseDiscardAdCore"
