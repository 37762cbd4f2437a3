/*
 * Holds per-ad options built through a self-typed builder, and works out a price ratio for a given
 * index. getRatio takes the ratios array from whichever of the four ratio option types it
 * receives. It then falls back to the SDK's global bidding eCPM factors, and finally to 1. Every
 * subclass passes its builder to the base constructor, which copies the neighboring content URLs.
 */
package com.lanbelor.ads.ad.options;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AmberLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AdOptions {

    public List<String> neighboringContentUrls = new ArrayList<>();

    /**
     * A null builder list leaves the list empty, and null or empty entries are dropped, so {"a",
     * "", null} keeps only "a".
     */
    public AdOptions(AdOptionsBuilder builder) {
        List<String> urls = builder.neighboringContentUrls;
        if (urls != null) {
            for (String url: urls) {
                if (!TextUtils.isEmpty(url)) {
                    neighboringContentUrls.add(url);
                }
            }
        }
    }

    //************************************** static method ****************************************//
    public static double getRatio(@Nullable AdOptions options, int index) {
        double ratio = -1d;
        if (options instanceof SimpleRatioOptions) {
            ratio = getRatioAt(((SimpleRatioOptions) options).ratios, index);
        } else if (options instanceof RatioOptions) {
            ratio = getRatioAt(((RatioOptions) options).ratios, index);
        } else if (options instanceof EnabledRatioOptions) {
            ratio = getRatioAt(((EnabledRatioOptions) options).ratios, index);
        } else if (options instanceof ConvertibleRatioOptions) {
            ratio = getRatioAt(((ConvertibleRatioOptions) options).ratios, index);
        }
        // Reached when options is null, carries no ratio array, or the picked value is negative.
        // An out-of-range index with a non-null array already yields 1 and never gets here.
        // Example: ratios null, global factors {0.9, 1.1}, index 1 gives 1.1.
        if (ratio < 0d) {
            double[] ratios = AmberAdSdk.getInstance().getGlobalConfig().getBiddingEcpmFactors();
            if (ratios != null && ratios.length > index) {
                ratio = ratios[index];
            }
        }
        // A zero ratio is kept; only a negative result becomes 1.
        return ratio < 0 ? 1 : ratio;
    }
    public static double getRatioAt(@Nullable double[] ratios, int index) {
        if (ratios == null) {
            return -1d;
        }
        // For ratios {0.8, 1.2}, index 1 gives 1.2 and index 2 gives 1. A null array gives -1,
        // which getRatio treats as no ratio.
        return ratios.length <= index ? 1 : ratios[index];
    }
    public List<String> getNeighboringContentUrls() { return neighboringContentUrls; }
    //************************************************ builder ***********************************************//
    public static abstract class AdOptionsBuilder<T extends AdOptionsBuilder> {
        public List<String> neighboringContentUrls;
        public T setNeighboringContentUrls(List<String> urls) {
            this.neighboringContentUrls = urls;
            AmberLog.info("neighboringContentUrls : " + urls);
            // The unchecked cast returns the concrete builder type, so a subclass setter such as
            // setRatios can follow in the same chain.
            return (T) this;
        }
        public abstract AdOptions build();
    }

}
