package com.file.explorer.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.trail.TrailNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The list settings of one home category (its type is Cate.type): layouts, menus, view and sort
 * mode (kept per type in the "category" preferences), and deleting media rows.
 */
public abstract class BaseCategoryPresenter implements CategoryContract.CategoryMenuPresenter {

    public final PreferenceStore preferences = PreferenceHelper.getStore("category");

    @LayoutRes
    public int getListLayout() {
        return R.layout.explorer_item_file_list;
    }

    @LayoutRes
    public int getGridLayout() {
        return R.layout.explorer_item_file_grid;
    }

    @Override
    public int getGridSpan() {
        return 4;
    }

    public int getColumnCount() {
        return getViewMode() == 0 ? 1 : getGridSpan();
    }

    @Override
    public boolean hasDirectories() {
        return false;
    }

    @Override
    public void updateMenu() {
    }

    @Override
    public int getOperationMenuRes() {
        return R.menu.explorer_menu_media_actions;
    }

    @Override
    public int getBatchMenuRes() {
        return R.menu.explorer_action_media_batch_menu;
    }

    /**
     * Media lists delete their rows from the media store (deleteItems), not through the file
     * operations.
     */
    @Override
    public boolean isGridMode() {
        return true;
    }

    @Override
    public void setViewMode(int viewMode) {
        preferences.put("viewMode" + getFileType(), viewMode);
    }

    @Override
    public int getViewMode() {
        return preferences.getInt("viewMode" + getFileType(), 0);
    }

    @Override
    public void setSortMode(int sortMode) {
        preferences.put("sortMode" + getFileType(), sortMode);
    }

    @Override
    public int getSortMode() {
        return preferences.getInt("sortMode" + getFileType(), 0);
    }

    @Override
    public List<DocumentField> searchFiles(TrailNode node, String key) {
        List<DocumentField> found = new ArrayList<>();
        for (DocumentField field : listFiles(node)) {
            if (field.name != null && key != null && field.name.toLowerCase().contains(key.toLowerCase())) {
                found.add(field);
            }
        }
        return found;
    }

    @Override
    public LinearLayoutManager createLinearLayout(Context context) {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public GridLayoutManager createGridLayout(Context context) {
        return new GridLayoutManager(context, getGridSpan(), RecyclerView.VERTICAL, false);
    }

    @Override
    public ViewTypeCreator<DocumentField> createViewTypeCreator(int viewType) {
        final int layout = viewType == 0 ? getListLayout() : getGridLayout();
        return (adapter, parent) -> {
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new CheckboxViewHolder(this, view);
        };
    }

    /**
     * Deletes the items' media store rows, and so their files.
     */
    @Override
    public void deleteItems(List<DocumentField> fieldList) {
        ContentResolver resolver = AppContextLike.getAppContext().getContentResolver();
        for (DocumentField field : fieldList) {
            if (field.uri != null) {
                resolver.delete(field.uri, null, null);
            }
        }
    }
}
