package com.lorlebex.sdk.data;

/**
 * The cloud lookup's verdict on one app (name kept as the app calls it). The risk level is the
 * lookup's: 0 for an unknown or clean digest, 6 and above for the apps the scan flags.
 */
public class b {

    public final String packageName;
    public final String appName;
    public final String apkPath;
    public final String md5;
    public final int level;
    public final String virusName;

    public b(String packageName, String appName, String apkPath, String md5, int level, String virusName) {
        this.packageName = packageName;
        this.appName = appName;
        this.apkPath = apkPath;
        this.md5 = md5;
        this.level = level;
        this.virusName = virusName;
    }

    /**
     * The scanned file's path.
     */
    public String b() {
        return apkPath;
    }

    /**
     * The scanned app's package name.
     */
    public String i() {
        return packageName;
    }

    /**
     * The risk level.
     */
    public int j() {
        return level;
    }
}
