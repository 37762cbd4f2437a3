package com.cloud.cleanjunksdk.ad;

import android.content.Context;
import android.os.Environment;

import com.cloud.cleanjunksdk.task.ScanCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The scans' shared helpers: the storage they read, walking it, folder sizes, and the count of
 * running scans that tells the callback when the whole scan has finished.
 */
public final class AdUtils {

    /** Folder names that ad SDKs give their caches. */
    static final Set<String> AD_FOLDERS = new HashSet<>(Arrays.asList(
            "ads", "adcache", "ad_cache", "adscache", "ads_cache", "admob", "adsdk", "splashad", "splash_ad"));
    private static final int MAX_DEPTH = 12;
    private static final AtomicInteger running = new AtomicInteger();

    public interface Visitor {
        /** Returns false to skip a folder's content. */
        boolean visit(File file, String lowerName);
    }

    /** A scan can run when the shared storage can be read. */
    public static boolean canScan(Context context) {
        File root = root();
        return context != null && root != null && root.isDirectory() && root.canRead();
    }

    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** Walks the storage outside the app folders Android/data and Android/obb. */
    public static void walk(File dir, int depth, Visitor visitor, boolean[] stopped) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : children) {
            if (stopped[0]) {
                return;
            }
            String lower = file.getName().toLowerCase(Locale.ROOT);
            if (depth == 1 && dir.getName().equals("Android") && (lower.equals("data") || lower.equals("obb"))) {
                continue;
            }
            if (visitor.visit(file, lower) && file.isDirectory()) {
                walk(file, depth + 1, visitor, stopped);
            }
        }
    }

    public static long size(File file) {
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

    static boolean isAdFolder(String lowerName) {
        return AD_FOLDERS.contains(lowerName.startsWith(".") ? lowerName.substring(1) : lowerName);
    }

    public static void scanStarted() {
        running.incrementAndGet();
    }

    /** The last of start2's four scans to end reports the whole scan finished. */
    public static void scanEnded(ScanCallback callback) {
        if (running.decrementAndGet() <= 0 && callback != null) {
            running.set(0);
            callback.onFinish();
        }
    }
}
