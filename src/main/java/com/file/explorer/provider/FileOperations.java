package com.file.explorer.provider;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.trail.TrailNode;

import java.io.IOException;
import java.util.List;

/**
 * The file operations of the browser, on plain files and on entries of zip archives.
 */
public interface FileOperations {

    void prefetchItems(List<DocumentField> items);

    void createFile(@NonNull TrailNode node, String defaultFileName);

    void createFolder(@NonNull TrailNode node, String defaultFolderName);

    void renameItem(DocumentField field, String newName) throws IOException;

    void deleteItems(List<DocumentField> items) throws IOException;

    FileTask createMoveTask(Activity activity, List<DocumentField> fields);

    FileTask createOpenArchiveTask(Context context, DocumentField field);

    FileTask createZipTask(Context context, List<DocumentField> fields);

    FileTask createCopyTask(Activity activity, List<DocumentField> fields);

    FileTask createExtractTask(Activity activity, List<DocumentField> fields);

    void showProperties(Context context, DocumentField field);
}
