package com.file.explorer.archive;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The archive types the browser opens in place (zip, through zip4j), and the entry-by-entry
 * extraction used when zip4j cannot extract a folder in one go.
 */
public final class ArchiveMimeTypes {

    public static final String[] MIME_TYPES = {
            "application/zip",
            "application/x-zip-compressed",
    };

    private ArchiveMimeTypes() {
    }

    public static boolean isSupported(String mimeType) {
        for (String type : MIME_TYPES) {
            if (type.equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The MIME types as quoted SQL literals: 'application/zip','application/x-zip-compressed'.
     */
    public static String toSqlList() {
        StringBuilder builder = new StringBuilder();
        for (String type : MIME_TYPES) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append('\'').append(type).append('\'');
        }
        return builder.toString();
    }

    /**
     * Extracts the folder entry path (and everything under it) of the archive into dest/newName,
     * copying each entry's stream.
     */
    public static void extractFallback(File dest, File archive, String path, String newName) throws IOException {
        ZipFile zipFile = new ZipFile(archive);
        String prefix = path.startsWith("/") ? path.substring(1) : path;
        File target = new File(dest, newName);
        String targetPath = target.getCanonicalPath();
        for (FileHeader header : zipFile.getFileHeaders()) {
            String name = header.getFileName();
            if (!name.startsWith(prefix)) {
                continue;
            }
            File out = new File(target, name.substring(prefix.length()));
            String outPath = out.getCanonicalPath();
            if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                continue;
            }
            if (header.isDirectory()) {
                out.mkdirs();
                continue;
            }
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = zipFile.getInputStream(header); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
            }
        }
    }
}
