/*
 * Clears and measures other apps' caches through the platform storage services, and is limited to
 * API 26 and later. The constructor looks up the package manager's deleteApplicationCacheFiles
 * method by reflection once and keeps it, or keeps null if the lookup fails. scanPaths takes
 * package names, records the current time under clean_last_time in the clean preference store, and
 * requests a cache delete for each package, reporting through a ResultCallback. deletePaths reads
 * that same timestamp: within a day of it, every package is reported with 0 bytes; otherwise each
 * package's cache size is queried on every storage volume.
 */
package com.file.explorer.clean;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;
import androidx.arch.app.components.AppContextLike;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.service.CleanTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class CacheCleaner implements CleanTask {

    public final PackageManager packageManager;
    public final StorageManager storageManager;
    public final StorageStatsManager statsManager;
    /**
     * Null when the lookup failed; deleteCache then fails every package without attempting the
     * call.
     */
    public final Method deleteCacheMethod;


    public CacheCleaner() {
        Application context = AppContextLike.getAppContext();
        statsManager = context.getSystemService(StorageStatsManager.class);
        storageManager = context.getSystemService(StorageManager.class);
        packageManager = context.getPackageManager();
        Method x = null;
        try {
            x = packageManager.getClass().getMethod("deleteApplicationCacheFiles", String.class,
                    android.content.pm.IPackageDataObserver.class);
        } catch (NoSuchMethodException ignore) {
        }
        deleteCacheMethod = x;
    }

    /**
     * Reports once per volume for the package, so a package can get several onProgress calls; with
     * an empty volume list it gets no callback at all.
     */
    private void queryCacheSize(List<StorageVolume> volumes, String packageName, CleanTask.ProgressCallback callback) {
        for (StorageVolume volume : volumes) {
            String uuidStr = volume.getUuid();
            // An unknown package gives -1, which reports a single error and skips the remaining
            // volumes for this package.
            int uid = getUid(packageName);
            if (uid == -1) {
                callback.onError(packageName);
                return;
            }
            try {
                // A null volume UUID means the primary volume, which StorageStatsManager addresses
                // as UUID_DEFAULT. A short FAT id, as on a removable card, is no UUID and is
                // reported as an error for that volume.
                UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                // A volume that cannot be queried throws here; the catch turns that into an error
                // for this package, and the loop still goes on to the next volume.
                StorageStats storageStats = statsManager.queryStatsForUid(uuid, uid);
                long cacheBytes = storageStats.getCacheBytes();
                callback.onProgress( packageName, cacheBytes);
            } catch (Throwable throwable) {
                callback.onError(packageName);
            }
        }
    }

    private int getUid(String pkg) {
        try {
            return packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * True only means the reflective call was made; whether the cache was cleared arrives later
     * through the observer.
     */
    private boolean deleteCache(String packageName, android.content.pm.IPackageDataObserver.Stub observer) {
        if (deleteCacheMethod != null) {
            try {
                deleteCacheMethod.invoke(packageManager, packageName, observer);
                return true;
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void scanPaths(List<String> paths, CleanTask.ResultCallback callback) {
        PreferenceHelper.getStore("clean").put("clean_last_time", System.currentTimeMillis());
        android.content.pm.IPackageDataObserver.Stub observer = new android.content.pm.IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String pkg, boolean succeeded) throws RemoteException {
                if (succeeded) {
                    callback.onSuccess(pkg);
                } else {
                    callback.onError(pkg);
                }
            }
        };
        for (String path : paths) {
            // A false return means the call did not go through, so the error is reported here; a
            // call that went through reports through the observer instead.
            if (!deleteCache(path, observer)) {
                callback.onError(path);
            }
        }
    }

    @Override
    public void deletePaths(List<String> paths, CleanTask.ProgressCallback callback) {
        long last = PreferenceHelper.getStore("clean").getLong("clean_last_time", -1L);
        // Example: a scan 3 hours ago gives 3 h < 24 h, so every package gets 0 bytes; with no
        // stored time, the default -1 makes the difference larger than a day and the query runs.
        if (System.currentTimeMillis() - last < TimeUnit.DAYS.toMillis(1)) {
            for (String path : paths) {
                callback.onProgress( path,0L);
            }
            return;
        }
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            queryCacheSize(volumes, path, callback);
        }
    }
}
