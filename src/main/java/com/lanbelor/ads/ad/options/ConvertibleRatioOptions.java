/*
 * Ratio options that act as a bridge between SimpleRatioOptions and RatioOptions. from wraps
 * either type into this one, and toRatioOptions or toSimpleRatioOptions turns it back. Each
 * conversion builds a new instance carrying the same ratios array and neighboring content URLs.
 */
package com.lanbelor.ads.ad.options;

import androidx.annotation.Nullable;

public class ConvertibleRatioOptions extends AdOptions{
    @Nullable
    public final double[] ratios;
    public ConvertibleRatioOptions(final ConvertibleRatioOptionsBuilder builder){
        super(builder);
        // Assigns the builder's array reference, so the options and the builder share one array.
        ratios = builder.ratios;
    }

    //************************************************ builder ***********************************************//
    public static final class ConvertibleRatioOptionsBuilder extends AdOptionsBuilder<ConvertibleRatioOptionsBuilder> {
        @Nullable
        public double[] ratios;

        public ConvertibleRatioOptionsBuilder setRatios(@Nullable final double[] ratios) { this.ratios = ratios;return this;
        }

        @Override
        public final ConvertibleRatioOptions build() {
            return new ConvertibleRatioOptions(this);
        }
    }

    @Nullable
    public static ConvertibleRatioOptions from(@Nullable AdOptions options) {
        if (options instanceof SimpleRatioOptions) {
            return new ConvertibleRatioOptionsBuilder()
                    .setRatios(((SimpleRatioOptions) options).ratios)
                    .setNeighboringContentUrls(options.getNeighboringContentUrls())
                    .build();
        } else if (options instanceof RatioOptions) {
            return new ConvertibleRatioOptionsBuilder()
                    .setRatios(((RatioOptions) options).ratios)
                    .setNeighboringContentUrls(options.getNeighboringContentUrls())
                    .build();
        } else if (options instanceof ConvertibleRatioOptions) {
            return (ConvertibleRatioOptions) options;
        } else {
            return null;
        }
    }

    @Nullable
    public static RatioOptions toRatioOptions(ConvertibleRatioOptions options) {
        // Example: from(simple) followed by toRatioOptions yields RatioOptions with the same
        // ratios array. A null argument gives null.
        return options != null ? new RatioOptions.RatioOptionsBuilder()
                .setRatios(options.ratios)
                .setNeighboringContentUrls(options.getNeighboringContentUrls())
                .build() : null;
    }

    @Nullable
    public static SimpleRatioOptions toSimpleRatioOptions(ConvertibleRatioOptions options) {
        return options != null ? new SimpleRatioOptions.SimpleRatioOptionsBuilder()
                .setRatios(options.ratios)
                .setNeighboringContentUrls(options.getNeighboringContentUrls())
                .build() : null;
    }
}
