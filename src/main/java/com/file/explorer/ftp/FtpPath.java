/*
 * Represents a path on an FTP server as a normalized string plus a host, optionally backed by an
 * FTPFile listing entry that supplies size, timestamp and type. Paths built from a string have no
 * entry, so size and time read 0 and only the root counts as a directory. Paths built from a
 * parent and an entry join the two. Both constructors normalize, so no path has doubled or
 * trailing separators except the root "/".
 */
package com.file.explorer.ftp;

import android.net.Uri;

import org.apache.commons.net.ftp.FTPFile;

public class FtpPath {

    public final String path;

    public Uri uri;
    public String host;
    public boolean root = false;
    public FTPFile ftpFile;
    public static final char SEPARATOR_CHAR = '/';
    public static final String SEPARATOR = "" + SEPARATOR_CHAR;

    public FtpPath(String path, String host) {
        this.path = normalizePath(path);
        this.host = host;
        // Decided on the raw argument, so only the exact string "/" marks a root.
        if(path.equals(FtpPath.SEPARATOR)){
            setRoot(true);
        }
    }



    /**
     * Works on a copy of the characters: each run of '/' becomes one, and a trailing '/' is
     * dropped unless the result is "/". Example: "a//b/" writes "a/b/" and then trims to "a/b";
     * "///" gives "/".
     */
    public static String normalizePath(String path) {
        // Collapse repeated '/' characters.
        char[] path_char = path.toCharArray();
        int normalize_index = 0;
        boolean last_flag = false;
        int path_len = path_char.length;
        for (int i = 0; i < path_len; i++) {
            if (path_char[i] == SEPARATOR_CHAR) {
                if (!last_flag) {
                    path_char[normalize_index] = SEPARATOR_CHAR;
                    normalize_index++;
                    last_flag = true;
                }
            } else {
                last_flag = false;
                path_char[normalize_index] = path_char[i];
                normalize_index++;
            }
        }

        // Remove last '/'
        if (last_flag && normalize_index > 1) {
            normalize_index--;
        }
        if (normalize_index != path_len) {
            return new String(path_char, 0, normalize_index);
        }
        return path;
    }

    /**
     * Adds a '/' only when neither side supplies one: ("/a","b") and ("/a/","b") both give "/a/b",
     * and ("","b") gives "/b". If both sides have one, the "//" is left for normalizePath to
     * collapse.
     */
    public static String joinPath(String firstPath, String moreHostName) {
        final boolean needSeparator;

        final int firstLen = firstPath.length();
        if (firstLen > 0 && firstPath.charAt(firstLen - 1) == SEPARATOR_CHAR) {
            needSeparator = false;
        } else {
            final int moreLen = moreHostName.length();
            if (moreLen > 0 && moreHostName.charAt(0) == SEPARATOR_CHAR) {
                needSeparator = false;
            } else {
                needSeparator = true;
            }
        }

        return needSeparator ? firstPath + SEPARATOR_CHAR + moreHostName : firstPath + moreHostName;
    }


    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        final int index = this.path.lastIndexOf(SEPARATOR);
        if (index < 0) {
            return this.path;
        }
        return this.path.substring(index + 1, this.path.length());
    }


    /**
     * Null when there is no '/' or a trailing one, which after normalization means only the root.
     * "/a/b" gives "/a"; for "/a" the only slash is the leading one, so "/" is kept.
     */
    public String getParentPath() {
        int end = path.length();
        int slash = path.lastIndexOf('/');
        if (slash == -1 || path.charAt(end - 1) == '/') {
            return null;
        }
        if (path.indexOf('/') == slash && path.charAt(0) == '/') {
            return path.substring(0, slash + 1);
        }
        return path.substring(0, slash);
    }

    /**
     * The parent gets the host but no listing entry; a parent path of "/" is marked root.
     */
    public FtpPath getParentFile() {
        String parentPath = getParentPath();
        if (parentPath == null) {
            return null;
        }

        return new FtpPath(parentPath, host);
    }


    public String getAbsolutePath() {
        return path;
    }

    public long getSize() {
        return ftpFile != null && !root ? ftpFile.getSize() : 0;
    }

    public boolean exists() {
        return true;
    }

    /** Returns whether this abstract pathname names a directory that exists. */
    public boolean isDirectory() {
        return root ||(ftpFile != null && ftpFile.isDirectory());
    }

    /** Returns whether this abstract pathname names a file that exists. */
    public boolean isFile() {
        return !root && ftpFile != null && ftpFile.isFile();
    }


    public boolean isRoot(){
        return root;
    }

    public long getLastModified() {
        return ftpFile != null && !root ? ftpFile.getTimestamp().getTimeInMillis() : 0;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * parent must be non-null, and a null entry name throws NullPointerException. Parent "/" with
     * name "docs" gives "/docs". The root flag stays false.
     */
    public FtpPath(FtpPath parent, FTPFile ftpFile) {
        String name = ftpFile.getName();
        String parentPath = parent.getAbsolutePath();

        this.host = parent.host;
        this.ftpFile = ftpFile;

        if (name == null) {
            throw new NullPointerException("name == null");
        }

        if (parentPath == null || parentPath.isEmpty()) {
            this.path = normalizePath(name);
        } else if (name.isEmpty()) {
            this.path = normalizePath(parentPath);
        } else {
            this.path = normalizePath(joinPath(parentPath, name));
        }
    }

}
