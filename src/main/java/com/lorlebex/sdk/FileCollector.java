/*
 * Walks a file or directory tree and sorts the absolute paths of regular files into APK paths and
 * all other paths, appending to the caller's lists. A file passed directly is classified without
 * walking.
 */
package com.lorlebex.sdk;

import java.io.File;
import java.util.List;

public class FileCollector {

    public static void collectFiles(File folder, List<String> apkList, List<String> fileList) {
        String path = folder.toString();
        boolean ex = folder.exists();
        boolean isDir = folder.isDirectory();
        boolean isFile = folder.isFile();
        if (folder.isFile()) {
            // The suffix check is case-sensitive, so a name ending in ".APK" goes to fileList.
            if (folder.getPath().endsWith(".apk")) {
                apkList.add(folder.getAbsolutePath());
            } else {
                fileList.add(folder.getAbsolutePath());
            }
            return;
        }
        // listFiles returns null for a path that is not a readable directory, which is treated
        // like an empty folder. Entries are visited in whatever order listFiles returns.
        File fileArray[] = folder.listFiles();
        if (fileArray != null && fileArray.length > 0) {
            for (File file : fileArray) { // 遍历
                if (file.isDirectory()) {
                    collectFiles(file, apkList, fileList); // 递归
                }
                if (file.isFile()) {
                    if (file.getPath().endsWith(".apk")) {
                        apkList.add(file.getAbsolutePath());
                    } else {
                        fileList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }
}
