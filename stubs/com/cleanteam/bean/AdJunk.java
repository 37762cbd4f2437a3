// Stand-in for the junk library's com.cleanteam.bean.AdJunk (not served): an ad SDK's cache folder found by
// CleanManager, with its size in bytes.
package com.cleanteam.bean;

public class AdJunk {

    private final String path;
    private final String name;
    private final long size;

    public AdJunk(String path, String name, long size) {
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
