/*
 * Config carrying one extra int, with builders that fix the ad type to 2 and options read as
 * RatioOptions.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.options.RatioOptions;

public class IntExtraConfig extends BaseAdConfig {

    public final int extraInt;

    public IntExtraConfig(Builder builder) {
        super(builder);
        this.extraInt = Builder.getExtraInt(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies extraInt from another IntExtraConfig and leaves it 0 for a DefaultConfig. Any other
     * config type, such as a NativeConfig, throws IllegalArgumentException.
     */
    public static Builder toBuilder(@NonNull BaseAdConfig config) {
        Builder builder = new Builder(config);
        if (config instanceof IntExtraConfig) {
            builder.setExtraInt(((IntExtraConfig) config).extraInt);
        } else if (!(config instanceof DefaultConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    public RatioOptions getOptions() {
        // Throws ClassCastException if options hold an unrelated type.
        return (RatioOptions) options;
    }

    public static final class Builder extends ConfigBuilder<Builder, IntExtraConfig> {

        public int extraInt;

        public Builder() {
            // The type is forced to 2 in both constructors, so a copied config's own type is not
            // kept.
            this.setAdTypeId(2);
        }

        public Builder(@NonNull BaseAdConfig config) {
            super(config);
            this.setAdTypeId(2);
        }

        public static int getExtraInt(Builder builder) {
            return builder.extraInt;
        }

        public Builder setExtraInt(int extraInt) {
            this.extraInt = extraInt;
            return this;
        }

        @Override
        public IntExtraConfig build() {
            return new IntExtraConfig(this);
        }
    }
}
