/*
 * Gson-mapped test settings stored as strings and converted when read. The flag is true only for
 * the exact text "1", and the delay is parsed as a long that never goes below zero.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanbelor.ads.constant.AdSdkConstants;

import java.io.Serializable;

@Keep
public class TestForceConfig implements Serializable {

    @SerializedName("force_load_success_to_failure")
    public String forceLoadSuccess2Failure;

    @SerializedName("force_load_success_delay")
    public String forceLoadSuccessDelay;

    public boolean getForceLoadSuccess2Failure() {
        return AdSdkConstants.VALUE_ONE.equals(forceLoadSuccess2Failure);
    }

    public long getForceLoadSuccessDelay() {
        // Null or non-numeric text leaves 0, and negative values are clamped to 0. So "-200" and
        // "abc" both return 0, while "500" returns 500.
        long delay = 0;
        try {
            delay = Long.parseLong(forceLoadSuccessDelay);
        } catch (Exception ignore) {
        }
        if (delay < 0) {
            delay = 0;
        }
        return delay;
    }

    public void setForceLoadSuccess2Failure(String forceLoadSuccess2Failure) {
        this.forceLoadSuccess2Failure = forceLoadSuccess2Failure;
    }

    public void setForceLoadSuccessDelay(String forceLoadSuccessDelay) {
        this.forceLoadSuccessDelay = forceLoadSuccessDelay;
    }
}
