package com.file.explorer.presenter;

import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.arch.app.components.Resource;

import com.file.explorer.R;
import com.file.explorer.file.FileTargetInjector;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.provider.DocumentsBridge;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.trail.TrailNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/**
 * The downloads category (type 8): the Download folder of the storage, browsed like the explorer.
 */
public class DownloadPresenter extends BaseCategoryPresenter {

    @Override
    public int getFileType() {
        return 8;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }

    @Override
    public boolean hasDirectories() {
        return true;
    }

    /**
     * The storage root the breadcrumb resolves document ids against.
     */
    public File getRootFile() {
        return DocumentsBridge.getInstance().getRoot(DocumentsBridge.PRIMARY_ROOT).file;
    }

    public File getDownloadFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public TrailNode getRootTrailNode() {
        String documentId;
        try {
            documentId = DocumentsBridge.getInstance().getDocumentId(getDownloadFolder());
        } catch (FileNotFoundException e) {
            documentId = null;
        }
        return new TrailNode(Resource.getString(R.string.app_home_category_downloads), documentId);
    }

    @Override
    public List<DocumentField> listFiles(@Nullable TrailNode node) {
        if (node == null || node.documentId == null) {
            node = getRootTrailNode();
        }
        try {
            List<DocumentField> files = FileExplorerProvider.listChildren(node.documentId);
            FileSorter.sort(files, getSortMode());
            return files;
        } catch (FileNotFoundException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public TargetInjector<DocumentField> createInjector(int viewType) {
        return new FileTargetInjector();
    }

    @Override
    public int getOperationMenuRes() {
        return R.menu.explorer_action_file_none_root_operation_menu;
    }

    @Override
    public int getBatchMenuRes() {
        return R.menu.explorer_action_file_none_root_batch_menu;
    }
}
