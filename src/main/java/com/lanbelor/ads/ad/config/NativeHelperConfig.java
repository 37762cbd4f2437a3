/*
 * Config carrying a NativeAdStyle, with builders that fix the ad type to 1 and options read as
 * SimpleRatioOptions.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.options.SimpleRatioOptions;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

public class NativeHelperConfig extends BaseAdConfig {

    @NonNull
    public final NativeAdStyle nativeHelper;

    public NativeHelperConfig(Builder builder) {
        super(builder);
        this.nativeHelper = Builder.getNativeHelper(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the style from another NativeHelperConfig, while a DefaultConfig source leaves
     * nativeHelper null. Any other type, NativeConfig included, throws IllegalArgumentException.
     */
    public static Builder toBuilder(@NonNull BaseAdConfig config) {
        Builder builder = new Builder(config);
        if (config instanceof NativeHelperConfig) {
            builder.setNativeHelper(((NativeHelperConfig) config).nativeHelper);
        } else if (!(config instanceof DefaultConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    public SimpleRatioOptions getOptions() {
        // Throws ClassCastException if options hold an unrelated type.
        return (SimpleRatioOptions) options;
    }

    public static final class Builder extends ConfigBuilder<Builder, NativeHelperConfig> {

        @NonNull
        public NativeAdStyle nativeHelper;

        public Builder() {
            // The type is forced to 1 in both constructors, so a copied config's own type is not
            // kept.
            this.setAdTypeId(1);
        }

        public Builder(@NonNull BaseAdConfig config) {
            super(config);
            this.setAdTypeId(1);
        }

        public static NativeAdStyle getNativeHelper(Builder builder) {
            return builder.nativeHelper;
        }

        public Builder setNativeHelper(NativeAdStyle helper) {
            this.nativeHelper = helper;
            return this;
        }

        @Override
        public NativeHelperConfig build() {
            return new NativeHelperConfig(this);
        }
    }
}
