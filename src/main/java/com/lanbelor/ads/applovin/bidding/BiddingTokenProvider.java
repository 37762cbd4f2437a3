package com.lanbelor.ads.applovin.bidding;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.task.TaskCallback;
import com.lanbelor.ads.utils.AmberLog;

/**
 * Fetches the AppLovin bid token and keeps the last one; a request hands back the token it got.
 */
public class BiddingTokenProvider {

    @Nullable
    private volatile String token;

    @Nullable
    public String getToken() {
        return token;
    }

    public void requestToken(@Nullable TaskCallback<String> callback) {
        String result = null;
        try {
            Context context = AmberAdSdk.getInstance().getContext();
            result = AppLovinSdk.getInstance(context).getAdService().getBidToken();
        } catch (Exception e) {
            AmberLog.warning("AppLovin bid token failed: " + e);
        }
        if (!TextUtils.isEmpty(result)) {
            token = result;
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
