/*
 * Supplies files and list settings for the folder browser. It lists or searches a trail node's
 * children through FileExplorerProvider for the storage authority, or through ConnectionProvider
 * otherwise. It sorts them with the stored sort mode and builds list or grid rows. Layout mode and
 * sort mode persist in the "explorer" preference store, and setAuthority swaps the authority when
 * FileBrowserPresenter opens a root uri.
 */
package com.file.explorer.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.arch.ui.drawables.builder.SelectorDrawableBuilder;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.file.FileTargetInjector;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.archive.BaseFileListPresenter;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.constants.AppConstants;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.provider.ConnectionProvider;
import com.file.explorer.provider.DocumentsUris;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.trail.TrailNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FileListPresenter extends BaseFileListPresenter implements FileBrowserContracts.AuthorityHolder {

    /**
     * One injector binds rows in every view mode.
     */
    public final TargetInjector<DocumentField> injector;

    /**
     * Starts as the storage authority and decides which provider listFiles and searchFiles use.
     */
    public String authority;
    public final PreferenceStore preferences;

    public FileListPresenter() {
        authority = DocumentsUris.STORAGE_AUTHORITY;
        injector = new FileTargetInjector();
        preferences = PreferenceHelper.getStore("explorer");
    }

    @Override
    public TargetInjector<DocumentField> createInjector(int i) {
        return injector;
    }

    @Override
    public void deleteItems(List<DocumentField> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getViewMode() {
        // Stored under "layoutMode"; 0 when nothing is stored, which createViewTypeCreator maps to
        // the list layout.
        return preferences.getInt("layoutMode", 0);
    }

    @Override
    public List<DocumentField> listFiles(TrailNode trailNode) {
        List<DocumentField> children;
        try {
            // The stored "fileOrder" value, or 3 when none is set, read fresh on every listing.
            int sortMode = getSortMode();
            if (DocumentsUris.STORAGE_AUTHORITY.equals(authority)) {
                children = FileExplorerProvider.listChildren(trailNode.documentId);
            } else {
                children = ConnectionProvider.listChildDocuments(trailNode.documentId);
            }
            FileSorter.sort(children, sortMode);
            return children;
        } catch (IOException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    @Override
    public void setSortMode(int sortMode) {
        // Writes under "fileOrder", the key getSortMode reads, so the next listing or search sorts
        // with it.
        preferences.put("fileOrder", sortMode);
    }

    @Override
    public List<DocumentField> searchFiles(TrailNode trailNode, String str) {
        List<DocumentField> searchDocuments;
        try {
            // Search runs from the root of the node's document id, not from the node itself.
            String rootId = DocumentsUris.getRootId(trailNode.documentId);
            if (DocumentsUris.STORAGE_AUTHORITY.equals(authority)) {
                searchDocuments = FileExplorerProvider.searchDocuments(rootId, str);
            } else {
                // Only the storage authority can search; other authorities throw
                // FileNotFoundException, an IOException, which the catch turns into an empty list.
                throw new FileNotFoundException();
            }
            FileSorter.sort(searchDocuments, getSortMode());
            return searchDocuments;
        } catch (IOException unused) {
            return Collections.emptyList();
        }
    }

    @Override
    public LinearLayoutManager createLinearLayout(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        return linearLayoutManager;
    }

    @Override
    public int getBatchMenuRes() {
        return R.menu.explorer_action_file_menu;
    }

    @Override
    public void setViewMode(@AppConstants.ToggleState int i) {
        // Persisted under the same key getViewMode reads.
        preferences.put("layoutMode", i);
    }

    @Override
    public int getSortMode() {
        return preferences.getInt("fileOrder", 3);
    }

    @Override
    public GridLayoutManager createGridLayout(Context context) {
        // Grid mode uses four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        return gridLayoutManager;
    }

    @Override
    public void setAuthority(String str) {
        authority = str;
    }

    @Override
    public ViewTypeCreator<DocumentField> createViewTypeCreator(int i) {
        // Mode 0 uses the list row; any other mode uses the grid row.
        if (i == 0) return createItemCreator(R.layout.explorer_item_file_list);
        return createItemCreator(R.layout.explorer_item_file_grid);
    }

    private ViewTypeCreator<DocumentField> createItemCreator(@LayoutRes int listLayout) {
        return (adapter, parent) -> {
            // Inflated without attaching, since the RecyclerView adds the row itself.
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(listLayout, parent, false);
            // Rows highlight when pressed or activated and are transparent otherwise;
            // CheckboxViewHolder sets activated for selected items.
            itemView.setBackground(SelectorDrawableBuilder.newBuilder()
                    .addPressed(-2132614430)
                    .addActivated(-2132614430)
                    .addNormal(0)
                    .build());
            return new CheckboxViewHolder(this, itemView);
        };
    }

    @Override
    public final boolean isGridMode() {
        return false;
    }
}
