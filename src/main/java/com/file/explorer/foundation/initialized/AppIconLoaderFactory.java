/*
 * Plugs an icon source for ApkInfo models into Glide. The factory builds an AppIconLoader, which
 * keys each request by the model's source string and hands the work to an ApkIconFetcher. The
 * fetcher gets the icon through the system PackageManager: it looks up installed apps by name and
 * parses uninstalled APK files from their path. It reports either the Drawable or the failure
 * through Glide's callback. One PackageManager, taken from the application context, is shared by
 * the loader and every fetcher it creates.
 */
package com.file.explorer.foundation.initialized;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.log.track.LogTracker;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.file.explorer.foundation.bean.ApkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Objects;

public class AppIconLoaderFactory implements ModelLoaderFactory<ApkInfo, Drawable> {
    /**
     * Encodes the bitmap as PNG into memory and returns a stream over those bytes; PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    @NonNull
    @Override
    public ModelLoader<ApkInfo, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new AppIconLoader();
    }

    @Override
    public void teardown() {

    }

    public static class AppIconLoader implements ModelLoader<ApkInfo, Drawable> {

        public final PackageManager packageManager;

        public AppIconLoader() {
            packageManager = AppContextLike.getAppContext().getPackageManager();
        }

        @Override
        public boolean handles(@NonNull ApkInfo apkInfo) {
            // Every ApkInfo is accepted, so this loader claims all ApkInfo requests it is asked
            // about.
            return true;
        }

        @Nullable
        @Override
        public LoadData<Drawable> buildLoadData(@NonNull ApkInfo apkInfo, int width, int height, @NonNull Options options) {
            // The cache key is only the source string, so two ApkInfo objects with the same source
            // share one cached icon even if their other fields differ.
            return new ModelLoader.LoadData<>(new ObjectKey(apkInfo.getSource()),
                    new ApkIconFetcher(packageManager, apkInfo));
        }
    }

    public static class ApkIconFetcher implements DataFetcher<Drawable> {

        public final PackageManager packageManager;
        public final ApkInfo model;

        public ApkIconFetcher(PackageManager packageManager, ApkInfo apkInfo) {
            this.packageManager = packageManager;
            model = apkInfo;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
            String sourceDir = model.getSource();
            LogTracker.d("start load apk: " + sourceDir);
            // For installed apps the source string is used as a package name; if no such package
            // exists, the NameNotFoundException goes to Glide as the failure.
            if (model.installed) {
                try {
                    final Drawable drawable = packageManager.getApplicationInfo(sourceDir, 0)
                            .loadIcon(packageManager);
                    callback.onDataReady(drawable);
                } catch (final PackageManager.NameNotFoundException e) {
                    callback.onLoadFailed(e);
                }
            } else {
                try {
                    final PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
                    Objects.requireNonNull(packageArchiveInfo, "get apk info failed");
                    final ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                    Objects.requireNonNull(applicationInfo, "packageArchiveInfo's application is null");
                    // loadIcon reads the icon from the resources at these paths, and pointing both
                    // at the APK file lets it open an archive that is not installed.
                    applicationInfo.sourceDir = sourceDir;
                    applicationInfo.publicSourceDir = sourceDir;

                    final Drawable drawable = applicationInfo.loadIcon(packageManager);
                    Objects.requireNonNull(drawable, "drawable is null");
                    callback.onDataReady(drawable);
                } catch (final Throwable e) {
                    // Any failure in this branch, including the three null checks, reaches Glide
                    // as a plain Exception with an empty message, so the cause is not carried
                    // along.
                    callback.onLoadFailed(new Exception(""));
                }
            }
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {

        }

        @NonNull
        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the drawable comes from the device itself rather than from a
            // remote source.
            return DataSource.LOCAL;
        }
    }
}
