package com.file.explorer.file;

/**
 * The file list presenter of the folder browser: a refresh re-reads the current folder.
 */
public abstract class BaseExplorerPresenter extends FileListPresenter {

    public BaseExplorerPresenter(FileContract.FileView view, FileContract.FileListConfig dataSource) {
        super(view, dataSource);
    }

    @Override
    public void refresh() {
        if (trailNodeView != null) {
            trailNodeView.publishSelection();
        } else {
            loadNodeFilesSorted(null, sortOrder);
        }
    }
}
