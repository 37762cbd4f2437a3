// Stand-in for the junk library's com.cleanteam.bean.ApkJunk (not served): an .apk file found by
// CleanManager, with its size in bytes.
package com.cleanteam.bean;

public class ApkJunk {

    private final String path;
    private final String name;
    private final long size;

    public ApkJunk(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
