package com.file.explorer.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import com.lorlebex.sdk.LorlebexConstants;
import com.lorlebex.sdk.SdkUtils;
import com.lorlebex.sdk.cloudscan.d;
import com.lorlebex.sdk.data.b;
import com.lorlebex.sdk.database.PkgInfoStore;
import com.lorlebex.sdk.database.PkgInfoStoreHolder;
import com.lorlebex.sdk.database.SimplifiedPkgInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed apps: each APK's MD5 (kept in the lorlebex package info store, keyed by path
 * and modification time) is looked up in the cloud lookup, one request an app. The lookup's
 * address is the lorlebex setting host_url, LorlebexConstants.WEB_FILTERING_URL when unset.
 * Callbacks reach the listener on the main thread until releaseScan.
 */
public final class ScanManager {

    private static final int TIMEOUT_MS = 30 * 1000;

    @SuppressLint("StaticFieldLeak")
    private static ScanManager instance;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile d listener;
    private volatile Scan current;

    private ScanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
        // The scan reads the packages of the context it was last handed.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Cancels a scan still running and starts a new one on its own thread.
     */
    public void startScan(d callback) {
        Scan old = current;
        if (old != null) {
            old.cancel();
        }
        listener = callback;
        Scan scan = new Scan();
        current = scan;
        new Thread(scan, "security-scan").start();
    }

    /**
     * Stops the running scan, aborting its pending lookup; the listener hears a().
     */
    public void cancelScan() {
        Scan scan = current;
        if (scan == null) {
            return;
        }
        current = null;
        scan.cancel();
        d target = listener;
        if (target != null) {
            mainHandler.post(target::a);
        }
    }

    /**
     * Drops the listener: nothing is called back after this.
     */
    public void releaseScan() {
        listener = null;
    }

    private interface Call {
        void on(d listener);
    }

    /**
     * Posts to the listener, unless the scan is no longer the current one by then.
     */
    private void deliver(Scan scan, Call call) {
        mainHandler.post(() -> {
            d target = listener;
            if (target != null && scan == current) {
                call.on(target);
            }
        });
    }

    private String getLookupUrl() {
        return context.getSharedPreferences(LorlebexConstants.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(LorlebexConstants.PREF_HOST_URL, LorlebexConstants.WEB_FILTERING_URL);
    }

    private final class Scan implements Runnable {
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            deliver(this, d::f);
            PackageManager pm = context.getPackageManager();
            @SuppressWarnings("deprecation")
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
            PkgInfoStore store = PkgInfoStoreHolder.getInstance(context).getStore();
            List<b> results = new ArrayList<>();
            int total = packages.size();
            try {
                for (int i = 0; i < total && !cancelled; i++) {
                    SimplifiedPkgInfo info = readInfo(store, pm, packages.get(i));
                    b result = lookup(info);
                    results.add(result);
                    final int index = i + 1;
                    deliver(this, l -> l.e(index, total, result));
                }
            } catch (IOException | JSONException e) {
                if (!cancelled) {
                    deliver(this, l -> l.b(-1, e.getMessage()));
                }
                return;
            }
            if (!cancelled) {
                deliver(this, l -> l.c(results));
            }
        }

        private b lookup(SimplifiedPkgInfo info) throws IOException, JSONException {
            JSONObject request = info.toJson();
            HttpURLConnection c = (HttpURLConnection) new URL(getLookupUrl()).openConnection();
            connection = c;
            try {
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("lookup answered " + c.getResponseCode());
                }
                JSONObject response = new JSONObject(readAll(c.getInputStream()));
                if (!response.optBoolean(LorlebexConstants.KEY_SUCCESS)) {
                    throw new IOException(response.optString(LorlebexConstants.KEY_MESSAGE));
                }
                JSONArray list = response.getJSONArray(LorlebexConstants.KEY_RESULTS);
                JSONObject verdict = list.length() > 0 ? list.getJSONObject(0) : new JSONObject();
                return new b(info.getPackageName(), info.getAppName(), info.getApkPath(), info.getMd5(),
                        verdict.optInt("level", LorlebexConstants.STATUS_SAFE), verdict.optString("virus_name", null));
            } finally {
                connection = null;
                c.disconnect();
            }
        }
    }

    /**
     * The package info as cached in the store for this APK path and modification time; read from
     * the package and the file, and cached, when missing.
     */
    private static SimplifiedPkgInfo readInfo(PkgInfoStore store, PackageManager pm, PackageInfo pkg) {
        ApplicationInfo app = pkg.applicationInfo;
        String apkPath = app != null ? app.sourceDir : null;
        String cached = apkPath != null ? store.getPkgInfo(apkPath) : null;
        if (cached != null) {
            try {
                JSONObject json = new JSONObject(cached);
                SimplifiedPkgInfo info = new SimplifiedPkgInfo(json.optString("certSha1", null),
                        json.optBoolean("isSystemAp"), json.optInt("versionCode"), json.optString("versionName", null),
                        apkPath, json.optString("appName", null), json.optString("packageName", null));
                info.setMd5(json.optString("md5", null));
                return info;
            } catch (JSONException ignored) {
                // read it again below
            }
        }
        SimplifiedPkgInfo info = new SimplifiedPkgInfo(apkPath);
        info.setPackageName(pkg.packageName);
        info.setVersionCode(pkg.versionCode);
        info.setVersionName(pkg.versionName);
        if (app != null) {
            info.setAppName(String.valueOf(pm.getApplicationLabel(app)));
            info.setSystemApp((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }
        if (pkg.signatures != null && pkg.signatures.length > 0) {
            info.setCertSha1(digest("SHA-1", pkg.signatures[0]));
        }
        if (apkPath != null && new File(apkPath).isFile()) {
            info.setMd5(fileMd5(apkPath));
            store.insertSimplifiedApp(apkPath, info.toJson().toString());
        }
        return info;
    }

    private static String digest(String algorithm, Signature signature) {
        try {
            return SdkUtils.bytesToHexUpper(MessageDigest.getInstance(algorithm).digest(signature.toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }

    private static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return SdkUtils.bytesToHexUpper(md5.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
