/*
 * Declares the presenter, view and model roles of a document screen that lists bookmark items,
 * document fields and categories, with selection and an edit mode. The presenter builds one
 * adapter per kind of row. The view receives either whole lists or single items to display.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.edit.EditModeTracker;
import androidx.fragment.app.Fragment;

import com.file.explorer.foundation.archive.ArchiveContract;
import com.file.explorer.foundation.archive.PermissionContract;
import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.bean.Category;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;

import java.util.List;

public interface DocumentContract {

    interface Presenter extends ArchiveContract.Presenter {

        void start3();

        void refresh();

        void showSelectionMenu();

        void setItemChecked(BookmarkItem item, boolean checked);

        /**
         * Only the item adapter takes an EditModeTracker, so item rows can react to edit mode
         * while field and category rows cannot.
         */
        RecyclerAdapter<BookmarkItem> createItemAdapter(EditModeTracker mode);

        RecyclerAdapter<DocumentField> createFieldAdapter();

        RecyclerAdapter<Category> createCategoryAdapter();

        void onBackPressed();

        void setEditMode(boolean editMode);

        void openItem(final Context context);
    }

    /**
     * The view also acts as a permission target and as an archive view through the two interfaces
     * it extends.
     */
    interface View extends ArchiveContract.ArchiveView, PermissionContract.PermissionTarget {

        Fragment getFragment();

        android.view.View getView();

        void showLoading2();

        void hideLoading();

        void showEmpty2();

        void notifyDataChanged();

        void showItems(@NonNull List<BookmarkItem> items);

        void showFields(@NonNull List<DocumentField> fields);

        void showCategories(@NonNull List<Category> categories);

        /**
         * Progress is reported as an amount of work done out of a total, both as longs.
         */
        void updateProgress(long worked, long total);

        void showField(DocumentField data);

        void showCategory(Category data);

        void showItem(BookmarkItem data);

        void showItemDetails(BookmarkItem data);
    }

    /**
     * The model also serves as a permission configuration, alongside loading data and holding
     * selection and edit state.
     */
    interface DocumentModel extends PermissionContract.PermissionConfig {

        void loadData();

        List<BookmarkItem> getSelectedItems();

        List<Category> getCategories();

        List<DocumentField> getFields();

        boolean isSelected(BookmarkItem item);

        boolean isEditMode();

        void clearSelection();

        ConnectionLink getFolderInfo();
    }
}
