/*
 * Ratio options that also carry an on/off flag, set through the builder.
 */
package com.lanbelor.ads.ad.options;

import androidx.annotation.Nullable;

public class EnabledRatioOptions extends AdOptions {

    /**
     * AdOptions.getRatio reads only ratios, so this flag has no effect on the computed ratio.
     */
    public final boolean enabled;
    @Nullable
    public final double[] ratios;

    public EnabledRatioOptions(final EnabledRatioOptionsBuilder builder){
        super(builder);
        enabled = builder.enabled;
        ratios = builder.ratios;
    }

    //************************************************ builder ***********************************************//
    public static final class EnabledRatioOptionsBuilder extends AdOptionsBuilder<EnabledRatioOptionsBuilder> {
        @Nullable
        public double[] ratios;
        /**
         * Stays false unless setEnabled is called before build.
         */
        public boolean enabled = false;

        public EnabledRatioOptionsBuilder setRatios(@Nullable final double[] ratios) { this.ratios = ratios;return this;
        }

        @Override
        public final EnabledRatioOptions build() {
            return new EnabledRatioOptions(this);
        }

        public EnabledRatioOptionsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

}
