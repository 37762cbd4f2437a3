/*
 * Native ad config holding a NativeAdStyle and an extra int, with builders that fix the ad type to
 * 5. toBuilder accepts any BaseAdConfig. It converts the source options to
 * ConvertibleRatioOptions, then copies the style, the int or both from the three config types it
 * recognises, leaving the rest at their defaults.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.options.ConvertibleRatioOptions;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

public class NativeConfig extends BaseAdConfig {

    @NonNull
    public final NativeAdStyle nativeHelper;

    public final int extraInt;

    public NativeConfig(Builder builder) {
        super(builder);
        this.nativeHelper = Builder.getNativeHelper(builder);
        this.extraInt = Builder.getExtraInt(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder toBuilder(@NonNull BaseAdConfig config) {
        Builder builder = new Builder(config);
        // Replaces the copied options with ConvertibleRatioOptions.from of the source options,
        // whatever the source config type.
        builder.setOptions(ConvertibleRatioOptions.from(config.options));
        // NativeHelperConfig supplies only the style and IntExtraConfig only the int; any other
        // source, DefaultConfig included, leaves nativeHelper null and extraInt 0.
        if (config instanceof NativeHelperConfig) {
            builder.setNativeHelper(((NativeHelperConfig) config).nativeHelper);
        } else if (config instanceof IntExtraConfig) {
            builder.setExtraInt(((IntExtraConfig) config).extraInt);
        } else if (config instanceof NativeConfig) {
            // A NativeConfig source carries over both the style and the int.
            NativeConfig nativeConfig = (NativeConfig) config;
            builder.setNativeHelper(nativeConfig.nativeHelper);
            builder.setExtraInt(nativeConfig.extraInt);
        }
        return builder;
    }

    public ConvertibleRatioOptions getOptions() {
        return (ConvertibleRatioOptions) options;
    }

    public static final class Builder extends ConfigBuilder<Builder, NativeConfig> {

        @NonNull
        public NativeAdStyle nativeHelper;

        public int extraInt;

        public Builder() {
            // The type is forced to 5 in both constructors, so a copied config's own type is not
            // kept.
            this.setAdTypeId(5);
        }

        public Builder(@NonNull BaseAdConfig config) {
            super(config);
            this.setAdTypeId(5);
        }

        public static NativeAdStyle getNativeHelper(Builder builder) {
            return builder.nativeHelper;
        }

        public static int getExtraInt(Builder builder) {
            return builder.extraInt;
        }

        public Builder setNativeHelper(NativeAdStyle helper) {
            this.nativeHelper = helper;
            return this;
        }

        public Builder setExtraInt(int extraInt) {
            this.extraInt = extraInt;
            return this;
        }

        @Override
        public NativeConfig build() {
            return new NativeConfig(this);
        }
    }
}
