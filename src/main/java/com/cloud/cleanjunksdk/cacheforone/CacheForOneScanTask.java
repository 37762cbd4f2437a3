package com.cloud.cleanjunksdk.cacheforone;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.cloud.cleanjunksdk.cache.CacheResult;
import com.cloud.cleanjunksdk.cache.CacheScanTask;
import com.cloud.cleanjunksdk.task.CacheForOneCallback;

import java.util.ArrayList;

/**
 * Reads the shared-storage cache of the given packages only.
 */
public class CacheForOneScanTask extends AsyncTask<Void, CacheForOneResult, Void> {
    public final CacheForOneCallback callback;
    public final ArrayList<String> packages;
    public volatile boolean stopped;
    /** No cache database ships with the SDK: stays null, the folders themselves are read. */
    public SQLiteDatabase database;

    public CacheForOneScanTask(CacheForOneCallback callback, ArrayList<String> packages) {
        this.callback = callback;
        this.packages = packages;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String pkg : packages) {
            if (stopped) {
                return null;
            }
            CacheResult cache = CacheScanTask.scanPackage(pkg);
            if (cache != null) {
                publishProgress(new CacheForOneResult(cache));
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(CacheForOneResult... values) {
        callback.onResult(values[0]);
    }

    @Override
    protected void onPostExecute(Void unused) {
        callback.onFinish();
    }
}
