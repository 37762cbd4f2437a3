/*
 * Shared AdMob helpers for this library. They compute the adaptive banner size from the screen
 * width, report revenue by adding ad identity fields to the global analytics parameters, and build
 * AdRequests. A request carries the non-personalized flag when personalization is off, and in test
 * mode it takes up to four content URLs from the ad options.
 */
package com.lanbelor.ads.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.admob.value.AdValueTracker;
import com.lanbelor.ads.admob.value.AdValueTracker2;
import com.lanbelor.ads.analytics.AnalyticsParams;
import com.lanbelor.ads.utils.AmberLog;

import java.util.HashMap;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdmobUtils {

    /**
     * Calculate the adaptive banner size for Admob banner.
     */
    public static AdSize getAdaptiveBannerSize(Context context) {
        // Prefers the default display's metrics from WindowManager, and falls back to the
        // resources' metrics when the service is missing.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }

        // Calculate the width of admob adaptive ad size.
        float widthDp = metrics.widthPixels / metrics.density;
        // AdMob picks the height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) widthDp);
    }

    @SuppressLint("MissingPermission")
    public static void reportAdValue(@NonNull AbstractAd ad, AdValue adValue) {
        // A null value is ignored: nothing is tracked or logged.
        if (adValue == null) {
            return;
        }

        // The value goes to AdValueTracker first, then to the full pingback below along with the
        // ad's placement, platform, step and load method.
        AdValueTracker.getInstance().onAdValue(adValue);

        HashMap<String, String> params = AnalyticsParams.getGlobalParams();
        // Admob ad style
        params.put("ad_style", ad.getAdTypeName());
        params.put("ad_platform", String.valueOf(ad.getAdPlatformId()));
        params.put("ad_amber_app_id", ad.getAmberAppId());
        params.put("ad_unit_id", ad.getAmberPlacementId());
        params.put("ad_placement_id", ad.getAdPlacement());
        params.put("ad_step", String.valueOf(ad.getAdStep()));
        params.put("ad_load_method", ad.getAdConfig().originLoadMethod);

        // Logged as micros, with its currency and precision type, under the admob_value_pingback
        // event.
        AdValueTracker2.logValueFull("admob_value_pingback", adValue.getValueMicros(),
                adValue.getCurrencyCode(), params, adValue.getPrecisionType(), true);
    }

    /**
     * Build Admob AdRequest
     *
     * @param isPersonalizedEnabled Whether personalized ads is open.
     * @return AdRequest
     */
    public static AdRequest buildAdRequest(boolean isPersonalizedEnabled, @Nullable AdOptions options) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Personalized
        if (!isPersonalizedEnabled) {
            Bundle extras = new Bundle();
            // npa set to "1" is AdMob's network extra for non-personalized ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Set url for ad testing
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Content URLs are set only in test mode, and only when the options and their URL list
            // are non-null and non-empty.
            if (options != null) {
                List<String> list = options.getNeighboringContentUrls();
                if (list != null) {
                    int length = list.size();
                    if (length > 0) {
                        // One URL goes to setContentUrl. Two or more go to
                        // setNeighboringContentUrls, capped at four, e.g. six URLs give indices 0
                        // to 3.
                        if (length == 1) {
                            String url = list.get(0);
                            AmberLog.info("setContentUrl : " + url);
                            builder.setContentUrl(url);
                        } else {
                            int end = Math.min(length, 4);
                            List<String> subList = list.subList(0, end);
                            AmberLog.info("setNeighboringContentUrls : " + subList);
                            builder.setNeighboringContentUrls(subList);
                        }
                    }
                }
            }
        }

        // Build
        return builder.build();
    }
}
