// Stand-in for the junk library's com.cleanteam.cleanlib.CleanManager (not served): scans the
// shared storage folder on a background thread for junk and reports it, stage by stage, to the
// callback on the main thread:
// - app caches: Android/data/<package>/cache of installed apps;
// - leftovers: Android/data/<package> and Android/obb/<package> of apps no longer installed;
// - .apk files; temp files (.tmp, .temp); .log files;
// - ad folders: folders named as ad SDKs name their caches (AD_FOLDERS).
package com.cleanteam.cleanlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cleanteam.bean.AdJunk;
import com.cleanteam.bean.ApkJunk;
import com.cleanteam.bean.CacheJunk;
import com.cleanteam.bean.LogJunk;
import com.cleanteam.bean.ResidualJunk;
import com.cleanteam.bean.TempJunk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CleanManager {

    /** The storage folder cannot be read. */
    public static final int ERROR_STORAGE_UNREADABLE = 1;

    static final Set<String> AD_FOLDERS = new HashSet<>(Arrays.asList(
            "ads", "adcache", "ad_cache", "adscache", "ads_cache", "admob", "adsdk", "splashad", "splash_ad"));
    private static final int MAX_DEPTH = 12;

    private static CleanManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CleanScanCallback callback;
    /** Bumped by start and stop; a scan reports only while it is current. */
    private volatile int generation;

    private CleanManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CleanManager getInstance(Context context) {
        if (instance == null) {
            instance = new CleanManager(context);
        }
        return instance;
    }

    public void setCallback(CleanScanCallback callback) {
        this.callback = callback;
    }

    public void start() {
        final int scan = ++generation;
        final File root = Environment.getExternalStorageDirectory();
        new Thread(() -> scan(scan, root), "clean-scan").start();
    }

    /** Stops the running scan: nothing more is reported for it. */
    public void stop() {
        generation++;
    }

    private void scan(int scan, File root) {
        if (root == null || !root.isDirectory() || !root.canRead()) {
            post(scan, cb -> cb.onFailure(ERROR_STORAGE_UNREADABLE));
            return;
        }
        PackageManager pm = context.getPackageManager();
        Found found = new Found();
        for (String area : new String[]{"data", "obb"}) {
            File[] apps = new File(root, "Android/" + area).listFiles(File::isDirectory);
            if (apps == null) {
                continue;
            }
            for (File appDir : apps) {
                String pkg = appDir.getName();
                ApplicationInfo info = appInfo(pm, pkg);
                if (info == null) {
                    found.residual.add(new ResidualJunk(appDir.getPath(), pkg, size(appDir)));
                } else if ("data".equals(area)) {
                    File cache = new File(appDir, "cache");
                    long size = cache.isDirectory() ? size(cache) : 0;
                    if (size > 0) {
                        found.cache.add(new CacheJunk(cache.getPath(), pkg, String.valueOf(pm.getApplicationLabel(info)), size));
                    }
                }
            }
        }
        Set<File> skip = new HashSet<>(Arrays.asList(new File(root, "Android/data"), new File(root, "Android/obb")));
        walk(skip, root, found, 0, scan);
        if (scan != generation) {
            return;
        }
        post(scan, CleanScanCallback::onCacheStart);
        for (CacheJunk junk : found.cache) post(scan, cb -> cb.onCacheResult(junk));
        post(scan, CleanScanCallback::onResidualStart);
        for (ResidualJunk junk : found.residual) post(scan, cb -> cb.onResidualResult(junk));
        for (ApkJunk junk : found.apk) post(scan, cb -> cb.onApkResult(junk));
        post(scan, CleanScanCallback::onTempStart);
        for (TempJunk junk : found.temp) post(scan, cb -> cb.onTempResult(junk));
        post(scan, CleanScanCallback::onAdStart);
        for (AdJunk junk : found.ad) post(scan, cb -> cb.onAdResult(junk));
        post(scan, CleanScanCallback::onLogStart);
        for (LogJunk junk : found.log) post(scan, cb -> cb.onLogResult(junk));
        post(scan, CleanScanCallback::onFinish);
    }

    /** Files and ad folders under dir; the app areas in skip are covered above. */
    private void walk(Set<File> skip, File dir, Found found, int depth, int scan) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH || scan != generation) {
            return;
        }
        for (File file : children) {
            String name = file.getName();
            String lower = name.toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                if (skip.contains(file)) {
                    continue;
                }
                String bare = lower.startsWith(".") ? lower.substring(1) : lower;
                if (AD_FOLDERS.contains(bare)) {
                    found.ad.add(new AdJunk(file.getPath(), name, size(file)));
                } else {
                    walk(skip, file, found, depth + 1, scan);
                }
            } else if (lower.endsWith(".apk")) {
                found.apk.add(new ApkJunk(file.getPath(), name, file.length()));
            } else if (lower.endsWith(".log")) {
                found.log.add(new LogJunk(file.getPath(), name, file.length()));
            } else if (lower.endsWith(".tmp") || lower.endsWith(".temp")) {
                found.temp.add(new TempJunk(file.getPath(), name, file.length()));
            }
        }
    }

    private static ApplicationInfo appInfo(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private interface Report {
        void to(CleanScanCallback callback);
    }

    private void post(int scan, Report report) {
        main.post(() -> {
            CleanScanCallback cb = callback;
            if (scan == generation && cb != null) {
                report.to(cb);
            }
        });
    }

    private static class Found {
        final List<CacheJunk> cache = new ArrayList<>();
        final List<ResidualJunk> residual = new ArrayList<>();
        final List<ApkJunk> apk = new ArrayList<>();
        final List<TempJunk> temp = new ArrayList<>();
        final List<AdJunk> ad = new ArrayList<>();
        final List<LogJunk> log = new ArrayList<>();
    }
}
