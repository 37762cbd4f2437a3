/*
 * Gson-mapped top-level response holding a status string, an integer error number and the
 * configuration payload found under the "data" key. It only stores and returns these values; the
 * public fields and the getters and setters reach the same data, and toString prints all three for
 * logging.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdRequestData {

    @SerializedName("status")
    public String status;

    @SerializedName("errno")
    public int errno;

    @SerializedName("data")
    public ConfigureData configure;

    public ConfigureData getConfigure() {
        return configure;
    }

    public int getErrno() {
        return errno;
    }

    public String getStatus() {
        return status;
    }

    public void setConfigure(ConfigureData configure) {
        this.configure = configure;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "AdRequestData{" +
                "status='" + status + '\'' +
                ", errno=" + errno +
                ", configure=" + configure +
                '}';
    }
}
