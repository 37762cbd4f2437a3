package com.cloud.cleanjunksdk.ad;

import android.os.AsyncTask;

import com.cloud.cleanjunksdk.task.ScanCallback;

import java.io.File;

/**
 * Finds ad cache folders on the shared storage; results reach the callback on the main thread.
 */
public class AdScanTask extends AsyncTask<Void, AdResult, Void> {
    public final ScanCallback callback;
    public volatile boolean stopped;

    public AdScanTask(ScanCallback callback) {
        this.callback = callback;
        AdUtils.scanStarted();
    }

    @Override
    protected void onPreExecute() {
        callback.onAdStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        boolean[] stop = {false};
        AdUtils.walk(AdUtils.root(), 0, (file, lower) -> {
            stop[0] = stopped;
            if (file.isDirectory() && AdUtils.isAdFolder(lower)) {
                publishProgress(new AdResult(file.getPath(), file.getName(), AdUtils.size(file)));
                return false;
            }
            return true;
        }, stop);
        return null;
    }

    @Override
    protected void onProgressUpdate(AdResult... values) {
        callback.onAdResult(values[0]);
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
