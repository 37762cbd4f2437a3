package com.file.explorer.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.arch.app.components.Resource;

import com.file.explorer.R;
import com.file.explorer.dialog.ExplorerDialogs;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.presenter.DocumentPresenterFactory;
import com.file.explorer.presenter.FileBrowserContracts;
import com.file.explorer.provider.DocumentsBridge;
import com.file.explorer.provider.DocumentsUris;

import java.util.List;

/**
 * The folder browser of the /explorer route: the breadcrumb, the folder's files, the action mode
 * of a long click and the paste sheet. It opens the document URI the route carries, else the
 * primary storage.
 */
public class ExplorerFragment extends FileUI implements FileBrowserContracts.FileListView {

    public FileBrowserContracts.FileOperator operator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.explorer_fragment_browser, container, false);
    }

    private Uri getRootUri() {
        Intent intent = requireActivity().getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            return uri;
        }
        return DocumentsUris.childDocumentsUri(DocumentsBridge.getInstance()
                .getRoot(DocumentsBridge.PRIMARY_ROOT).documentId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        operator = DocumentPresenterFactory.newDocumentPresenter(this, getRootUri());
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (trailNodeView != null && trailNodeView.isNormalMode() && trailNodeView.goBack()) {
                            return;
                        }
                        operator.navigateBack();
                    }
                });
        operator.start();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.explorer_menu_browser, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_new_folder) {
            askName(R.string.explorer_new_folder, name -> operator.createFolder2(name));
        } else if (id == R.id.action_new_file) {
            askName(R.string.explorer_new_file, name -> operator.rename(name));
        } else if (id == R.id.action_view_mode) {
            operator.clearSelection();
        } else if (id == R.id.action_sort_date) {
            operator.setSortMode(0);
        } else if (id == R.id.action_sort_name) {
            operator.setSortMode(1);
        } else if (id == R.id.action_sort_size) {
            operator.setSortMode(2);
        } else if (id == R.id.action_sort_type) {
            operator.setSortMode(3);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private interface NameListener {
        void onName(String name);
    }

    private void askName(int title, NameListener listener) {
        ExplorerDialogs.showInputDialog(appCompatActivity, Resource.getString(title), null,
                Resource.getString(R.string.app_explorer_input_file_name), (dialog, which, input) -> {
                    if (input != null && !input.trim().isEmpty()) {
                        listener.onName(input.trim());
                    }
                });
    }

    /**
     * The single-item actions of the action mode (rename, uncompress, details) act on the one
     * selected file.
     */
    @Override
    public void handleCustomAction(DocumentField field, int actionId) {
        if (field == null) {
            List<DocumentField> selection = ((FileListPresenter) presenter).selectionTracker.getSelectedItems();
            if (selection.size() != 1) {
                return;
            }
            field = selection.get(0);
        }
        if (actionId == R.id.action_rename) {
            presenter.renameFile(field);
        } else if (actionId == R.id.action_uncompress) {
            presenter.uncompressFile(field);
        } else if (actionId == R.id.action_info) {
            presenter.showInfo(field);
        } else if (actionId == R.id.action_unbookmark) {
            presenter.removeBookmark(field);
        }
    }

    private void setSingleActions(boolean single, boolean bookmarked) {
        ActionMode actionMode = ((FileListPresenter) presenter).actionMode;
        if (actionMode == null) {
            return;
        }
        Menu menu = actionMode.getMenu();
        boolean archive = false;
        if (single) {
            DocumentField field = ((FileListPresenter) presenter).selectionTracker.lastSelectionItem();
            archive = field != null && field.type == 1;
        }
        setVisible(menu, R.id.action_rename, single);
        setVisible(menu, R.id.action_info, single);
        setVisible(menu, R.id.action_uncompress, single && archive);
        setVisible(menu, R.id.action_unbookmark, single && bookmarked);
        setVisible(menu, R.id.action_bookmark, !(single && bookmarked));
    }

    private static void setVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public void showEmpty3() {
        setSingleActions(false, false);
    }

    @Override
    public void hideLoading() {
        setSingleActions(false, false);
    }

    @Override
    public void showContent2() {
        setSingleActions(false, false);
    }

    @Override
    public void setSelectable(boolean selectable) {
        setSingleActions(true, selectable);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void showSelectedItems(List<DocumentField> fileList, boolean z) {
        presenter.shareFiles(fileList);
    }

    @Override
    public void showError() {
        showError(null);
    }

    @Override
    public void refreshView() {
        presenter.reload();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (trailNodeView != null) {
            trailNodeView.setEnabled(!refreshing);
        }
    }

    @Override
    public void setPaddingBottom(int paddingBottom) {
        setBottomPadding(paddingBottom);
    }

    @Override
    public Object getTarget() {
        return this;
    }

    @Override
    public void prepareRequest() {
    }

    @Override
    public boolean shouldShowRationale() {
        return false;
    }
}
