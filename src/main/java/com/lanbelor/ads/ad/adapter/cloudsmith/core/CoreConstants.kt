/*
 * Level value meaning the default AdMob selection, not a stored window.
 */
@file:JvmName("CoreConstants")

package com.lanbelor.ads.ad.adapter.cloudsmith.core

const val NO_INDEX = -1
