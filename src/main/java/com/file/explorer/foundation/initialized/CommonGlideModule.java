/*
 * Registers AppIconLoaderFactory with Glide so that ApkInfo models can be loaded as Drawables.
 */
package com.file.explorer.foundation.initialized;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.file.explorer.foundation.bean.ApkInfo;

@GlideModule
public class CommonGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts this factory ahead of any other ApkInfo-to-Drawable loaders, so it is tried
        // first.
        registry.prepend(ApkInfo.class, Drawable.class, new AppIconLoaderFactory());
    }
}
