/*
 * Drives a folder browser screen on top of BaseExplorerPresenter, using a FileListPresenter as its
 * data source and a permission helper for storage access. setRootUri hands the uri's authority to
 * both the trail view and the data source before loading the path, so listing goes to the matching
 * provider. A granted permission reloads the current trail node, and a refused one finishes the
 * hosting activity. Selection count changes switch the view between the empty, single-item and
 * multi-item states.
 */
package com.file.explorer.presenter;

import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.file.explorer.file.BaseExplorerPresenter;
import com.file.explorer.foundation.archive.PermissionPresenterImpl;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.provider.DocumentsUris;
import com.file.explorer.trail.TrailNode;

import java.util.List;

public class FileBrowserPresenter extends BaseExplorerPresenter implements FileBrowserContracts.FileOperator {

    public final FileBrowserContracts.FileListView view2;
    public final FileBrowserContracts.AuthorityHolder authorityHolder;
    public final PermissionPresenterImpl selectionHelper;

    public FileBrowserPresenter(FileBrowserContracts.FileListView fileListView, @Nullable Uri uri) {
        super(fileListView, new FileListPresenter());
        view2 = fileListView;
        // The cast needs dataSource to implement AuthorityHolder, as the FileListPresenter passed
        // to super does.
        authorityHolder = (FileBrowserContracts.AuthorityHolder) dataSource;
        selectionHelper = new PermissionPresenterImpl(view2, authorityHolder) {

            // The view must be a Fragment here: a refused permission closes its whole activity.
            @Override
            public void onRequestFailed() {
                ((Fragment) target).requireActivity().finish();
            }

            @Override
            public void onPermissionGranted() {
                FileBrowserPresenter.reloadFromCallback(FileBrowserPresenter.this);
            }
        };
        if (uri != null) {
            setRootUri(uri);
        }
    }

    public static void reloadFromCallback(FileBrowserPresenter fileBrowserPresenter) {
        fileBrowserPresenter.reloadCurrentNode();
    }

    private void reloadCurrentNode() {
        // Does nothing until a trail node is loaded, so a permission grant before any path is set
        // reloads nothing.
        if (trailNodeView != null && trailNodeView.getTrailNode() != null) {
            loadNodeFiles(trailNodeView.getTrailNode());
        }
    }

    @Override
    public void rename(String newName) {
        TrailNode trailNode = trailNodeView.getTrailNode();
        // Rename acts on the current trail node; calling it before any node is loaded throws.
        if (trailNode == null) {
            throw new IllegalArgumentException("why trailNode is null");
        }
        operationProvider.rename(trailNode, newName);
    }

    @Override
    public void setRootUri(Uri uri) {
        String authority = uri.getAuthority();
        if (authority == null) {
            throw new UnsupportedOperationException();
        }
        String documentId = DocumentsUris.getDocumentIdFromUri(uri);
        trailNodeView.setAuthority(authority);
        authorityHolder.setAuthority(authority);
        trailNodeView.loadPath(documentId);
    }

    @Override
    public final void onSelectionCountChanged(int i) {
        // Zero or fewer selected items shows the empty state; more than one shows the multi-item
        // content.
        if (i <= 0) {
            view2.showEmpty3();
            return;
        }
        if (i != 1) {
            view2.hideLoading();
            view2.showContent2();
        } else {
            view2.hideLoading();
            // With exactly one item, it counts as selectable only if an explorer service exists
            // and can open it; a missing service gives false.
            DocumentField lastSelectionItem = selectionTracker.lastSelectionItem();
            boolean z = false;
            if (explorerService != null && explorerService.canOpen(lastSelectionItem)) {
                z = true;
            }
            view2.setSelectable(z);
        }
    }

    @Override
    public void showItemMenu(View view, DocumentField documentField) {

    }

    @Override
    public void navigateBack() {
        // Outside normal mode, back only refreshes the view; otherwise it pops a back stack entry
        // or, with none left, finishes the activity.
        if (trailNodeView != null && !trailNodeView.isNormalMode()) {
            view2.refreshView();
        } else {
            FragmentActivity context = view2.getContext();
            // If the activity is not alive, back is ignored.
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            FragmentManager supportFragmentManager = context.getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStack();
            } else {
                context.finish();
            }
        }
    }

    @Override
    public void createFolder2(String name) {
        TrailNode trailNode = trailNodeView.getTrailNode();
        if (trailNode == null) {
            throw new IllegalArgumentException("why trailNode is null");
        }
        operationProvider.createFolder(trailNode, name);
    }

    @Override
    public void openSelected() {
        List<DocumentField> docFields = selectionTracker.getSelectedItems();
        // Passes the tracker's selected items and the canModify() result to the view.
        view2.showSelectedItems(docFields, canModify());
    }

    @Override
    public void showPermissionDialog(boolean i) {
        selectionHelper.showPermissionDialog(i);
    }

    @Override
    public final void start() {
        // Only the permission helper is started; the reload after a grant arrives through
        // onPermissionGranted.
        selectionHelper.start();
    }
}
