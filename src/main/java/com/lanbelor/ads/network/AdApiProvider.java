/*
 * Lazily builds one shared Retrofit client and AmberAdApi, with 15-second connect and write
 * timeouts and a 30-second read timeout.
 */
package com.lanbelor.ads.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdApiProvider {
    public static Retrofit retrofit;
    /**
     * volatile makes the double-checked lock in getApi publish a fully built api to other threads.
     */
    public static volatile AmberAdApi api;

    public static AmberAdApi getApi(){
        if(api == null){
            synchronized (AdApiProvider.class){
                if(api == null){
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    retrofit = new Retrofit.Builder()
                            .client(client)
                            .baseUrl(UrlConfig.getInstance().getAdConfigUrl())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    api = retrofit.create(AmberAdApi.class);
                }
            }
        }
        return api;
    }
}
