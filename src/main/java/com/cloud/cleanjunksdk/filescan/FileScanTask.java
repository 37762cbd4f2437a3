package com.cloud.cleanjunksdk.filescan;

import android.os.AsyncTask;

import com.cloud.cleanjunksdk.ad.AdUtils;
import com.cloud.cleanjunksdk.task.ScanCallback;

/**
 * Walks the shared storage for .apk files (results), .log files (summaries) and .tmp/.temp files
 * (progress); each reaches the callback on the main thread.
 */
public class FileScanTask extends AsyncTask<Void, FileScanResult, Void> {
    public final ScanCallback callback;
    public volatile boolean stopped;

    public FileScanTask(ScanCallback callback) {
        this.callback = callback;
        AdUtils.scanStarted();
    }

    @Override
    protected void onPreExecute() {
        callback.onFileScanStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        boolean[] stop = {false};
        AdUtils.walk(AdUtils.root(), 0, (file, lower) -> {
            stop[0] = stopped;
            if (file.isFile()) {
                String path = file.getPath();
                if (lower.endsWith(".apk")) {
                    publishProgress(new FileScanResult(path, file.getName(), file.length()));
                } else if (lower.endsWith(".log")) {
                    publishProgress(new FileScanSummary(path, file.getName(), file.length()));
                } else if (lower.endsWith(".tmp") || lower.endsWith(".temp")) {
                    publishProgress(new FileScanProgress(path, file.getName(), file.length()));
                }
            }
            return true;
        }, stop);
        return null;
    }

    @Override
    protected void onProgressUpdate(FileScanResult... values) {
        FileScanResult result = values[0];
        if (result instanceof FileScanSummary) {
            callback.onFileScanSummary((FileScanSummary) result);
        } else if (result instanceof FileScanProgress) {
            callback.onFileScanProgress((FileScanProgress) result);
        } else {
            callback.onFileScanResult(result);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        callback.onFileScanFinish();
        AdUtils.scanEnded(callback);
    }

    @Override
    protected void onCancelled() {
        AdUtils.scanEnded(null);
    }
}
