/*
 * Holds the log prefix constant shared within the openad package.
 */
package com.lanbelor.ads.admob.openad

const val TAG = "AdMobOpenAd"
