package com.lanbelor.ads.common;

/**
 * All keys of ad setting extra
 *
 */
public class AdExtrasKeys {
    /**
     * Ad setting extra key to tells the placement ID in string
     */
    public static final String PLACEMENT_ID_KEY = "ad_extras_key_placement_id";

    /**
     * Ad setting extra key to tells application ID in string
     */
    public static final String APP_ID_KEY = "ad_extras_key_app_id";

    /**
     * Ad setting extra key to tells the unit ID in string
     */
    public static final String UNIT_ID_KEY = "ad_extras_key_unit_id";
}
