/*
 * Value object describing one APK. Identity fields come from the seven-argument constructor or the
 * setters, while the path-only constructor reads the file size from disk instead. toJson and
 * toString expose the identity fields but leave out both size fields, so sizes are only reachable
 * through the getters.
 */
package com.lorlebex.sdk.database;

import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplifiedPkgInfo {

    public boolean systemApp;
    public long fileSize;
    public float fileSizeMb;
    public int versionCode;
    public String versionName;
    public String apkPath;
    public String appName;
    public String packageName;
    public String md5;
    public String certSha1;

    @Override
    public String toString() {
        return "SimplifiedPkgInfo{" +
                ", isSystemAp=" + systemApp +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", apkPath='" + apkPath + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", md5='" + md5 + '\'' +
                ", certSha1='" + certSha1 + '\'' +
                '}';
    }

    public SimplifiedPkgInfo() {
    }

    public SimplifiedPkgInfo(String apkPath) {
        this.apkPath = apkPath;

        // A null or empty path skips the disk read and leaves both sizes at 0; File.length also
        // gives 0 for a path that does not exist.
        if (apkPath != null && !apkPath.isEmpty()) {
            // calculate file size
            File file = new File(apkPath);
            fileSize = file.length();
            // Converts bytes to mebibytes by dividing twice by 1024, done in float: 5,242,880
            // bytes gives 5.0 and 1,572,864 gives 1.5.
            fileSizeMb = ((float) fileSize / 1024 / 1024);
        } else {
            // if apkPath is invalid
            fileSize = 0;
            fileSizeMb = 0;
        }
    }

    /**
     * Leaves fileSize, fileSizeMb and md5 at their defaults; the file on disk is not read here.
     */
    public SimplifiedPkgInfo(String certSha1, boolean systemApp, int versionCode, String versionName, String apkPath, String appName, String packageName) {
        this.systemApp = systemApp;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkPath = apkPath;
        this.appName = appName;
        this.packageName = packageName;
        this.certSha1 = certSha1;
    }

    // setter and getter

    public String getApkPath() {
        return apkPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public float getFileSizeMb() {
        return fileSizeMb;
    }

    public String getAppName() {
        return appName;
    }

    public String getCertSha1() {
        return certSha1;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * org.json drops a key whose value is put as null, so unset string fields are missing from the
     * result rather than written as null. The system flag is stored under the key isSystemAp. On
     * JSONException the error is logged and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isSystemAp", systemApp);
            json.put("packageName", packageName);
            json.put("appName", appName);
            json.put("md5", md5);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("apkPath", apkPath);
            json.put("certSha1", certSha1);
            json.toString();

        } catch (JSONException ex) {
            Log.e("TL", "toJSON JSONException: " + ex.getMessage());
        }
        return json;
    }
}
