/*
 * Null-tolerant helpers that put ad images and texts into views, logging instead of failing on bad
 * input.
 */
package com.lanbelor.ads.natived.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.utils.AmberLog;

public class NativeAdViewUtils {

    /**
     * Does nothing unless the view is an ImageView and the url is non-empty; otherwise hands the
     * image to ImageLoader.INSTANCE.
     */
    public static void loadAdImage(@Nullable View view, @Nullable String url){
        if(!(view instanceof ImageView)){
            AmberLog.config("加载广告图片失败：由于加载图片的view不是ImageView");
            return;
        }
        if(TextUtils.isEmpty(url)){
            AmberLog.config("加载广告图片失败：由于加载图片的url为空");
            return;
        }
        ImageView imageView = (ImageView) view;
        ImageLoader.INSTANCE.loadImage(imageView, imageView, url);
    }

    public static void setTextViewText(@Nullable TextView textView, @Nullable String contents){
        if (textView == null) {
            AmberLog.config("Attempted to add text (" + contents + ") to null TextView.");
            return;
        }
        // Clearing first means null contents leave the view empty rather than showing older text.
        textView.setText(null);
        if (contents == null) {
            AmberLog.config("Attempted to set TextView contents to null.");
        } else {
            textView.setText(contents);
        }
    }
}
