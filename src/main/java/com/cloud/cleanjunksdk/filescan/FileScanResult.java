package com.cloud.cleanjunksdk.filescan;

/**
 * A file the file scan found: an .apk package (the other kinds are its subclasses).
 */
public class FileScanResult {
    private final String path;
    private final String name;
    private final long size;

    public FileScanResult(String path, String name, long size) {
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
