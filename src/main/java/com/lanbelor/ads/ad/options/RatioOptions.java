/*
 * Options carrying an optional per-index ratios array, read by AdOptions.getRatio and convertible
 * through ConvertibleRatioOptions.
 */
package com.lanbelor.ads.ad.options;

import androidx.annotation.Nullable;

public class RatioOptions extends AdOptions {
    @Nullable
    public final double[] ratios;
    public RatioOptions(final RatioOptionsBuilder builder){
        super(builder);
        ratios = builder.ratios;
    }

    //************************************************ builder ***********************************************//
    public static final class RatioOptionsBuilder extends AdOptionsBuilder<RatioOptionsBuilder> {
        @Nullable
        public double[] ratios;

        /**
         * A null array makes getRatio fall back to the global factors.
         */
        public RatioOptionsBuilder setRatios(@Nullable final double[] ratios) { this.ratios = ratios;return this;
        }

        @Override
        public final RatioOptions build() {
            return new RatioOptions(this);
        }
    }
}
