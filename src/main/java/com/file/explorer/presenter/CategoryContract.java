/*
 * Declares the contracts that tie a category screen together. CategoryLoadView is what the screen
 * shows: a category with a photo field, a load result with a Throwable, and a progress state.
 * CategoryView is the presenter the screen calls for item actions, refresh and finish.
 * CategoryMenuPresenter answers layout and menu questions such as grid span, directories and the
 * operation menu.
 */
package com.file.explorer.presenter;

import androidx.annotation.MenuRes;

import com.file.explorer.file.FileContract;
import com.file.explorer.foundation.archive.ArchiveContract;
import com.file.explorer.foundation.bean.Cate;
import com.file.explorer.foundation.bean.DocumentField;

public interface CategoryContract {

    interface CategoryListener {

        void onFinished();
    }

    interface CategoryLoadView extends ArchiveContract.ArchiveView, FileContract.FileView {

        void showCategory(Cate cate, DocumentField photoField);

        void showResult(boolean refresh, Throwable e);

        void showCategoryProgress();
    }

    interface CategoryView extends ArchiveContract.Presenter, FileContract.FilePresenter {

        void showLoading();

        void onItemOpen(DocumentField currentField);

        void onItemShare(DocumentField currentField);

        void onItemDelete(DocumentField currentField);

        void refresh();

        void finish();

        boolean hasSelection();
    }

    interface CategoryMenuPresenter extends FileContract.FileListConfig {

        void updateMenu();

        int getGridSpan();

        boolean hasDirectories();

        @MenuRes int getOperationMenuRes();

        int getFileType();
    }
}
