package com.file.explorer.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.file.explorer.R;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.trail.TrailNode;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The browser's entry to the file operations of one screen: each request either runs at once or
 * hands back the action to run in the folder the user picks next.
 */
public final class OperationProvider {

    public final FileOperations operations;

    public OperationProvider(FileOperations operations) {
        this.operations = operations;
    }

    public OperationResult copy(Activity activity, List<DocumentField> files) {
        return operations.createCopyTask(activity, files);
    }

    public OperationResult cut(Activity activity, List<DocumentField> files) {
        return operations.createMoveTask(activity, files);
    }

    public OperationResult compress(Activity activity, List<DocumentField> files) {
        return operations.createZipTask(activity, files);
    }

    /**
     * Extracts the whole archive into the folder picked next, asking for a password when needed.
     */
    public OperationResult uncompress(Activity activity, DocumentField file) {
        return operations.createOpenArchiveTask(activity, file);
    }

    /**
     * Extracts the chosen entries of an archive opened in place.
     */
    public OperationResult move(Activity activity, List<DocumentField> files) {
        return operations.createExtractTask(activity, files);
    }

    public void rename(DocumentField file, String newName) throws IOException {
        operations.renameItem(file, newName);
    }

    /**
     * Creates a new, empty file with the given name in the node's folder.
     */
    public void rename(TrailNode node, String fileName) {
        operations.createFile(node, fileName);
    }

    public void createFolder(TrailNode node, String folderName) {
        operations.createFolder(node, folderName);
    }

    public void delete(List<DocumentField> files) throws IOException {
        operations.deleteItems(files);
    }

    /**
     * Opens a file in the app that handles its type.
     */
    public void open(Context context, DocumentField file) {
        openFile(context, file);
    }

    public static void openFile(Context context, DocumentField file) {
        Uri uri = file.getUri();
        // A zip entry opens by its document uri.
        if (file.path != null && !file.isArchiveEntry()) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        new File(file.path));
            } catch (IllegalArgumentException e) {
                // no file provider path covers it: keep the document's own uri
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, file.mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BrowserUtils.showToast(R.string.explorer_no_app_to_open);
        }
    }

}
