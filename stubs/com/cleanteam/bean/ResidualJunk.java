// Stand-in for the junk library's com.cleanteam.bean.ResidualJunk (not served): a folder left by an uninstalled app found by
// CleanManager, with its size in bytes.
package com.cleanteam.bean;

public class ResidualJunk {

    private final String path;
    private final String name;
    private final long size;

    public ResidualJunk(String path, String name, long size) {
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
