package com.file.explorer.foundation.bean;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.Locale;

/**
 * One document of a listing: a file, folder, archive entry, media item or installed app.
 * The type is 0 folder, 1 archive, 2 installable package, 3 video, 4 audio, 5 image, 6 other
 * file, 7 installed app; kind is 0 for a folder and 1 for anything else.
 */
public class DocumentField {

    public final long id;
    public final String documentId;
    public final String thumbPath;
    public final Uri uri;
    /** The uri the explorer route opens for this document. */
    public final Uri data;
    public final String displayName;
    public final String name;
    public final String mimeType;
    public final String path;
    public final long lastModified;
    public final long size;
    public final int type;
    public final int kind;
    public int flags;
    /** The archive path for an entry inside an archive, else null. */
    public String locator;
    /** The package to load the icon of, for packages and apps. */
    public ApkInfo source;
    /** True for an app that came with the system. */
    public boolean system;
    private int count;

    public DocumentField(long id, String thumbPath, Uri uri, String displayName, String mimeType,
                         String path, long lastModified, int flags, long size) {
        this(id, thumbPath, uri, displayName, mimeType, path, lastModified, flags, size,
                typeOf(mimeType, displayName));
    }

    public DocumentField(long id, String thumbPath, Uri uri, String displayName, String mimeType,
                         String path, long lastModified, int flags, long size, int type) {
        this(id, String.valueOf(id), thumbPath, uri, displayName, mimeType, path, lastModified, flags, size, type);
    }

    /** A document of a documents provider, known by the provider's document id ("root:path"). */
    public DocumentField(String documentId, String thumbPath, Uri uri, String displayName, String mimeType,
                         String path, long lastModified, int flags, long size) {
        this(0, documentId, thumbPath, uri, displayName, mimeType, path, lastModified, flags, size,
                typeOf(mimeType, displayName));
    }

    public DocumentField(String documentId, String thumbPath, Uri uri, String displayName, String mimeType,
                         String path, long lastModified, int flags, long size, int type) {
        this(0, documentId, thumbPath, uri, displayName, mimeType, path, lastModified, flags, size, type);
    }

    private DocumentField(long id, String documentId, String thumbPath, Uri uri, String displayName,
                          String mimeType, String path, long lastModified, int flags, long size, int type) {
        this.id = id;
        this.documentId = documentId;
        this.thumbPath = thumbPath;
        this.uri = uri;
        this.data = uri;
        this.displayName = displayName;
        this.name = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.lastModified = lastModified;
        this.flags = flags;
        this.size = size;
        this.type = type;
        this.kind = type == 0 ? 0 : 1;
    }

    /** The type for a MIME type, with the name's extension for archives and packages. */
    private static int typeOf(String mimeType, String name) {
        String mime = mimeType == null ? "" : mimeType;
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mime)) {
            return 0;
        }
        if ("application/vnd.android.package-archive".equals(mime) || lower.endsWith(".apk")) {
            return 2;
        }
        if (mime.startsWith("video/")) {
            return 3;
        }
        if (mime.startsWith("audio/")) {
            return 4;
        }
        if (mime.startsWith("image/")) {
            return 5;
        }
        if (mime.contains("zip") || mime.contains("rar") || mime.contains("7z") || mime.contains("tar")
                || mime.contains("gzip") || lower.endsWith(".zip") || lower.endsWith(".rar")
                || lower.endsWith(".7z")) {
            return 1;
        }
        return 6;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFileCount(int count) {
        this.count = count;
    }

    public int getChildCount() {
        return count;
    }

    public Uri getUri() {
        return uri;
    }

    /** The uri handed to other apps: the document's own, else the file's. */
    public Uri getShareUri() {
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    public boolean isArchiveEntry() {
        return locator != null;
    }

    /** An archive inside an archive is opened, not browsed. */
    public boolean opensDirectly() {
        return isArchiveEntry() && type == 1;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean cannotUninstall() {
        return type != 7 || system;
    }

    public boolean isThumbnailDisabled() {
        return (flags & DocumentsContract.Document.FLAG_SUPPORTS_THUMBNAIL) == 0;
    }

    /** What a thumbnail is loaded from: the thumbnail file if there is one, else the document. */
    public Object getThumbnailSource() {
        return thumbPath != null ? thumbPath : uri;
    }
}
