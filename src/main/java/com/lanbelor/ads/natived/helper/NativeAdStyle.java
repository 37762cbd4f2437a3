/*
 * Describes how a native ad layout is wired and tinted. A Builder collects the layout resource,
 * the view ids for title, description, call-to-action, main image, icon and ad-choice, and named
 * custom ids, and build() copies them into final fields. Colors, a call-to-action background,
 * click-view ids and an optional binder hook stay mutable after construction. applyStyle later
 * pushes the non-default colors onto an inflated view tree, and NativeAdViewHolder.create uses the
 * same ids to find the views.
 */
package com.lanbelor.ads.natived.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AdLibVersion;
import com.lanbelor.ads.core.R;
import com.lanbelor.ads.natived.base.NativeAdController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NativeAdStyle {

    // Layout resource to inflate; the other ids are looked up inside it, and any id the Builder
    // never set is 0.
    public final int layoutId;
    public final int titleId;
    public final int descId;
    public final int callToActionId;
    public final int mainImageId;
    public final int iconId;
    public final int adChoiceId;

    // custom field
    @NonNull public final Map<String, Integer> customIds;

    // Ids of views meant to receive clicks; replaced only through setClickViewIds and handed out
    // read-only by getClickViewIds.
    @ArrayRes
    @NonNull public final List<Integer> clickViewIds = new ArrayList<>();

    // color
    public int backgroundColor = Color.WHITE;
    // Applied to the call-to-action view, not the root view, and only when non-null.
    public Drawable background = null;
    // Color.WHITE doubles as "not set" for all four colors: applyStyle skips any color still equal
    // to white, so a style cannot actively repaint a view to white.
    public int callToActionTextColor = Color.WHITE;
    public int titleTextColor = Color.WHITE;
    public int descTextColor = Color.WHITE;

    @Nullable public NativeAdStyleBinder listener;

    // Keeps the builder's customIds map object itself rather than a copy, so ids added through the
    // same Builder after build() also appear in this style.
    public NativeAdStyle(@NonNull Builder builder){
        layoutId = Builder.getLayoutId(builder);
        titleId = Builder.getTitleId(builder);
        descId = Builder.getDescId(builder);
        callToActionId = Builder.getCallToActionId(builder);
        mainImageId = Builder.getMainImageId(builder);
        iconId = Builder.getIconId(builder);
        adChoiceId = Builder.getAdChoiceId(builder);
        customIds = Builder.getCustomIds(builder);
    }

    // Both default styles bind the same default view ids and differ only in the layout resource.
    public static NativeAdStyle createDefaultStyle1(){
        return new NativeAdStyle.Builder(R.layout._default_native_ad_layout_1)
                .setCallToActionId(R.id.default_ad_call_to_action)
                .setIconId(R.id.default_ad_icon)
                .setMainImageId(R.id.default_ad_main_img)
                .setAdChoiceId(R.id.default_ad_choice)
                .setDescId(R.id.default_ad_desc)
                .setTitleId(R.id.default_ad_title)
                .build();
    }

    public static NativeAdStyle createDefaultStyle2(){
        return new NativeAdStyle.Builder(R.layout._default_native_ad_layout_2)
                .setCallToActionId(R.id.default_ad_call_to_action)
                .setIconId(R.id.default_ad_icon)
                .setMainImageId(R.id.default_ad_main_img)
                .setAdChoiceId(R.id.default_ad_choice)
                .setDescId(R.id.default_ad_desc)
                .setTitleId(R.id.default_ad_title)
                .build();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    public int getDescTextColor() {
        return descTextColor;
    }

    // Returns a read-only view over the live list, so a later setClickViewIds shows through to
    // callers still holding the result.
    public final List<Integer> getClickViewIds(){
        return Collections.unmodifiableList(clickViewIds);
    }

    @Nullable
    public NativeAdStyleBinder getListener() {
        return listener;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    // A null or empty argument keeps the current ids; otherwise the list is replaced and null
    // entries dropped, e.g. [3, null, 5] leaves [3, 5].
    public final void setClickViewIds(@Nullable List<Integer> ids){
        if(ids == null || ids.size() <= 0)
            return;
        clickViewIds.clear();
        for(Integer id:ids){
            if(id == null){
                continue;
            }
            clickViewIds.add(id);
        }
    }

    public void setBackground2(Drawable background) {
        this.background = background;
    }

    public void setBackgroundColor2(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCallToActionTextColor(int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }

    public void setDescTextColor(int descTextColor) {
        this.descTextColor = descTextColor;
    }

    public void setListener(@Nullable NativeAdStyleBinder listener) {
        this.listener = listener;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    // Each color step runs only when the color differs from white, so with all defaults only a
    // non-null background drawable has any effect.
    public void applyStyle(View view){
        try {
            if (Color.WHITE != backgroundColor) {
                view.setBackgroundColor(backgroundColor);
            }
            if (Color.WHITE != titleTextColor) {
                ((TextView) view.findViewById(titleId)).setTextColor(titleTextColor);
            }
            if (Color.WHITE != descTextColor) {
                ((TextView) view.findViewById(descId)).setTextColor(descTextColor);
            }
            if (Color.WHITE != callToActionTextColor) {
                ((TextView) view.findViewById(callToActionId)).setTextColor(callToActionTextColor);
            }
            if (background != null) {
                view.findViewById(callToActionId).setBackground(background);
            }
            // Looks up a view whose id equals AdLibVersion.versionCode; when it is a ViewGroup
            // with exactly one child, that child gets the same background color, and when no such
            // view exists the lookup yields null and the step is skipped.
            View adLibView = view.findViewById(AdLibVersion.versionCode);
            if (Color.WHITE != backgroundColor && adLibView instanceof ViewGroup && ((ViewGroup) adLibView).getChildCount() == 1) {
                ((ViewGroup) adLibView).getChildAt(0).setBackgroundColor(backgroundColor);
            }
        }catch (Exception | Error e){
            // Any Exception or Error, such as a null lookup when an id is absent from the layout
            // or a cast failure when the view is not a TextView, is only printed, and every step
            // after it is skipped.
            e.printStackTrace();
        }
    }

    // Collects ids before build(); only layoutId is required by the constructor, and one builder
    // can build several styles.
    public static final class Builder {
        public final int layoutId;
        public int titleId;
        public int descId;
        public int callToActionId;
        public int mainImageId;
        public int iconId;
        public int adChoiceId;

        /**
         * The empty map is replaced by a HashMap in the constructor, so addCustomId works on a
         * fresh builder.
         */
        @NonNull public Map<String, Integer> customIds = Collections.emptyMap();

        public Builder(int layoutId){
            this.layoutId = layoutId;
            customIds = new HashMap<>();
        }

        public static int getLayoutId(Builder builder){
            return builder.layoutId;
        }

        public static int getTitleId(Builder builder){
            return builder.titleId;
        }

        public static int getDescId(Builder builder){
            return builder.descId;
        }

        public static int getCallToActionId(Builder builder){
            return builder.callToActionId;
        }

        public static int getMainImageId(Builder builder){
            return builder.mainImageId;
        }

        public static int getIconId(Builder builder){
            return builder.iconId;
        }

        public static int getAdChoiceId(Builder builder){
            return builder.adChoiceId;
        }

        /**
         * Returns a raw Map, which the style constructor assigns unchecked to its Map<String,
         * Integer> field.
         */
        public static Map getCustomIds(Builder builder){
            return builder.customIds;
        }

        @NonNull
        public final Builder addCustomId(String key, int id){
            // A repeated key replaces the earlier id.
            customIds.put(key, id);
            return this;
        }

        @NonNull
        public final Builder setCustomIds(Map<String, Integer> customIds){
            // Copies the argument, so later changes to the caller's map do not reach the builder;
            // custom ids added before this call are discarded, and a null map throws
            // NullPointerException from the HashMap copy constructor.
            this.customIds = new HashMap<>(customIds);
            return this;
        }

        @NonNull
        public final NativeAdStyle build(){
            return new NativeAdStyle(this);
        }

        @NonNull
        public final Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        @NonNull
        public final Builder setMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        @NonNull
        public final Builder setAdChoiceId(int adChoiceId) {
            this.adChoiceId = adChoiceId;
            return this;
        }

        @NonNull
        public final Builder setDescId(int descId) {
            this.descId = descId;
            return this;
        }

        @NonNull
        public final Builder setTitleId(int titleViewId) {
            this.titleId = titleViewId;
            return this;
        }
    }

    // Optional hook given the controller and the holder of the located views; this class only
    // stores it in listener.
    public interface NativeAdStyleBinder{
        void bind(@NonNull NativeAdController native2AdController, @NonNull NativeAdViewHolder nativeViewHolder);
    }

}
