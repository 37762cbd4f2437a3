package com.cloud.cleanjunksdk.bigfile;

/**
 * The running big-file scan's total size found so far and its state ("", "scanning", "finished").
 */
public final class BigFileStats {
    public static volatile long size;
    public static volatile String state = "";
}
