/*
 * Holds the settings for one ad slot and builds them through a generic ConfigBuilder whose setters
 * return the concrete builder type T for chaining. The BaseAdConfig constructor reads every
 * builder field through the builder's static getters. The copy constructor of ConfigBuilder goes
 * the other way, so a config can be turned back into a builder, changed and rebuilt. Timeout, test
 * and cache switches live in a ConfigFlags object that the copy path passes by reference.
 */
package com.lanbelor.ads.ad.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AdOptionsSetter;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.options.AdOptions;

/**
 * 基础配置参数
 */
public class BaseAdConfig {
    /** 广告步骤 */
    public final int adStep;
    public final String adUnitId;
    /** 原始加载方式 */
    public final String originLoadMethod;
    /** 加载方式 */
    public final int loadMethod2;
    /** 广告类型 */
    public final int adTypeId2;
    /** 广告平台 */
    public final int platformId2;

    @NonNull
    public final String amberAppId2;
    @NonNull
    public final String amberPlacementId2;
    @NonNull
    public final String sdkAppId2;
    @NonNull
    public final String sdkPlacementId2;
    /**
     * Unlike the other IDs this field is not final, so it can be reassigned after build; BaseAd
     * reads it only when constructed.
     */
    @Nullable
    public String sdkTestAppId2;
    @Nullable
    public String sdkTestPlacementId2;

    /**
     * Seed for BaseAd.ecpm.
     */
    public final double initialEcpm;

    /**
     * Each subclass's getOptions casts this to its own options type, so a stored object of another
     * type makes getOptions throw ClassCastException.
     */
    @Nullable
    public final AdOptions options;

    @Nullable
    public final Object extra;

    /** 广告设置 */
    @NonNull
    public final ConfigFlags flags;

    /**
     * 广告基类参数配置类
     */
    public abstract static class ConfigBuilder<T, F extends BaseAdConfig>
        implements AdOptionsSetter<T> {

        public int adStep;
        public String adUnitId;
        public String originLoadMethod;
        public int loadMethod;
        public int adTypeId;
        public int platformId;
        public String amberAppId;
        public String amberPlacementId;
        public String sdkAppId;
        public String sdkPlacementId;
        @Nullable public String sdkTestAppId;
        @Nullable public String sdkTestPlacementId;
        public double initialEcpm;
        public AdOptions options;
        public Object extra;
        /**
         * A new ConfigFlags is created only by the no-arg constructor; the copy constructor reuses
         * the source config's object.
         */
        public ConfigFlags flags;

        /**
         * Every other field starts at its Java default: 0 for numbers and null for strings,
         * options and extra.
         */
        public ConfigBuilder() {
            flags = new ConfigFlags();
        }

        /**
         * Copies every field, but flags by reference: a later setTimeoutMillis, setTestEnabled or
         * setCacheEnabled on this builder also changes the source config's flags.
         */
        public ConfigBuilder(@NonNull BaseAdConfig config) {
            adUnitId = config.adUnitId;
            adStep = config.adStep;
            originLoadMethod = config.originLoadMethod;
            loadMethod = config.loadMethod2;
            adTypeId = config.adTypeId2;
            platformId = config.platformId2;
            amberAppId = config.amberAppId2;
            amberPlacementId = config.amberPlacementId2;
            sdkAppId = config.sdkAppId2;
            sdkPlacementId = config.sdkPlacementId2;
            sdkTestAppId = config.sdkTestAppId2;
            sdkTestPlacementId = config.sdkTestPlacementId2;
            initialEcpm = config.initialEcpm;
            options = config.options;
            extra = config.extra;
            flags = config.flags;
        }

        /**
         * These static getters let the BaseAdConfig constructor read a raw ConfigBuilder without
         * knowing T or F.
         */
        public static String getOriginLoadMethod(ConfigBuilder builder) {
            return builder.originLoadMethod;
        }

        public static int getLoadMethod(ConfigBuilder builder) {
            return builder.loadMethod;
        }

        public static int getAdTypeId(ConfigBuilder builder) {
            return builder.adTypeId;
        }

        public static int getPlatformId(ConfigBuilder builder) {
            return builder.platformId;
        }

        public static String getAmberAppId(ConfigBuilder builder) {
            return builder.amberAppId;
        }

        public static String getAmberPlacementId(ConfigBuilder builder) {
            return builder.amberPlacementId;
        }

        public static String getSdkAppId(ConfigBuilder builder) {
            return builder.sdkAppId;
        }

        public static String getSdkPlacementId(ConfigBuilder builder) {
            return builder.sdkPlacementId;
        }

        public static String getAdUnitId(ConfigBuilder builder) {
            return builder.adUnitId;
        }

        public static int getAdStep(ConfigBuilder builder) {
            return builder.adStep;
        }

        public static String getSdkTestAppId(ConfigBuilder builder) {
            return builder.sdkTestAppId;
        }

        public static String getSdkTestPlacementId(ConfigBuilder builder) {
            return builder.sdkTestPlacementId;
        }

        public static double getInitialEcpm(ConfigBuilder builder) {
            return builder.initialEcpm;
        }

        public static AdOptions getOptions(ConfigBuilder builder) {
            return builder.options;
        }

        public static Object getExtra(ConfigBuilder builder) {
            return builder.extra;
        }

        public static ConfigFlags getFlags(ConfigBuilder builder) {
            return builder.flags;
        }

        @Override
        public final T setAdStep(int adStep) {
            this.adStep = adStep;
            // Unchecked cast; T must be the subclass's own type, as in Builder extends
            // ConfigBuilder<Builder, ...>, or the caller's use of the returned value fails with
            // ClassCastException.
            return (T) this;
        }

        @Override
        public final T setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return (T) this;
        }

        /** 原始加载方式 */
        @Override
        public T setOriginLoadMethod(String originLoadMethod) {
            this.originLoadMethod = originLoadMethod;
            return (T) this;
        }

        /** 加载方式 */
        @Override
        public final T setLoadMethod(int loadMethod) {
            this.loadMethod = loadMethod;
            return (T) this;
        }

        @Override
        public final T setAdTypeId(int adTypeId) {
            this.adTypeId = adTypeId;
            return (T) this;
        }

        @Override
        public final T setPlatformId(int platformId) {
            this.platformId = platformId;
            return (T) this;
        }

        @Override
        public final T setAmberAppId(String amberAppId) {
            this.amberAppId = amberAppId;
            return (T) this;
        }

        @Override
        public final T setAmberPlacementId(String amberPlacementId) {
            this.amberPlacementId = amberPlacementId;
            return (T) this;
        }

        @Override
        public final T setSdkAppId(String sdkAppId) {
            this.sdkAppId = sdkAppId;
            return (T) this;
        }

        @Override
        public final T setSdkPlacementId(String sdkPlacementId) {
            this.sdkPlacementId = sdkPlacementId;
            return (T) this;
        }

        @Override
        public T setSdkTestAppId(String sdkTestAppId) {
            this.sdkTestAppId = sdkTestAppId;
            return (T) this;
        }

        @Override
        public T setSdkTestPlacementId(String sdkTestPlacementId) {
            this.sdkTestPlacementId = sdkTestPlacementId;
            return (T) this;
        }

        @Override
        public final T setInitialEcpm(double initialEcpm) {
            this.initialEcpm = initialEcpm;
            return (T) this;
        }

        @Override
        public T setOptions(AdOptions options) {
            this.options = options;
            return (T) this;
        }

        @Override
        public final T setExtra(Object extra) {
            this.extra = extra;
            return (T) this;
        }

        @Override
        public T setTimeoutMillis(long timeoutMillis) {
            // Writes through to flags rather than to a builder field, so the value reaches every
            // config that shares this ConfigFlags.
            flags.setTimeoutMillis(timeoutMillis);
            return (T) this;
        }

        /** @param enabled {@link AmberAdSdk#isTestAd} 为{@code true}时有效  */
        @Override
        public T setTestEnabled(boolean enabled) {
            flags.setTestEnabled(enabled);
            return (T) this;
        }

        @Override
        public T setCacheEnabled(boolean enabled) {
            flags.setCacheEnabled(enabled);
            return (T) this;
        }

        /**
         * Each subclass returns its own config type by passing itself to that config's
         * constructor.
         */
        public abstract F build();
    }

    /**
     * flags is taken by reference, so the built config and its builder share one ConfigFlags.
     */
    public BaseAdConfig(BaseAdConfig.ConfigBuilder builder) {
        this.adUnitId = ConfigBuilder.getAdUnitId(builder);
        this.adStep = ConfigBuilder.getAdStep(builder);
        this.originLoadMethod = ConfigBuilder.getOriginLoadMethod(builder);
        this.loadMethod2 = ConfigBuilder.getLoadMethod(builder);
        this.adTypeId2 = ConfigBuilder.getAdTypeId(builder);
        this.platformId2 = ConfigBuilder.getPlatformId(builder);
        this.amberAppId2 = ConfigBuilder.getAmberAppId(builder);
        this.amberPlacementId2 = ConfigBuilder.getAmberPlacementId(builder);
        this.sdkAppId2 = ConfigBuilder.getSdkAppId(builder);
        this.sdkPlacementId2 = ConfigBuilder.getSdkPlacementId(builder);
        this.sdkTestAppId2 = ConfigBuilder.getSdkTestAppId(builder);
        this.sdkTestPlacementId2 = ConfigBuilder.getSdkTestPlacementId(builder);
        this.initialEcpm = ConfigBuilder.getInitialEcpm(builder);
        this.options = ConfigBuilder.getOptions(builder);
        this.extra = ConfigBuilder.getExtra(builder);
        this.flags = ConfigBuilder.getFlags(builder);
    }

    /**
     * Mutable even though built configs hold it in a final field.
     */
    public static final class ConfigFlags {

        public long timeoutMillis;
        public boolean testEnabled;
        public boolean cacheEnabled;

        public long getTimeoutMillis() {
            return timeoutMillis;
        }

        /**
         * True only when both the SDK-wide test switch and this config's testEnabled are on;
         * either one off gives false.
         */
        public boolean isTestMode() {
            return AmberAdSdk.getInstance().isTestAd() && testEnabled;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public void setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void setTestEnabled(boolean testEnabled) {
            this.testEnabled = testEnabled;
        }

        public void setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
        }
    }
}
