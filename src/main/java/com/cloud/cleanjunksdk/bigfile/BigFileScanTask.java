package com.cloud.cleanjunksdk.bigfile;

import android.os.AsyncTask;

import com.cloud.cleanjunksdk.ad.AdUtils;
import com.cloud.cleanjunksdk.task.BigFileCallback;

/**
 * Walks the shared storage for files of at least minSize bytes (10 MB unless set); progress is
 * the number of files looked at.
 */
public class BigFileScanTask extends AsyncTask<Void, Object, Void> {
    public final BigFileCallback callback;
    public long minSize = 10L * 1024 * 1024;
    public volatile boolean stopped;

    public BigFileScanTask(BigFileCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        BigFileStats.state = "scanning";
        BigFileStats.size = 0;
        boolean[] stop = {false};
        int[] count = {0};
        AdUtils.walk(AdUtils.root(), 0, (file, lower) -> {
            stop[0] = stopped;
            if (file.isFile()) {
                publishProgress(++count[0]);
                if (file.length() >= minSize) {
                    BigFileStats.size += file.length();
                    publishProgress(new BigFileResult(file.getPath(), file.length()));
                }
            }
            return true;
        }, stop);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback == null) {
            return;
        }
        if (values[0] instanceof BigFileResult) {
            callback.onResult((BigFileResult) values[0]);
        } else {
            callback.onProgress((Integer) values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        BigFileStats.state = "finished";
        if (callback != null) {
            callback.onFinish();
        }
    }
}
