package com.cloud.cleanjunksdk.residual;

/**
 * A folder an uninstalled app left in Android/data or Android/obb; its name is the app's package.
 */
public class ResidualResult {
    private final String path;
    private final String name;
    private final long size;

    public ResidualResult(String path, String name, long size) {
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
