/*
 * Finds files and directories under a root whose names contain a keyword: searchFiles builds a
 * KeywordFileFilter and hands it to listFilesRecursive, which applies it at every directory level.
 * Names are lower-cased with the locale read once from the system configuration when the class
 * loads.
 */
package com.file.explorer.search;

import android.content.res.Resources;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SearchFileUtils {
    public static final Locale locale = Resources.getSystem().getConfiguration().locale;

    public static Locale getLocale() {
        return locale;
    }

    public static ArrayList<File> searchFiles(String path, String word) {
        File root = new File(path);
        KeywordFileFilter filter = new KeywordFileFilter(word);
        return new ArrayList<>(listFilesRecursive(root, filter));
    }

    /**
     * Adds this directory's matching entries first, then walks an unfiltered listing so every
     * subdirectory is searched even when its own name does not match; a null listing, as
     * File.listFiles gives for a non-directory or an I/O error, adds nothing.
     */
    public static List<File> listFilesRecursive(File dir, FilenameFilter filter) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles(filter);
        File[] allFiles = dir.listFiles();
        if (files != null) {
            result.addAll(Arrays.asList(files));
        }
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.isDirectory()) {
                    List<File> subFiles = listFilesRecursive(file, filter);
                    result.addAll(subFiles);
                }
            }
        }
        return result;
    }

    public static class KeywordFileFilter implements FilenameFilter {

        public String keyword;

        public boolean filesOnly;

        public KeywordFileFilter(String keyword) {
            this.keyword = keyword;
        }

        public KeywordFileFilter(String keyword, boolean filesOnly) {
            this.keyword = keyword;
            this.filesOnly = filesOnly;
        }

        @Override
        public boolean accept(File dir, String filename) {
            String lowFilename = filename.toLowerCase(getLocale());
            // Names starting with a dot always take this branch and fail its second test, so
            // hidden entries never match; with filesOnly set, directories are rejected too.
            if (filesOnly || filename.startsWith(".")) {
                return !new File(dir, filename).isDirectory()
                        && !filename.startsWith(".")
                        && (lowFilename.contains(keyword)
                        || lowFilename.endsWith(this.keyword));
            } else {
                return lowFilename.contains(keyword);
            }
        }
    }

}
