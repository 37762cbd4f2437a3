/*
 * Config whose builders fix the ad type to 3, also when copied from another config, and whose
 * options are read as EnabledRatioOptions. toBuilder accepts any BaseAdConfig, copying its base
 * fields and then overwriting the type.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.options.EnabledRatioOptions;

public class CustomOptionsConfig extends BaseAdConfig {

    public CustomOptionsConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder toBuilder(@NonNull BaseAdConfig config) {
        return new Builder(config);
    }

    public EnabledRatioOptions getOptions() {
        // Throws ClassCastException if options hold an unrelated type.
        return (EnabledRatioOptions) options;
    }

    public static final class Builder extends ConfigBuilder<Builder, CustomOptionsConfig> {

        public Builder() {
            this.setAdTypeId(3);
        }

        public Builder(@NonNull BaseAdConfig config) {
            super(config);
            this.setAdTypeId(3);
        }

        @Override
        public CustomOptionsConfig build() {
            return new CustomOptionsConfig(this);
        }
    }
}
