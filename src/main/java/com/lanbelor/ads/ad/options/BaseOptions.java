/*
 * Options with no ratio array, so AdOptions.getRatio falls back to the global bidding factors or
 * to 1.
 */
package com.lanbelor.ads.ad.options;

public class BaseOptions extends AdOptions {
    public BaseOptions(final BaseOptionsBuilder builder){
        super(builder);
    }

    //************************************************ builder ***********************************************//
    public static final class BaseOptionsBuilder extends AdOptionsBuilder<BaseOptionsBuilder> {
        @Override
        public final BaseOptions build() {
            return new BaseOptions(this);
        }

    }
}
