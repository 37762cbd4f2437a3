/*
 * Declares the contracts for the folder browser. FileOperator is the presenter side, covering
 * rename, folder creation, back navigation and opening a selection. FileListView is the screen
 * side. AuthorityHolder is the data source whose authority decides which provider lists the files.
 */
package com.file.explorer.presenter;

import android.net.Uri;

import com.file.explorer.file.FileContract;
import com.file.explorer.foundation.archive.ArchiveContract;
import com.file.explorer.foundation.archive.PermissionContract;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.trail.TrailNode;

import java.util.List;

public interface FileBrowserContracts {

    @interface PresenterMarker {
    }

    int STATE_IDLE = 0;

    int STATE_ONE = 1;

    int STATE_TWO = 2;

    int STATE_THREE = 3;

    int STATE_FOUR = 4;

    interface FileOperator extends FileContract.FilePresenter, PermissionContract.PermissionPresenter {

        void rename(String fileName);

        /**
         * FileBrowserPresenter reads the authority and document id from this uri, and throws
         * UnsupportedOperationException when the uri has no authority.
         */
        void setRootUri(Uri uri);

        void navigateBack();

        void createFolder2(String fileName);

        void onNodeSelected(TrailNode trailNode);

        void openSelected();
    }

    interface AuthorityHolder extends PermissionContract.PermissionConfig, FileContract.FileListConfig {

        void setAuthority(String authority);
    }

    interface FileListView extends PermissionContract.PermissionTarget, FileContract.FileView,
            ArchiveContract.ArchiveView {

        void showProgress();

        void showSelectedItems(List<DocumentField> fileList, boolean z);

        void hideLoading();

        void setSelectable(boolean selectable);

        void showEmpty3();

        void showError();

        void showContent2();
    }
}
