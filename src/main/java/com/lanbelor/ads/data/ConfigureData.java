/*
 * Gson-mapped configuration payload: an integer app ID, a list of ControllerData entries, the
 * country string given for the request IP, and a free-form config section. That section is kept as
 * a raw Gson JsonObject, so its keys need no fixed Java type. The class only stores values, and
 * toString leaves out the config object.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;

@Keep
public class ConfigureData {

    @SerializedName("app_id")
    public int appid;

    @SerializedName("controller")
    public List<ControllerData> controller;

    @SerializedName("ip_country")
    public String ipCountry;

    /**
     * Left unparsed. Readers go through the JsonObject API and get null when the key is absent
     * from the JSON.
     */
    @SerializedName("config")
    public JsonObject config;

    public int getAppid() {
        return appid;
    }

    public JsonObject getConfig() {
        return config;
    }

    public List<ControllerData> getController() {
        return controller;
    }

    public String getIpCountry() {
        return ipCountry;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public void setController(List<ControllerData> controller) {
        this.controller = controller;
    }

    public void setIpCountry(String ipCountry) {
        this.ipCountry = ipCountry;
    }

    @Override
    public String toString() {
        return "ConfigureData{" +
                "appid=" + appid +
                ", controller=" + controller +
                ", ipCountry='" + ipCountry + '\'' +
                '}';
    }
}
