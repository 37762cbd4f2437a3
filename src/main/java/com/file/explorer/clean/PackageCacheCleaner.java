/*
 * Implements PackageCleanService for installed packages through hidden platform APIs reached by
 * reflection. The constructor looks up PackageManager.getPackageSizeInfo and, through
 * ActivityManagerNative.getDefault, two clearApplicationUserData overloads. Any lookup that fails
 * is printed and leaves its field null. scanPaths clears each package's data, trying the flagged
 * overload, then the plain one, then a "pm clear" shell command, and reports each package through
 * the ResultCallback. deletePaths requests size stats for each package, and PackageStatsObserver
 * reports the combined cache sizes through the ProgressCallback.
 */
package com.file.explorer.clean;

import android.annotation.SuppressLint;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import androidx.arch.app.components.AppContextLike;
import androidx.arch.util.shell.ShellUtils;

import com.file.explorer.foundation.service.PackageCleanService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class PackageCacheCleaner implements PackageCleanService {

    public final PackageManager packageManager = AppContextLike.getAppContext().getPackageManager();

    public final Object activityManager;
    public final Method clearUserDataMethod;
    public final Method clearUserDataWithFlagMethod;

    public final Method getPackageSizeInfoMethod;

    @SuppressLint("PrivateApi")
    public PackageCacheCleaner() {

        // Lookups go into locals first, so each final field is assigned exactly once, with null
        // when its lookup failed.
        Method getPackageSizeInfoMethod = null;
        try {
            getPackageSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfoMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        this.getPackageSizeInfoMethod = getPackageSizeInfoMethod;

        Object activityManagerNative = null;
        Method clearUserDataWithFlagMethod = null;
        Method clearUserDataMethod = null;
        try {
            Class<?> cls = Class.forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = cls.getMethod("getDefault");
            activityManagerNative = getDefaultMethod.invoke(cls);
            if (activityManagerNative != null) {
                // In this inner try, a missing flagged overload leaves only that method null and
                // does not stop the plain lookup below.
                try {
                    clearUserDataWithFlagMethod = activityManagerNative.getClass()
                            .getMethod("clearApplicationUserData",
                                    String.class, boolean.class, IPackageDataObserver.class, int.class);
                    clearUserDataWithFlagMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                // If this plain lookup fails, the outer catch runs. clearUserDataMethod stays null
                // while activityManagerNative is still stored.
                clearUserDataMethod = activityManagerNative.getClass()
                        .getMethod("clearApplicationUserData",
                                String.class, IPackageDataObserver.class, int.class);
                clearUserDataMethod.setAccessible(true);
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        this.activityManager = activityManagerNative;
        this.clearUserDataWithFlagMethod = clearUserDataWithFlagMethod;
        this.clearUserDataMethod = clearUserDataMethod;
    }

    /**
     * Returns false when no clear could be issued. The order tried is the flagged overload, then
     * the plain overload, then the shell.
     */
    private boolean clearAppData(String packageName, IPackageDataObserver.Stub observer) {
        if (activityManager == null) {
            return false;
        }
        if (clearUserDataWithFlagMethod != null) {
            try {
                // The flagged overload gets true and 0. An invoke failure falls through to the
                // plain overload.
                return (Boolean) clearUserDataWithFlagMethod.invoke(activityManager, packageName, true, observer, 0);
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        if (clearUserDataMethod != null) {
            try {
                // An invoke failure here returns false without trying the shell.
                return (Boolean) clearUserDataMethod.invoke(activityManager, packageName, observer, 0);
            } catch (IllegalAccessException | InvocationTargetException e) {
                return false;
            }
        }

        // Reached only when neither reflected method was found.
        try {
            // only plain package names may reach the shell
            if (!packageName.matches("[A-Za-z0-9_.]+")) {
                return false;
            }
            // Returns true once execCommand returns without throwing.
            ShellUtils.execCommand("pm clear " + packageName, false);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void scanPaths(List<String> packageNames, final ResultCallback callback) {
        // One observer serves every package, and its callback carries the package name the system
        // passes back.
        IPackageDataObserver.Stub observer = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String str, boolean succeeded) throws RemoteException {
                if (succeeded) {
                    callback.onSuccess(str);
                } else {
                    callback.onError(str);
                }
            }
        };

        for (String pkg : packageNames) {
            // A false return is reported here. A successful request is reported later, when the
            // observer is called.
            if (!clearAppData(pkg, observer)) {
                callback.onError(pkg);
            }
        }
    }

    @Override
    public void deletePaths(List<String> packageNames, ProgressCallback callback) {
        PackageStatsObserver observer = new PackageStatsObserver(callback);

        for (String pkg : packageNames) {
            // Without the reflected method, every package is reported as an error.
            if (getPackageSizeInfoMethod == null) {
                callback.onError(pkg);
                continue;
            }
            try {
                getPackageSizeInfoMethod.invoke(packageManager, pkg, observer);
            } catch (IllegalAccessException | InvocationTargetException e) {
                callback.onError(pkg);
            }
        }
    }

    public static class PackageStatsObserver extends IPackageStatsObserver.Stub {

        public final ProgressCallback callback;

        public PackageStatsObserver(ProgressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetStatsCompleted(PackageStats publishString, boolean succeeded) throws RemoteException {
            // Example: stats with cacheSize 300 and externalCacheSize 200 report 500. Null stats
            // report an error with a null package name.
            boolean cleaned = publishString != null && succeeded;
            String packageName = publishString == null ? null : publishString.packageName;
            if (cleaned) {
                callback.onProgress(packageName, publishString.cacheSize + publishString.externalCacheSize);
            } else {
                callback.onError(packageName);
            }
        }
    }
}
