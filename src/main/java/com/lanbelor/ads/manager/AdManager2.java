package com.lanbelor.ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.AdOptions;

public interface AdManager2 extends Destroyable{
    int getAdType();

    @NonNull
    String getAppId();

    @NonNull
    String getPlacementId();

    @NonNull
    String getRequestId();

    @NonNull
    AdNameHolder getNameHolder();

    @Nullable
    AdOptions getOptions();

    void setOptions(@Nullable AdOptions options);

    void setPositions(@NonNull int[] positions);

    boolean isReady();

    void load();

    /** No manager keeps its platform ads past release, so they are destroyed with it. */
    default boolean isRetained() {
        return false;
    }

    /**
     * Holds a display name for a manager, falling back to its placement id.
     */
    class AdNameHolder {
        @NonNull
        public AdManager2 manager;
        @Nullable
        public String name;

        public AdNameHolder(@NonNull AdManager2 manager) {
            this.manager = manager;
        }

        /**
         * The fallback is cached in name. An empty name takes the placement id, and if that is
         * also empty, "UNKNOWN".
         */
        @NonNull
        public String getPlacement() {
            if (TextUtils.isEmpty(name)) {
                name = manager.getPlacementId();
            }
            if (TextUtils.isEmpty(name)) {
                name = "UNKNOWN";
            }
            return name;
        }

        /**
         * 支持修改 name，规定最大是有 99 个字符
         * @param name 自定义广告的名字字段，否则使用广告位 id 作为备选
         */
        public void setPlacement(String name) {
            // Names over 99 characters keep only the first 99. A null or empty name is stored as
            // is and left to getPlacement's fallback.
            this.name = !TextUtils.isEmpty(name) && name.length() > 99 ? name.substring(0, 99) : name;
        }
    }

}
