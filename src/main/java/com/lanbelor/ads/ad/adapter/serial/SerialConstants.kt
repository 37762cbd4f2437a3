package com.lanbelor.ads.ad.adapter.serial

// Constants for serial strategies.
const val TAG: String = "SerialHeadTail"
