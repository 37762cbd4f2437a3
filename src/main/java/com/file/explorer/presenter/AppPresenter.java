package com.file.explorer.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContextLike;

import com.file.explorer.file.FileTargetInjector;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.ApkInfo;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.provider.DocumentsUris;
import com.file.explorer.trail.TrailNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps category (type 6): one item per app (type 7, its package name as document
 * id), told apart as system apps; apps can be backed up to AppBackup as APKs.
 */
public class AppPresenter extends BaseCategoryPresenter {

    public interface OnChangedListener {
        void onChanged();
    }

    private OnChangedListener listener;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    };

    /**
     * The listener hears about installed and removed packages.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        Context context = AppContextLike.getAppContext();
        if (this.listener == null && listener != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(packageReceiver, filter);
        } else if (this.listener != null && listener == null) {
            context.unregisterReceiver(packageReceiver);
        }
        this.listener = listener;
    }

    @Override
    public int getFileType() {
        return 6;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }

    @Override
    public List<DocumentField> listFiles(@Nullable TrailNode node) {
        PackageManager pm = AppContextLike.getAppContext().getPackageManager();
        List<DocumentField> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null) {
                continue;
            }
            File apk = app.sourceDir == null ? null : new File(app.sourceDir);
            DocumentField field = new DocumentField(info.packageName, null,
                    Uri.fromParts("package", info.packageName, null), String.valueOf(pm.getApplicationLabel(app)),
                    DocumentsUris.ColumnConstants.APK_MIME_TYPE, app.sourceDir, info.lastUpdateTime, 0,
                    apk == null ? 0 : apk.length(), 7);
            field.source = new ApkInfo(info.packageName, true);
            field.system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            apps.add(field);
        }
        DocumentSorter.sort(apps, getSortMode());
        return apps;
    }

    /**
     * Copies the apps' APKs to AppBackup on the storage, as "label.apk".
     */
    public void backupApps(List<DocumentField> apps) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "AppBackup");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        for (DocumentField app : apps) {
            if (app.path == null) {
                continue;
            }
            File copy = MimeUtils.findUniqueFile(new File(dir, app.name.replace('/', '_') + ".apk"));
            File source = new File(app.path);
            java.nio.file.Files.copy(source.toPath(), copy.toPath());
        }
    }

    @Override
    public TargetInjector<DocumentField> createInjector(int viewType) {
        return new FileTargetInjector();
    }
}
