package com.cloud.cleanjunksdk.cache;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.cloud.cleanjunksdk.ad.AdUtils;
import com.cloud.cleanjunksdk.task.CleanTaskImpl;
import com.cloud.cleanjunksdk.task.ScanCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads Android/data/&lt;package&gt;/cache of each installed app on the shared storage.
 */
public class CacheScanTask extends AsyncTask<Void, CacheResult, Void> {
    public final ScanCallback callback;
    private final PackageManager packageManager;
    private volatile boolean stopped;

    public CacheScanTask(ScanCallback callback) {
        this.callback = callback;
        this.packageManager = CleanTaskImpl.getAppContext().getPackageManager();
        AdUtils.scanStarted();
    }

    public void stopScan() {
        stopped = true;
    }

    /** The cache of one package, or null when it has none. */
    public static CacheResult scanPackage(String packageName) {
        File cache = new File(AdUtils.root(), "Android/data/" + packageName + "/cache");
        File[] files = cache.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        List<CacheFile> list = new ArrayList<>();
        for (File file : files) {
            list.add(new CacheFile(file, AdUtils.size(file)));
        }
        return new CacheResult(cache.getPath(), packageName, list);
    }

    @Override
    protected void onPreExecute() {
        callback.onCacheStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File[] apps = new File(AdUtils.root(), "Android/data").listFiles(File::isDirectory);
        if (apps == null) {
            return null;
        }
        for (File app : apps) {
            if (stopped) {
                return null;
            }
            try {
                packageManager.getApplicationInfo(app.getName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            CacheResult result = scanPackage(app.getName());
            if (result != null) {
                publishProgress(result);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(CacheResult... values) {
        callback.onCacheResult(values[0]);
    }

    @Override
    protected void onPostExecute(Void unused) {
        AdUtils.scanEnded(callback);
    }

    @Override
    protected void onCancelled() {
        AdUtils.scanEnded(null);
    }
}
