package com.lanbelor.ads.value;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.base.BaseAd;
import com.lanbelor.ads.ad.core.AdInfo;

/**
 * On an impression, queues the ad's eCPM for the v1 eCPM upload; ads without a positive eCPM are
 * skipped.
 */
public class EcpmReporter {

    public static void resolveEcpm(@NonNull AdInfo ad) {
        if (!(ad instanceof BaseAd)) {
            return;
        }
        double ecpm = ((BaseAd) ad).getValidEcpm();
        if (ecpm > 0) {
            EcpmUploadTask.getInstance().addEcpm(ad, ecpm);
        }
    }
}
