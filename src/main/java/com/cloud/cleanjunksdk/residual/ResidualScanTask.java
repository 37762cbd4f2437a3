package com.cloud.cleanjunksdk.residual;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.cloud.cleanjunksdk.ad.AdUtils;
import com.cloud.cleanjunksdk.task.CleanTaskImpl;
import com.cloud.cleanjunksdk.task.ScanCallback;

import java.io.File;

/**
 * Finds the app folders in Android/data and Android/obb whose package is no longer installed.
 */
public class ResidualScanTask extends AsyncTask<Void, ResidualResult, Void> {
    public final ScanCallback callback;
    /** No residual database ships with the SDK: stays null, the folders themselves are read. */
    public SQLiteDatabase database;
    private final PackageManager packageManager;

    public ResidualScanTask(ScanCallback callback) {
        this.callback = callback;
        Context context = CleanTaskImpl.getAppContext();
        this.packageManager = context.getPackageManager();
        AdUtils.scanStarted();
    }

    @Override
    protected void onPreExecute() {
        callback.onResidualStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String area : new String[]{"data", "obb"}) {
            File[] apps = new File(AdUtils.root(), "Android/" + area).listFiles(File::isDirectory);
            if (apps == null) {
                continue;
            }
            for (File app : apps) {
                if (isCancelled()) {
                    return null;
                }
                try {
                    packageManager.getApplicationInfo(app.getName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    publishProgress(new ResidualResult(app.getPath(), app.getName(), AdUtils.size(app)));
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ResidualResult... values) {
        callback.onResidualResult(values[0]);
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
