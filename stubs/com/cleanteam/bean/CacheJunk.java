// Stand-in for the junk library's com.cleanteam.bean.CacheJunk (not served): an installed app's
// cache folder found by CleanManager, with the app's package and label and the size in bytes.
package com.cleanteam.bean;

public class CacheJunk {

    private final String path;
    private final String packageName;
    private final String label;
    private final long size;

    public CacheJunk(String path, String packageName, String label, long size) {
        this.path = path;
        this.packageName = packageName;
        this.label = label;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public long getSize() {
        return size;
    }
}
