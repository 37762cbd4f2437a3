package com.file.explorer.foundation.bean;

/**
 * An app whose icon is to be loaded: an installed app by its package name, or a package file by
 * its path.
 */
public final class ApkInfo {

    private final String source;
    public final boolean installed;

    public ApkInfo(String source, boolean installed) {
        this.source = source;
        this.installed = installed;
    }

    public String getSource() {
        return source;
    }
}
