/*
 * Config whose builders fix the ad type to 4, also when copied from another config, and whose
 * options are read as BaseOptions. toBuilder accepts any BaseAdConfig, copying its base fields and
 * then overwriting the type.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.options.BaseOptions;

public class BasicOptionsConfig extends BaseAdConfig {

    public BasicOptionsConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder toBuilder(@NonNull BaseAdConfig config) {
        return new Builder(config);
    }

    public BaseOptions getOptions() {
        // Throws ClassCastException if options hold an unrelated type.
        return (BaseOptions) options;
    }

    public static final class Builder extends ConfigBuilder<Builder, BasicOptionsConfig> {

        public Builder() {
            this.setAdTypeId(4);
        }

        public Builder(@NonNull BaseAdConfig config) {
            super(config);
            this.setAdTypeId(4);
        }

        @Override
        public BasicOptionsConfig build() {
            return new BasicOptionsConfig(this);
        }
    }
}
