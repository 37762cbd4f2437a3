/*
 * Config with no extra fields and no fixed ad type: the no-arg builder leaves adTypeId at 0, and
 * the copy builder keeps the source's type.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;

public class DefaultConfig extends BaseAdConfig {

    public DefaultConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ConfigBuilder<Builder, DefaultConfig> {

        public Builder() {
        }

        public Builder(@NonNull BaseAdConfig config) {
            super(config);
        }

        @Override
        public DefaultConfig build() {
            return new DefaultConfig(this);
        }
    }
}
