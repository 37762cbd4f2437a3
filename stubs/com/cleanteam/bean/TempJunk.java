// Stand-in for the junk library's com.cleanteam.bean.TempJunk (not served): a temporary file (.tmp/.temp) found by
// CleanManager, with its size in bytes.
package com.cleanteam.bean;

public class TempJunk {

    private final String path;
    private final String name;
    private final long size;

    public TempJunk(String path, String name, long size) {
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
