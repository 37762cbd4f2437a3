package com.lanbelor.ads.utils;

import androidx.annotation.NonNull;

import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.statistical.firebase.extra.EventControllerAlways;
import com.lanbelor.ads.utils.statistical.AllowListEventController;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the Firebase event controllers once, when the class is first loaded.
 */
public class AdEventTracker {

    @NonNull
    public final static AllowListEventController statistics;

    static {
        statistics = new AllowListEventController();
        // These fixed names go to an EventControllerAlways. Names added later through trackEvent
        // go to the statistics allow-list, which is registered second.
        List<String> otherEvents = Arrays.asList("bi_ad_impression", "bi_ad_click", "avazu_api_ad_click",
                "ecpm_user_ad_total_value_enough", "ecpm_user_ad_total_value_high", "remoteconfig_arrive_tag",
                "ecpm_user_ad_value_ac30_new", "ecpm_user_ad_imp_ac30_new", "bi_ad_bid_imp", "bi_ad_bid_click",
                "lib_ad_request", "lib_ad_fill", "lib_ad_fail", "lib_ad_show", "lib_ad_click",
                "lib_ad_close", "lib_ad_call_return", "lib_ad_fot", "lib_ad_config_result",
                "ad_cache_put", "ad_cache_get");
        FirebaseEvent.getInstance().addEventController(new EventControllerAlways(otherEvents));
        FirebaseEvent.getInstance().addEventController(statistics);
    }

    /**
     * Forces this class to load so that the static registration runs.
     */
    public static void setup() {
    }

    /**
     * Add Allowed Event Yourself.
     */
    public static void trackEvent(@NonNull String eventName) {
        // The first call also loads the class, which runs the static registration before the name
        // is added.
        statistics.addAllowedEvent(eventName);
    }
}
