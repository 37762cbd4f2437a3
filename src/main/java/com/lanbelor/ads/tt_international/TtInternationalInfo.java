/*
 * Constants for the tt_international adapter: its name, two version codes, and the meta-data key
 * for its priority.
 */
package com.lanbelor.ads.tt_international;

public class TtInternationalInfo {

    public static final String NAME = "tt_international";

    public static final int ADAPTER_VERSION_CODE = 50021;

    public static final int SDK_VERSION_CODE = 50043;

    /**
     * The sdk version meta data name.
     */
    public static final String VERSION_CODE_KEY = "LIB_AD_TT_INTERNATIONAL_VERSION_CODE";
}
