package com.file.explorer.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.utils.base.AppUtils;
import androidx.arch.utils.base.TextUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.file.FileContract;
import com.file.explorer.file.FileListPresenter;
import com.file.explorer.foundation.bean.Cate;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.rx.EmptyCompletableObserver;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.trail.TrailNode;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 展示列表项的分类
 *
 */
public class CategoryFilePresenter extends FileListPresenter implements CategoryContract.CategoryView {
    public final CategoryContract.CategoryLoadView view;
    public final Cate parentCate;
    public final CategoryContract.CategoryMenuPresenter model;
    private RecyclerView.LayoutManager savedLayoutManager;

    public CategoryFilePresenter(CategoryContract.CategoryLoadView view, @NonNull Cate cate, Cate parentCate, long containerId) {
        super(view, createCategory(cate, containerId));
        this.view = view;
        this.parentCate = parentCate;
        // Requires dataSource to implement CategoryMenuPresenter; otherwise the constructor throws
        // ClassCastException.
        this.model = (CategoryContract.CategoryMenuPresenter) dataSource;

        // 当前是应用程序，需要重新加载
        if (this.model instanceof AppPresenter) {
            ((AppPresenter) this.model).setOnChangedListener(() -> {
                // Reload from the root (null node) whenever the app list reports a change.
                view.showLoading();
                loadNodeFiles(null);
            });
        } else if (this.model instanceof DownloadPresenter) {
            DownloadPresenter presenter = (DownloadPresenter) this.model;
            final TrailNode trailNode = presenter.getRootTrailNode();
            // trailNodeView can be null; the download root file and trail node are set only when
            // it exists.
            if (this.trailNodeView != null) {
                this.trailNodeView.setRootFile(presenter.getRootFile());
                this.trailNodeView.setRootTrailNode(trailNode);
            }
        } else if (cate.type == 9) {
            // Type 9 gets a root trail node titled with the archives label, but no root file.
            final TrailNode trailNode = new TrailNode(Resource.getString(R.string.app_home_category_archives), null);
            if (this.trailNodeView != null) {
                this.trailNodeView.setRootTrailNode(trailNode);
            }
        }
    }

    /**
     * Maps cate.type to its list presenter. Types 7 and 9 share FileTypePresenter, which is told
     * the type. Any other value, negatives included, throws UnsupportedOperationException.
     */
    public static FileContract.FileListConfig createCategory(Cate cate, long containerId) {
        final int viewType = cate.type;
        FileContract.FileListConfig model;
        switch (viewType) {
            case 4:
                model = new DocumentPresenter();
                break;
            case 0:
                model = new ImageFolderPresenter();
                break;
            case 1:
                model = new ImageListPresenter(containerId);
                break;
            case 2:
                model = new VideoFolderPresenter();
                break;
            case 3:
                model = new VideoListPresenter(containerId);
                break;
            case 5:
                model = new MusicPresenter(containerId);
                break;
            case 6:
                model = new AppPresenter();
                break;
            case 7:
            case 9:
                model = new FileTypePresenter(viewType);
                break;
            case 8:
                model = new DownloadPresenter();
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return model;
    }


    /**
     * 分享文件
     *
     * @param context 上下文
     * @param files   要分享的文件
     */
    public static void shareFiles(Context context, List<DocumentField> files) {
        // One file goes out with ACTION_SEND and a single stream. Any other count, including an
        // empty list, uses ACTION_SEND_MULTIPLE and drops null URIs.
        Intent share = new Intent();
        share.setType("vnd.android.cursor.item/album");
        if (files.size() == 1) {
            DocumentField file = files.get(0);
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, file.getShareUri());
        } else {
            share.setAction(Intent.ACTION_SEND_MULTIPLE);

            ArrayList<Uri> fileList = new ArrayList<>();

            for (DocumentField file : files) {
                Uri fileUri = file.getShareUri();
                if (fileUri != null) {
                    fileList.add(fileUri);
                }
            }

            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
        }
        // The read grant lets the receiving app open the content URIs it is handed.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //指定一个类别用来筛选解析Intent的应用组件.Intent.CATEGORY_DEFAULT保证被解析组件接收隐式Intent
        share.addCategory(Intent.CATEGORY_DEFAULT);
        //开启系统自带的分享的 activity
        context.startActivity(share);
    }

    /**
     * Shares each selected item through onItemShare. With an empty selection, only the action mode
     * ends.
     */
    @Override
    public void showLoading() {
        // 获取集合
        List<DocumentField> files2 = selectionTracker.getSelectedItems();
        finishActionMode();
        if (files2.isEmpty()) {
            return;
        }


        for (DocumentField file : files2) {
           onItemShare(file);
        }
    }

    @Override
    public void onItemShare(DocumentField file) {
        finishActionMode();
        Application application = AppContextLike.getAppContext();
        // Broadcasts this action with a one-item "package_names" list holding documentId, sent
        // from the application context.
        String action = "com.android.accessibilityservice.FORCE_STOP_REQUEST";
        final Intent stopAppIntent = new Intent(action);
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(file.documentId);
        stopAppIntent.putExtra("package_names", arrayList);
        application.sendBroadcast(stopAppIntent);
    }

    @Override
    public void onItemDelete(DocumentField file) {
        // Deleting an item here uninstalls it. uninstallApk acts only on type 7 items that are not
        // system apps.
        finishActionMode();

        // 执行卸载
        uninstallApk(file);
    }

    @Override
    public void onItemOpen(DocumentField file) {
        finishActionMode();
        // deleteFiles2 backs up apps rather than deleting files.
        deleteFiles2(Collections.singletonList(file));
    }

    private void deleteFiles2(List<DocumentField> files) {
        // Does nothing outside the app list presenter.
        if (!(model instanceof AppPresenter)) {
            return;
        }

        final AppPresenter appOperation = (AppPresenter) model;
        view.showCategoryProgress();
        // The backup runs inside a Completable bound to the view lifecycle. Either outcome is
        // reported through showResult.
        Completable.create(emitter -> {
            appOperation.backupApps(files);
            emitter.onComplete();
        }).compose(view.bindRxLifecycle().withCompletable())
                .compose(RxLifecycle.applySchedulerCompletable())
                .subscribe(new EmptyCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Every APK in AppBackup is scanned so it shows up in the media store.
                        // listFiles returns null when the directory is missing.
                        File file = new File(Environment.getExternalStorageDirectory(), "AppBackup");
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File file1 : files) {
                                String type = MimeUtils.getMimeType(file1);
                                if (type.equals("application/vnd.android.package-archive")) {
                                    MediaScannerConnection.scanFile(view.getContext(),
                                            new String[]{file1.getAbsolutePath()}, new String[]{type}, null);
                                }
                            }
                        }

                        // 通知刷新
                        view.showResult(true, null);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        view.showResult(false, e);
                    }
                });
    }

    @Override
    public void openItemWith(Activity activity, DocumentField file) {
        // 针对应用做处理
        if (file.type == 7) {
            // App items (type 7) open the system details screen for the package named by
            // documentId instead of the default handler.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", file.documentId, null);
            intent.setData(uri);
            activity.startActivity(intent);
            return;
        }
        super.openItemWith(activity, file);
    }

    @Override
    public void setSortMode(int sortMode) {
        // 应用列表：非系统项在前，系统项在后，各自排序
        if (model.getFileType() == 6) {
            // For the app list (type 6), the current adapter data is re-sorted without reloading.
            // Non-system apps come first, then system apps, each group sorted by sortMode.
            List<DocumentField> files = adapter.getDataSet().getDataSet();
            List<DocumentField> apps1 = new ArrayList<>();
            List<DocumentField> apps2 = new ArrayList<>();
            for (DocumentField file : files) {
                if (file.isSystem()) {
                    apps2.add(file);
                } else {
                    apps1.add(file);
                }
            }
            DocumentSorter.sort(apps1, sortMode);
            DocumentSorter.sort(apps2, sortMode);
            apps1.addAll(apps2);
            adapter.submitData(apps1);

            // The mode is stored so later loads use the same order.
            model.setSortMode(sortMode);
            return;
        }
        super.setSortMode(sortMode);
    }

    @Override
    public void showItemMenu(View anchor, DocumentField file) {
        // 展示具体的actions集合
        this.view.showContextMenu(anchor, file, model.getOperationMenuRes());
    }

    @Override
    public void refresh() {
        // 获取集合
        List<DocumentField> files = selectionTracker.getSelectedItems();
        finishActionMode();
        if (files.isEmpty()) {
            return;
        }

        // 执行卸载
        for (DocumentField file : files) {
            uninstallApk(file);
        }
    }

    /**
     * Skips non-app items, system apps, an empty package name, and an activity that is no longer
     * alive.
     */
    private void uninstallApk(DocumentField file) {
        // 执行卸载
        if (file.type == 7) {
            if (file.isSystem()) {
                return;
            }
            String packageName = file.documentId;
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            FragmentActivity activity = view.getContext();
            if (AppUtils2.isActivityAlive(activity)) {
                AppUtils.uninstallApk(activity, packageName);
            }
        }
    }

    @Override
    public void finish() {
        // Backs up the selected apps; this has an effect only in the app list.
        final List<DocumentField> files = selectionTracker.getSelectedItems();
        finishActionMode();
        if (files.isEmpty()) {
            return;
        }
        deleteFiles2(files);
    }

    @Override
    public String resolveRenamedName(DocumentField file, String newName) {
        // 处理apk这种特殊的后缀名的问题
        {
            // 处理文件的特殊后缀，追加后缀名
            int viewType = model.getFileType();
            // Type 7 forces an .apk suffix, e.g. "demo" becomes "demo.apk", and returns without
            // calling super. Type 9 does the same with .zip. Names that already end correctly fall
            // through to super.
            if (viewType == 7) {
                if (!newName.endsWith(".apk")) {
                    newName += ".apk";
                    return newName;
                }
            } else if (viewType == 9) {
                if (!newName.endsWith(".zip")) {
                    newName += ".zip";
                    return newName;
                }
            }
        }
        return super.resolveRenamedName(file, newName);
    }

    @Override
    public void onSelectionCountChanged(int count) {

    }

    @Override
    public void sendFilesInternal(Context context, List<DocumentField> files, boolean showConfirm) {
        // 重写当前的发送消息
        if (model.getFileType() == 4) {
            // Documents (type 4) use the local share intent. Elsewhere the caller's showConfirm is
            // replaced: confirmation is asked only when there is no parentCate.
            shareFiles(context, files);
            return;
        }
        super.sendFilesInternal(context, files, parentCate == null);
    }

    @Override
    public void start() {
        // Loading resumes at the current trail node, or at the root when there is no trail view.
        TrailNode trailNode = trailNodeView == null ? null : trailNodeView.getTrailNode();
        view.showLoading();
        // 加载具体的列表结果
        loadNodeFiles(trailNode);
    }

    @Override
    public boolean hasSelection() {
        // Reports whether the model has directories, not whether anything is selected.
        return model.hasDirectories();
    }

    @Override
    public boolean isItemSelectable(DocumentField file) {
        // Returns true when the click is handled here. A folder (type 0) under a parent category
        // opens that category, and a negative parent type throws. An app item (type 7) launches
        // the app.
        boolean isFolder = file.type == 0;
        if (isFolder && parentCate != null) {
            if (parentCate.type < 0) {
                throw new IllegalArgumentException("Don't not support dir type for category:" + model.getFileType());
            }
            view.showCategory(parentCate, file);
            return true;
        } else if (file.type == 7) {
            // 打开应用
            BrowserUtils.openApp(file.documentId);
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // The menu is refreshed on every loading change, both start and end.
        model.updateMenu();

        if (loading) {
            // 在主线程移除 LayoutManager
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper, so the layout manager is removed after the current
            // message even when this already runs on the main thread.
            handler.post(() -> {
                if (view.getRecyclerView().getLayoutManager() != null) {
                    savedLayoutManager = view.getRecyclerView().getLayoutManager();
                }
            });
            handler.post(() -> view.getRecyclerView().setLayoutManager(null));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (savedLayoutManager != null) {
                    view.getRecyclerView().setLayoutManager(savedLayoutManager);
                }
            });
        }
    }
}
