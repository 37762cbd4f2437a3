/*
 * Cleaning operations over lists of file paths, each reporting back through a callback. Scanning
 * ends in ResultCallback's onSuccess or onError, each carrying a message. Deletion reports a path
 * with a size through ProgressCallback.onProgress, or an error message through onError.
 */
package com.file.explorer.foundation.service;

import java.util.List;

public interface CleanTask {

    /**
     * 执行扫描任务
     * @param paths 扫描路径列表
     */
    void scanPaths(List<String> paths, CleanTask.ResultCallback callback);
    /**
     * 删除文件列表
     * @param paths 要删除的文件路径列表
     */
    void deletePaths(List<String> paths, CleanTask.ProgressCallback callback);

    public interface ProgressCallback{
        void onProgress(String path, long cleanSize);
        void onError(String errorMessage);
    }

    public interface ResultCallback {
        void onSuccess(String message);
        void onError(String message);
    }
}
