package com.cloud.cleanjunksdk.similar;

import android.os.AsyncTask;

import com.cloud.cleanjunksdk.ad.AdUtils;
import com.cloud.cleanjunksdk.task.SimilarCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds pictures (.jpg, .jpeg, .png, .webp) on the shared storage that have the same content:
 * same length first, then the same MD5.
 */
public class SimilarScanTask extends AsyncTask<Void, Object, Void> {
    public final SimilarCallback callback;
    public volatile boolean stopped;

    public SimilarScanTask(SimilarCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SimilarState.state = "scanning";
        Map<Long, List<File>> byLength = new HashMap<>();
        boolean[] stop = {false};
        AdUtils.walk(AdUtils.root(), 0, (file, lower) -> {
            stop[0] = stopped;
            if (file.isFile() && lower.matches(".*\\.(jpe?g|png|webp)")) {
                byLength.computeIfAbsent(file.length(), k -> new ArrayList<>()).add(file);
            }
            return true;
        }, stop);
        int total = 0;
        for (List<File> same : byLength.values()) {
            total += same.size();
            publishProgress(total);
            if (same.size() < 2 || stopped) {
                continue;
            }
            Map<String, List<String>> byHash = new HashMap<>();
            for (File file : same) {
                String md5 = md5(file);
                if (md5 != null) {
                    byHash.computeIfAbsent(md5, k -> new ArrayList<>()).add(file.getPath());
                }
            }
            for (List<String> paths : byHash.values()) {
                if (paths.size() > 1) {
                    publishProgress(new SimilarResult(paths));
                }
            }
        }
        return null;
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback == null) {
            return;
        }
        if (values[0] instanceof SimilarResult) {
            callback.onResult((SimilarResult) values[0]);
        } else {
            callback.onProgress((Integer) values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        SimilarState.state = "finished";
    }
}
