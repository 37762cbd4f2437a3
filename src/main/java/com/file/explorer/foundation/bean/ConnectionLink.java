package com.file.explorer.foundation.bean;

import java.io.File;

/**
 * A root of the documents providers (a storage volume or a network connection): its ids, title,
 * space and the folder it starts at.
 */
public final class ConnectionLink {

    public final String rootId;
    public final String documentId;
    public final String title;
    public final long availableBytes;
    public final long capacityBytes;
    public final File file;
    public final int flags;

    public ConnectionLink(String rootId, String documentId, String title, long availableBytes,
                          long capacityBytes, File file, int flags) {
        this.rootId = rootId;
        this.documentId = documentId;
        this.title = title;
        this.availableBytes = availableBytes;
        this.capacityBytes = capacityBytes;
        this.file = file;
        this.flags = flags;
    }
}
