/*
 * Gson-mapped, Serializable holder for a single eCPM value kept as text. AdData.getEcpm parses it
 * into a double and returns -1.0 when it is missing or not numeric.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ExtraData implements Serializable {

    @SerializedName("ecpm")
    public String ecpm;

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String toString() {
        return "ExtraData{" +
                "ecpm='" + ecpm + '\'' +
                '}';
    }
}
