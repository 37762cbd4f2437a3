package com.lanbelor.ads.network;

import com.lanbelor.ads.data.AdRequestData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The ad server at the ad config domain (domain 0).
 */
public interface AmberAdApi {

    /**
     * The app's ad units with their ordered platform chains.
     */
    @GET("adsort.php")
    Call<AdRequestData> getAdSort(@QueryMap Map<String, String> params);
}
