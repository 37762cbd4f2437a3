package com.cloud.cleanjunksdk.filescan;

/**
 * A log file the file scan found.
 */
public class FileScanSummary extends FileScanResult {
    public FileScanSummary(String path, String name, long size) {
        super(path, name, size);
    }
}
