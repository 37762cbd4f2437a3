package com.file.explorer.foundation.utils;

import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import com.file.explorer.ftp.FtpPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * MIME types from file names, sizes for display, and the file operations behind move, copy and
 * delete.
 */
public final class MimeUtils {

    private static final String DEFAULT_MIME = "application/octet-stream";

    private MimeUtils() {
    }

    public static String getMimeType(File file) {
        return file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : mimeOfName(file.getName());
    }

    public static String getMimeType(FtpPath path) {
        if (path == null) {
            return DEFAULT_MIME;
        }
        return path.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : mimeOfName(path.getName());
    }

    private static String mimeOfName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return DEFAULT_MIME;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null && "apk".equals(extension)) {
            mime = "application/vnd.android.package-archive";
        }
        return mime == null ? DEFAULT_MIME : mime;
    }

    /** Bytes as "512 B", "1.5 KB", "20.3 MB", ... with 1024 per step. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    /** Deletes file, and a folder with everything in it. */
    public static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Can't delete " + file);
        }
    }

    /** Renames src to target, or copies and deletes it where a rename can't cross the volumes. */
    public static void moveFile(File src, File target) throws IOException {
        if (src.renameTo(target)) {
            return;
        }
        if (src.isDirectory()) {
            copyDirectory(src, target.getParentFile(), target.getName());
        } else {
            copy(src, target);
        }
        delete(src);
    }

    /** Copies src into the folder dir, under a free name if its own is taken by a file. */
    public static void copyFile(File src, File dir) throws IOException {
        copy(src, findUniqueFile(new File(dir, src.getName())));
    }

    /** Copies the folder src with its content into dir under name, merging into a folder of that name. */
    public static void copyDirectory(File src, File dir, String name) throws IOException {
        File target = new File(dir, name);
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Can't create " + target);
        }
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copyDirectory(child, target, child.getName());
            } else {
                copy(child, new File(target, child.getName()));
            }
        }
    }

    private static void copy(File src, File target) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        target.setLastModified(src.lastModified());
    }

    /** file itself if it doesn't exist, else the first free "name (n).ext" next to it. */
    public static File findUniqueFile(File file) {
        if (!file.exists()) {
            return file;
        }
        String name = file.getName();
        int dot = file.isDirectory() ? -1 : name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }
}
