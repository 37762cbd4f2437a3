/*
 * Lists the ad server choices, including automatic detection and none.
 */
package com.amazon.device.ads;

public enum AdServerType {
    AUTO_DETECT,
    MOPUB,
    DFP,
    CUSTOM,
    NONE
}
