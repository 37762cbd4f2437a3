/*
 * Options with the same shape as RatioOptions but a distinct type; ConvertibleRatioOptions
 * converts between the two.
 */
package com.lanbelor.ads.ad.options;

import androidx.annotation.Nullable;

public class SimpleRatioOptions extends AdOptions {
    @Nullable
    public final double[] ratios;
    public SimpleRatioOptions(final SimpleRatioOptionsBuilder builder){
        super(builder);
        ratios = builder.ratios;
    }

    //************************************************ builder ***********************************************//
    public static final class SimpleRatioOptionsBuilder extends AdOptionsBuilder<SimpleRatioOptionsBuilder> {
        @Nullable
        public double[] ratios;
        /**
         * A null array makes getRatio fall back to the global factors; a short array yields 1 past
         * its end.
         */
        public SimpleRatioOptionsBuilder setRatios(@Nullable final double[] ratios) { this.ratios = ratios;return this;
        }
        @Override
        public final SimpleRatioOptions build() {
            return new SimpleRatioOptions(this);
        }
    }

}
