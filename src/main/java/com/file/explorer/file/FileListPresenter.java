/*
 * Drives a file list screen. The constructor connects a RecyclerView to a linear or grid layout,
 * an adapter with two view types and a multi-select tracker, and links an optional TrailNodeView
 * whose node selections start loads. Listing and searching run off the main thread as RxJava
 * Singles. Each query stores a fresh queryToken, so only the newest result reaches the view. A tap
 * opens a file or pushes a trail node, and a long press can start an action mode in which taps
 * toggle selection. Batch actions read the selection before finishActionMode clears it, then pass
 * the files to the OperationProvider, ExplorerService, a share chooser or the router.
 */
package com.file.explorer.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.arch.app.components.Resource;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.service.Router;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.generator.CustomType;
import androidx.arch.ui.recycler.selection.SelectionMode;
import androidx.arch.ui.recycler.selection.SelectionTracker;
import androidx.arch.ui.recycler.selection.SelectionTrackers;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.permissions.ThreadUtils;

import com.file.explorer.R;
import com.file.explorer.archive.ArchiveMimeTypes;
import com.file.explorer.dialog.ExplorerDialogs;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.rx.EmptyCompletableObserver;
import com.file.explorer.foundation.rx.LoggingSingleObserver;
import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.presenter.FileSorter;
import com.file.explorer.provider.OperationProvider;
import com.file.explorer.provider.OperationProviders;
import com.file.explorer.provider.OperationResult;
import com.file.explorer.trail.TrailNode;
import com.file.explorer.trail.TrailNodeView;
import com.safedk.android.utils.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A abstract presenter can drive file list
 */
public abstract class FileListPresenter implements FileContract.FilePresenter, TrailNodeView.TrailNodeListener {
    /**
     * Supplies the activity, RecyclerView, trail view and status displays (loading, empty, error,
     * action results) that this presenter drives.
     */
    public final FileContract.FileView view;
    /**
     * Lists and searches files, builds layouts, view types and injectors, and stores the view
     * mode, sort mode and batch menu resource.
     */
    public final FileContract.FileListConfig dataSource;

    public final OperationProvider operationProvider;
    public final ExplorerService explorerService;

    public final GridLayoutManager gridLayoutManager;
    public final LinearLayoutManager linearLayoutManager;
    public final RecyclerAdapter<DocumentField> adapter;
    public final SelectionTracker<DocumentField, String> selectionTracker;

    public final TrailNodeView trailNodeView;

    /**
     * Non-null only while batch selection is active; while it is set, item taps toggle selection
     * instead of opening files.
     */
    public ActionMode actionMode = null;
    /**
     * Holds the last capped selection count (0, 1 or 2) passed to onSelectionCountChanged. The
     * value -1 means nothing has been reported yet, so the first change after an action mode
     * starts always fires.
     */
    public int lastSelectionCount = -1;

    /**
     * Holds the identity of the newest query. Each load captures its own token and compares it by
     * reference when results arrive, dropping any result that is no longer the latest.
     */
    public Object queryToken;
    /**
     * Set from the selected trail node's isArchive flag, and returned as is by canModify.
     */
    public boolean folderMode = false;

    /**
     * Holds the last sort mode given to setSortMode. Each loadNodeFiles result is re-sorted with
     * it.
     */
    public int sortOrder = 1;

    /**
     * The layout managers are built once here and reused whenever clearSelection switches between
     * them. A view mode of 0 starts with the linear layout, and any other value starts with the
     * grid.
     */
    public FileListPresenter(FileContract.FileView view, FileContract.FileListConfig dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        FragmentActivity activity = view.getContext();
        this.operationProvider = OperationProviders.get(activity);
        this.explorerService = SliceComponent.getDefault().getSlice(ExplorerService.class);
        view.setPresenter(this);

        gridLayoutManager = this.dataSource.createGridLayout(activity);
        linearLayoutManager = this.dataSource.createLinearLayout(activity);
        trailNodeView = view.getTrailNodeView();
        if (trailNodeView != null) {
            trailNodeView.setTrailNodeChangedListener(this);
        }
        RecyclerView recyclerView = view.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        int viewMode = this.dataSource.getViewMode();
        view.setPaddingBottom(viewMode);
        if (viewMode == 0) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        adapter = createAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        // The tracker works on DocumentField items in MULTI mode, but it stays disabled until a
        // long press starts an action mode.
        selectionTracker = SelectionTrackers.create(
                recyclerView, DocumentField.class, SelectionMode.MULTI);
        // Runs on every selection change and does nothing outside an action mode. For example,
        // with 3 of 10 items selected, the title is formatted with 3 and 10, and the count is
        // capped to min(3, 2) = 2. If 2 was already reported, the callback is skipped, so
        // subclasses only ever see 0, 1, or 2 for two or more.
        selectionTracker.addObserver(() -> {
            if (actionMode == null) {
                return;
            }
            final int selectionCount = selectionTracker.getSelectionKeySize();
            final int fileCount = adapter.getDataSet().getDataSize();
            actionMode.setTitle(String.format(Resource.getString(R.string.app_explorer_action_selected),
                    selectionCount, fileCount));
            final int checkedItemCount = Math.min(selectionCount, 2);
            if (lastSelectionCount == checkedItemCount) {
                return;
            }
            lastSelectionCount = checkedItemCount;
            onSelectionCountChanged(checkedItemCount);
        });
    }

    /**
     * Show more menu for a file
     *
     * @param moreButton The more menu button view
     * @param fileData   DocumentField model
     */
    public abstract void showItemMenu(View moreButton, DocumentField fileData);

    /**
     * Receives the capped selection count of 0, 1 or 2, and only when it differs from the last
     * value reported.
     */
    public abstract void onSelectionCountChanged(int count);

    /**
     * Returns false by default. An override that returns true for an item makes openFile ignore
     * taps on it.
     */
    public boolean isItemSelectable(DocumentField fileData) {
        return false;
    }

    private void toggleSelection(DocumentField fileData) {
        if (selectionTracker.isSelected(fileData)) {
            selectionTracker.deSelectItem(fileData);
        } else {
            selectionTracker.selectItem(fileData);
        }
    }

    public static void sendFiles(Context context, List<DocumentField> fileList, boolean directoryOnly) {
        if (fileList == null || fileList.size() <= 0) {
            return;
        }
        Intent intent;
        ArrayList<Uri> uris = new ArrayList<>();
        if (fileList.size() == 1) {
            DocumentField file = fileList.get(0);
            String filePath = file.path;
            intent = new Intent(Intent.ACTION_SEND);
            // A zip entry is sent by its document uri.
            Uri singleUri = file.isArchiveEntry() ? file.getUri() : getUriForFile(context, filePath);
            intent.putExtra(Intent.EXTRA_STREAM, singleUri != null ? singleUri : file.getUri());
            intent.setType(file.mimeType);
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");

            for (DocumentField file : fileList) {
                // A zip entry is sent by its document uri.
                Uri uri = file.isArchiveEntry() ? file.getUri() : getUriForFile(context, file.path);
                if (uri == null) {
                    uri = file.getUri();
                }
                if (uri != null) {
                    uris.add(uri);
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Read permission is granted so that the receiving app can open content uris from this
        // app's provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        String title;
        // With one file, the chooser title is that file's name. With several, it is a formatted
        // string built from the first file's name and the file count.
        if (fileList.size() == 1) {
            title = fileList.get(0).name;
        } else {
            title = Resource.getString(R.string.app_explorer_share_title, fileList.get(0).name, fileList.size());
        }
        Intent shareIntent = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityChecked(context, shareIntent);
    }

    /**
     * Select all DocumentField in adapter
     */
    @Override
    public final void selectAll() {
        // Does nothing unless an action mode is active, so selecting all never happens outside
        // batch mode.
        if (actionMode == null) {
            return;
        }
        selectionTracker.selectAll();
    }

    /**
     * Goes back to the parent node, or reports the root path when there is none.
     */
    @Override
    public final void onSelectionCleared() {
        if (trailNodeView == null) {
            return;
        }
        // With nodes present, the last node index is selected on the trail view. With none, the
        // view is told that the path is null and that the folder is not an archive.
        int nodeSize = trailNodeView.getNodeSize();
        if (nodeSize > 0) {
            trailNodeView.selectIndex(nodeSize - 1);
        } else {
            view.onPathChanged(null, false);
        }
    }

    /**
     * Copy selection items
     */
    @Override
    public final void copySelection() {
        // The selection must be read before finishActionMode, because that call clears the
        // tracker. Reversing the two steps would pass an empty list, and copyFiles would only show
        // the "no file chosen" toast.
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        finishActionMode();
        copyFiles(selection);
    }

    /**
     * Files handed in from outside are offered for pasting, like a copy.
     */
    @Override
    public void processFiles(List<DocumentField> files) {
        finishActionMode();
        copyFiles(files);
    }

    @Override
    public final void copyFile(DocumentField file) {
        // The single file is wrapped in an immutable one-item list, so copyFiles takes the same
        // path as for a batch.
        finishActionMode();
        copyFiles(Collections.singletonList(file));
    }

    /**
     * Load file in directory, async executor
     *
     * @param dir Parent file/directory
     */
    public final void loadNodeFiles(final TrailNode dir) {
        // Assigning a new token makes any earlier, still running load stale. The Single throws if
        // it runs on the main thread, so applySchedulerSingle must move the work off it, and such
        // an error reaches onError, which shows its message. The Single is also bound to the
        // view's lifecycle.
        final Object token = queryToken = new Object();
        Single.<List<DocumentField>>create(source -> {
            if (ThreadUtils.isMainThread()) {
                throw new UnsupportedOperationException("Query file tree on MainThread");
            }
            source.onSuccess(dataSource.listFiles(dir));
        }).compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<DocumentField>>() {
                    @Override
                    public void onSuccess(@NonNull List<DocumentField> fileList) {
                        // For example, if the user opens folder A and then folder B before A's
                        // listing finishes, queryToken already belongs to B, so A's result is
                        // dropped here.
                        if (token != queryToken) {
                            return;
                        }
                        if (fileList.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                        // The unsorted list is submitted first, then setSortMode re-sorts a copy
                        // of it with the current sortOrder, submits that, and saves the mode to
                        // the data source.
                        adapter.submitData(fileList);
                        setSortMode(sortOrder);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (token != queryToken) {
                            return;
                        }
                        // An error that belongs to the newest query empties the list before
                        // showing the message, so old items are not left on screen under an error.
                        adapter.clear();
                        view.showError(e.getMessage());
                    }
                });
    }

    /**
     * Create adapter
     *
     * @param recyclerView Recycler view
     * @return {@link RecyclerAdapter<DocumentField>}
     */
    private RecyclerAdapter<DocumentField> createAdapter(final RecyclerView recyclerView) {
        // The view type is chosen at bind time from the layout manager currently attached: 1000
        // for a grid and 0 otherwise. After clearSelection swaps layouts, rows are therefore bound
        // with the matching layout and injector.
        return CustomType.<DocumentField>user((t, dataSet) -> {
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        return 1000;
                    }
                    return 0;
                }).type(0).layout(dataSource.createViewTypeCreator(0))
                .injector(dataSource.createInjector(0)).performer((adapter, holder, model) -> {
                    View view = holder.getFinder().tryFind(R.id.moreAction);
                    if (view != null) {
                        view.setOnClickListener(item -> {
                            int poistion = holder.getEventPosition();
                            showItemMenu(item, this.adapter.getDataSet().getItem(poistion));
                        });
                    }
                }).save().type(1000)
                .layout(dataSource.createViewTypeCreator(1000))
                .injector(dataSource.createInjector(1000)).save().adapt()
                .setItemClickListener((adapter, holder, position) -> {
                    // While an action mode is active, a tap toggles the item's selection.
                    // Otherwise it goes to openFile.
                    DocumentField fileData = this.adapter.getDataSet().getItem(position);
                    if (actionMode != null) {
                        toggleSelection(fileData);
                        return;
                    }
                    openFile(fileData);
                }).setItemLongClickListener((adapter, holder, position) -> {
                    // Guards against a long press arriving while the data set is empty, where
                    // getItem would have nothing to return.
                    if (this.adapter.getDataSet().getDataSize() == 0) {
                        return;
                    }
                    DocumentField data = this.adapter.getDataSet().getItem(position);
                    if (actionMode != null) {
                        toggleSelection(data);
                        return;
                    }
                    // In view mode 1, a long press also shows the item menu. It then goes on, and
                    // may still start an action mode below.
                    if (dataSource.getViewMode() == 1) {
                        showItemMenu(holder.itemView, data);
                    }
                    int batchMenu = dataSource.getBatchMenuRes();
                    // An action mode is started only when the data source names a batch menu,
                    // which startActionMode inflates.
                    if (batchMenu <= 0) {
                        return;
                    }
                    // startActionMode can return null. In that case selection stays disabled and
                    // nothing is selected.
                    actionMode = view.startActionMode(batchMenu);
                    if (actionMode == null) {
                        return;
                    }
                    // Refreshing is set to true for the length of the action mode, and
                    // finishActionMode sets it back to false.
                    view.setRefreshing(true);
                    // Selection is enabled before the pressed item is selected. That item becomes
                    // the first entry and sets off the observer that titles the action mode.
                    selectionTracker.setSelectionEnable(true);
                    selectionTracker.selectItem(data);
                });
    }

    /**
     * Get file uri by provider
     *
     * @param context Context
     * @param path    Path of the file on the device
     * @return {@link Uri}
     */
    public static Uri getUriForFile(Context context, String path) {
        Uri fileUri = null;
        try {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 通过FileProvider创建一个content类型的Uri，进行封装
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    @Override
    public final void shareFiles(List<DocumentField> files) {
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        sendFilesInternal(activity, files, true);
    }

    @Override
    public void shareSelection() {
        // The selection is read before finishActionMode clears it, as in copySelection.
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        sendFilesInternal(activity, selection, true);
    }

    /**
     * An override point for the way lists are sent. By default it calls the static sendFiles with
     * the same arguments.
     */
    public void sendFilesInternal(Context context, List<DocumentField> fileList, boolean directoryOnly) {
        sendFiles(context, fileList, directoryOnly);
    }

    /**
     * Async copy files
     *
     * @param files Files to copy
     */
    private void copyFiles(List<DocumentField> files) {
        if (files.isEmpty()) {
            BrowserUtils.showToast(R.string.app_explorer_no_file_choose);
            return;
        }
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        OperationResult result = operationProvider.copy(activity, files);
        view.showActionResult(0, result);
    }

    /**
     * Async move files
     *
     * @param files Files will move
     */
    private void moveFiles2(List<DocumentField> files) {
        if (files.isEmpty()) {
            BrowserUtils.showToast(R.string.app_explorer_no_file_choose);
            return;
        }
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        OperationResult result = operationProvider.cut(activity, files);
        view.showActionResult(1, result);
    }

    /**
     * Async delete files
     *
     * @param files Files will delete
     */
    private void deleteFiles(List<DocumentField> files) {
        if (files.isEmpty()) {
            BrowserUtils.showToast(R.string.app_explorer_no_file_choose);
            return;
        }
        // The grid-mode flag is read once, before the Completable is created, so the delete branch
        // is fixed when the call is made.
        final boolean gridMode = dataSource.isGridMode();
        // In grid mode the files are given to dataSource.deleteItems, and in list mode they go to
        // the provider's delete. Either way the list is refreshed on completion.
        Completable.create(emitter -> {
            if (gridMode) {
                dataSource.deleteItems(files);
            } else {
                operationProvider.delete(files);
            }
            emitter.onComplete();
        }).compose(RxLifecycle.applySchedulerCompletable())
                .subscribe(new EmptyCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // With a trail view, the current selection is published again to refresh
                        // the list. Without one, the root (a null node) is listed again with the
                        // current sortOrder.
                        if (trailNodeView != null) {
                            trailNodeView.publishSelection();
                        } else {
                            loadNodeFilesSorted(null, sortOrder);
                        }
                        BrowserUtils.showToast(R.string.app_explorer_delete_succeed);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        BrowserUtils.showToast(R.string.app_explorer_delete_failed);
                    }
                });
    }

    @Override
    public void moveFiles(List<DocumentField> files) {
        finishActionMode();
        if (files.isEmpty()) {
            BrowserUtils.showToast(R.string.app_explorer_no_file_choose);
            return;
        }
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        OperationResult result = operationProvider.move(activity, files);
        view.showActionResult(4, result);
    }

    @Override
    public final void renameFile(DocumentField file) {
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        String fileName = file.name;
        String hint = Resource.getString(R.string.app_explorer_input_file_name);
        String title = Resource.getString(R.string.app_explorer_rename_folder);
        ExplorerDialogs.showInputDialog(activity, title, fileName, hint, (dialog, which, input) -> {
            if (input == null) {
                return;
            }
            input = resolveRenamedName(file, input);
            if (Objects.equals(file.name, input)) {
                return;
            }
            final String newName = input;
            Completable.create(emitter -> {
                operationProvider.rename(file, newName);
                emitter.onComplete();
            }).compose(RxLifecycle.applySchedulerCompletable())
                    .subscribe(new RenameObserver(this));
        });
    }

    /**
     * Returns the input unchanged by default. Its result is compared with the current name to
     * decide whether a rename happens.
     */
    public String resolveRenamedName(DocumentField file, String input) {
        return input;
    }

    /**
     * Works like loadNodeFiles, except that results are sorted with the sortOrder argument, which
     * hides the field of the same name. deleteFiles calls it with a null node and the current
     * field value.
     */
    public final void loadNodeFilesSorted(TrailNode dir, int sortOrder) {
        final Object token = queryToken = new Object();
        Single.<List<DocumentField>>create(source -> {
            if (ThreadUtils.isMainThread()) {
                throw new UnsupportedOperationException("Query file tree on MainThread");
            }
            source.onSuccess(dataSource.listFiles(dir));
        }).compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<DocumentField>>() {
                    @Override
                    public void onSuccess(@NonNull List<DocumentField> fileList) {
                        if (token != queryToken) {
                            return;
                        }
                        if (fileList.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                        adapter.submitData(fileList);
                        setSortMode(sortOrder);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (token != queryToken) {
                            return;
                        }
                        adapter.clear();
                        view.showError(e.getMessage());
                    }
                });
    }

    @Override
    public final void deleteSelection() {
        // The selection is read before finishActionMode clears it, and is then passed to
        // deleteFiles.
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        finishActionMode();
        deleteFiles(selection);
    }

    @Override
    public final void deleteFile(DocumentField file) {
        finishActionMode();
        deleteFiles(Collections.singletonList(file));
    }

    @Override
    public final void onTrailRefreshed() {
        if (trailNodeView == null) {
            return;
        }
        TrailNode current = trailNodeView.getTrailNode();
        if (current == null) {
            view.showEmpty();
            return;
        }
        loadNodeFiles(current);
    }

    @Override
    public void setSortMode(int sortMode) {
        // The field is updated first, so loads that finish later sort with this mode.
        sortOrder = sortMode;

        List<DocumentField> dataSet = adapter.getDataSet().getDataSet();
        // The adapter's list is copied before sorting, so FileSorter never reorders the data set
        // the adapter holds. The sorted copy is then submitted in its place.
        List<DocumentField> listCopy = new ArrayList<>(dataSet);
        FileSorter.sort(listCopy, sortMode);
        adapter.submitData(listCopy);


        // The mode is saved to the data source after the list is re-sorted.
        dataSource.setSortMode(sortMode);
        Log.e("dev", "order" + sortMode);
    }

    @Override
    public final boolean canModify() {
        // Returns folderMode, which onNodeSelected sets from the selected node's isArchive.
        return folderMode;
    }

    @Override
    public void setLoading(final boolean loading) {
        // With a trail view, it is deactivated. Without one, the call does nothing.
        if (trailNodeView == null) {
            return;
        }
        trailNodeView.deactivate();
    }

    @Override
    public final void cutSelection() {
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        finishActionMode();
        moveFiles2(selection);
    }

    @Override
    public void shareFile(DocumentField file) {
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        sendFilesInternal(activity, Collections.singletonList(file), true);
    }

    @Override
    public void finalize() throws Throwable {
        new Handler(Looper.getMainLooper()).post(() -> setLoading(false));
        super.finalize();
    }

    @Override
    public void compressFile(DocumentField file) {
        removeFiles(Collections.singletonList(file));
    }

    @Override
    public final void openFile(DocumentField file) {
        if (isItemSelectable(file)) {
            return;
        }
        int type = file.type;
        boolean dir = type == 1;
        if (type == 0 ||
                (dir && ArchiveMimeTypes.isSupported(file.mimeType) && !file.opensDirectly())) {
            if (trailNodeView != null) {
                TrailNode node = new TrailNode(file.name, file.documentId, dir);
                trailNodeView.pushNode(node);
            }
            return;
        }
        FragmentActivity context = view.getContext();
        operationProvider.open(context, file);
    }

    @Override
    public final void showInfo(DocumentField file) {
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        openItemWith(activity, file);
    }

    /**
     * An override point for showing an item's details. By default it shows the file info dialog.
     */
    public void openItemWith(Activity activity, DocumentField file) {
        ExplorerDialogs.showFileInfo(activity, file);
    }

    @Override
    public final void reload() {
        // The loading state is shown first. With a trail view, only search mode is turned off and
        // no load is started here. Without one, the root (a null node) is listed.
        view.showLoading();
        if (trailNodeView != null) {
            trailNodeView.setSearchMode(false);
        } else {
            loadNodeFiles(null);
        }
    }

    @Override
    public final void createFolder(String input) {
        if (trailNodeView != null) {
            trailNodeView.setSearchMode(true);
        }
        view.showLoading();
        final TrailNode root = trailNodeView == null ? null : trailNodeView.getRoot();
        final Object token = queryToken = new Object();
        Single.<List<DocumentField>>create(source -> {
            List<DocumentField> fileList = dataSource.searchFiles(root, input);
            source.onSuccess(fileList);
        }).compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<DocumentField>>() {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<DocumentField> fileList) {
                        if (token != queryToken) {
                            return;
                        }
                        if (fileList.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                        adapter.submitData(fileList);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        if (token != queryToken) {
                            return;
                        }
                        adapter.clear();
                        view.showError(e.getMessage());
                    }
                });
    }

    @Override
    public final void enterSearchMode() {
        if (trailNodeView == null) {
            return;
        }
        trailNodeView.setSearchMode(true);
    }

    @Override
    public final void compressSelection() {
        // The selection is read while the action mode is still active. removeFiles ends the mode
        // only after this list has been taken.
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        removeFiles(selection);
    }

    @Override
    public final void removeFiles(List<DocumentField> files) {
        finishActionMode();
        if (files.isEmpty()) {
            BrowserUtils.showToast(R.string.app_explorer_no_file_choose);
            return;
        }
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        OperationResult result = operationProvider.compress(activity, files);
        view.showActionResult(2, result);
    }

    @Override
    public final void cutFile(DocumentField file) {
        // Wraps the file in a one-item list and goes through moveFiles2, so it is reported as a
        // cut with code 1.
        finishActionMode();
        moveFiles2(Collections.singletonList(file));
    }

    @Override
    public final void clearSelection() {
        RecyclerView recyclerView = view.getRecyclerView();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            view.setPaddingBottom(0);
            recyclerView.setLayoutManager(linearLayoutManager);
            dataSource.setViewMode(0);
        } else {
            view.setPaddingBottom(1);
            recyclerView.setLayoutManager(gridLayoutManager);
            dataSource.setViewMode(1);
        }
    }

    @Override
    public final void transferSelection() {
        // The selection is read here, and selectFiles ends the action mode afterwards.
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        selectFiles(selection);
    }

    @Override
    public void transferFile(DocumentField file) {
        selectFiles(Collections.singletonList(file));
    }

    @Override
    public final void selectFiles(List<DocumentField> fileList) {
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        Router.link("/share_devices").withMemoryData("fields", fileList).go(activity);
    }

    @Override
    public final void uncompressFile(DocumentField file) {
        finishActionMode();
        FragmentActivity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        OperationResult result = operationProvider.uncompress(activity, file);
        view.showActionResult(3, result);
    }

    @Override
    public void addBookmark(DocumentField file) {
        finishActionMode();
        addBookmarks(Collections.singletonList(file));
    }

    /**
     * An empty list shows the "no file chosen" toast. When the ExplorerService slice lookup gave
     * null, nothing is added and no toast is shown. Otherwise the files go to selectItems,
     * followed by the success toast.
     */
    private void addBookmarks(List<DocumentField> files) {
        if (files.isEmpty()) {
            BrowserUtils.showToast(R.string.app_explorer_no_file_choose);
            return;
        }
        if (null == explorerService) {
            return;
        }
        explorerService.selectItems(files);
        BrowserUtils.showToast(R.string.explorer_add_bookmark_success);
    }

    /**
     * Removes the bookmark of the item, or of the first selected item when none is given.
     */
    @Override
    public void removeBookmark(DocumentField item) {
        // A null item falls back to the first selected item, read before finishActionMode clears
        // the selection. With several selected, only the first one is used. With none selected,
        // the method returns after ending the action mode.
        if (null == item) {
            List<DocumentField> fileList = selectionTracker.getSelectedItems();
            if (!fileList.isEmpty()) {
                item = fileList.get(0);
            }
        }
        finishActionMode();
        if (null == item) {
            return;
        }
        // The selected item is passed to explorerService.removeFavorite, and then the
        // remove-bookmark toast is shown.
        if (null == explorerService) {
            return;
        }
        explorerService.removeFavorite(item);
        BrowserUtils.showToast(R.string.explorer_remove_bookmark_success);
    }

    @Override
    public final void bookmarkSelection() {
        List<DocumentField> selection = selectionTracker.getSelectedItems();
        finishActionMode();
        addBookmarks(selection);
    }

    @Override
    public final void finishActionMode() {
        if (actionMode == null) {
            return;
        }
        if (null != actionMode) {
            actionMode.finish();
        }
        lastSelectionCount = -1;
        actionMode = null;
        selectionTracker.setSelectionEnable(false);
        selectionTracker.clearSelections();
        view.setRefreshing(false);
    }

    @Override
    public final void onNodeSelected(@NonNull TrailNode trailNode) {
        view.showLoading();
        folderMode = trailNode.isArchive();
        view.onPathChanged(trailNode, folderMode);
        loadNodeFiles(trailNode);
    }

    /**
     * A null intent is ignored after Logger records a fixed marker string. Any other intent is
     * started on the given context.
     */
    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
