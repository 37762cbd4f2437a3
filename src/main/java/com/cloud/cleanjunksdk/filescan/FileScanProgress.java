package com.cloud.cleanjunksdk.filescan;

/**
 * A temp file the file scan found.
 */
public class FileScanProgress extends FileScanResult {
    public FileScanProgress(String path, String name, long size) {
        super(path, name, size);
    }
}
