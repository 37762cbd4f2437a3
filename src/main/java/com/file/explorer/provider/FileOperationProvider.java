/*
 * Carries out the explorer's file operations on plain files and on entries inside zip archives,
 * using zip4j for archives and the host Activity or Fragment for permission prompts. Create,
 * rename and delete run at once when the permissions in permissionSet are held; otherwise they run
 * only after a grant, and their caller gets no result or exception. Longer actions are returned as
 * FileTask objects, which the caller sets up with setCallback and then starts with execute on the
 * destination folder node. Copy, move and extract tasks push items one at a time through an RxJava
 * subject, doing the file work on the IO scheduler and showing conflict dialogs on the main
 * thread. Archive open and compress tasks run a single Rx job and report through the same
 * callbacks.
 */
package com.file.explorer.provider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.util.file.FileUtil;
import androidx.fragment.app.Fragment;

import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.PermissionRequestHolder;
import arch.talent.permissions.SimpleResultCallback;
import arch.talent.permissions.impls.RationaleFactory;

import com.file.explorer.R;
import com.file.explorer.archive.ArchiveMimeTypes;
import com.file.explorer.dialog.DialogHelper;
import com.file.explorer.dialog.ExplorerDialogs;
import com.file.explorer.foundation.archive.BaseFileListPresenter;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.rx.EmptyCompletableObserver;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.trail.TrailNode;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

/**
 * Class used to create and push tasks for processing oo file.
 */

public final class FileOperationProvider implements FileOperations {

    /**
     * The Activity, framework Fragment or androidx Fragment given to the constructor;
     * requestPermission picks the permission builder by its runtime type.
     */
    public final Object target;
    /**
     * Source of the permission list that needsPermissionRequest checks and requestPermission asks
     * for.
     */
    public final BaseFileListPresenter permissionSet = new BaseFileListPresenter();

    /**
     * Constructs the provider with an activity.
     *
     * @param activity the activity
     */
    public FileOperationProvider(Activity activity) {
        target = activity;
    }

    /**
     * Constructs the provider with a framework fragment.
     *
     * @param fragment the fragment
     */
    public FileOperationProvider(android.app.Fragment fragment) {
        target = fragment;
    }

    /**
     * Constructs the provider with an androidx's fragment.
     *
     * @param fragment the fragment
     */
    public FileOperationProvider(Fragment fragment) {
        target = fragment;
    }

    @Override
    public void prefetchItems(List<DocumentField> items) {

    }

    /**
     * One unit of a copy, move or extract run. Items form a singly linked chain through parent,
     * which points to the item to process after this one rather than to a containing folder; a
     * null parent ends the chain. An item is either file-backed (file set, isDirectory read from
     * disk) or path-backed (file null, altPath holding an archive entry path, isDirectory given by
     * the caller).
     */
    public static class TransferItem {
        /**
         * The mode decides what the tasks do when a folder target already exists: DEFAULT reports
         * a conflict, REPLACE deletes the target first, and RENAME skips both and transfers under
         * the item's name.
         */
        public static final int MODE_DEFAULT = 0;
        public static final int MODE_REPLACE = 1;
        public static final int MODE_RENAME = 2;

        public final TransferItem parent;
        public final File file;
        /**
         * Set only for path-backed items; getPath falls back to it when file is null.
         */
        public final String altPath;
        public final boolean isDirectory;
        /**
         * Name the item gets in the destination folder; the conflict dialog can change it.
         */
        public final String name;
        public final int mode;

        public TransferItem(TransferItem parent, File file, int mode, String newName) {
            this.parent = parent;
            this.file = file;
            this.mode = mode;
            this.name = newName;
            // Read once, when the chain is built. ArchiveExtractTask relies on this flag, while
            // the copy and move tasks ask the source file again.
            isDirectory = file.isDirectory();
            altPath = null;
        }

        public TransferItem(TransferItem parent, String altPath, int mode, String name, boolean isDirectory) {
            this.parent = parent;
            this.file = null;
            this.mode = mode;
            this.name = name;
            this.isDirectory = isDirectory;
            this.altPath = altPath;
        }

        public String getPath() {
            if (file != null) {
                return file.getAbsolutePath();
            } else {
                return altPath;
            }
        }

        public static TransferItem fromField(TransferItem parent, DocumentField field) {
            return new TransferItem(parent, new File(field.path), MODE_DEFAULT, field.name);
        }

        /**
         * Keeps the parent link, so the chain continues after the renamed item is processed.
         */
        public static TransferItem withNewName(TransferItem item, @NonNull String newName) {
            if (item.file == null) {
                return new TransferItem(item.parent, item.altPath, MODE_RENAME, newName, item.isDirectory);
            } else {
                return new TransferItem(item.parent, item.file, MODE_RENAME, newName);
            }
        }

        /**
         * For a file-backed item the name is reset to the source file's own name, so a name chosen
         * in an earlier dialog round is dropped; a path-backed item keeps its current name.
         */
        public static TransferItem asReplaced(TransferItem item) {
            if (item.file == null) {
                return new TransferItem(item.parent, item.altPath, MODE_REPLACE, item.name, item.isDirectory);
            } else {
                return new TransferItem(item.parent, item.file, MODE_REPLACE, item.file.getName());
            }
        }

        /**
         * Same name rule as asReplaced. The item is retried in RENAME mode, which skips the
         * conflict check on an existing folder.
         */
        public static TransferItem asRenamed(TransferItem item) {
            if (item.file == null) {
                return new TransferItem(item.parent, item.altPath, MODE_RENAME, item.name, item.isDirectory);
            } else {
                return new TransferItem(item.parent, item.file, MODE_RENAME, item.file.getName());
            }
        }
    }

    /**
     * Base for copy, move and extract: execute builds the item chain, and subclasses decide for
     * each item only whether the transfer went ahead or hit a conflict. Every item, whether first
     * or retried from the dialog, enters the pipeline through itemSubject.
     */
    public abstract static class FileTransferTask extends BaseFileTask {
        public final Context context;
        public final List<DocumentField> items;
        /**
         * Work queue whose items are processed on the IO scheduler. A replay subject keeps the
         * first item, which is pushed from onSubscribe before the subject has registered its
         * subscriber, so that item is still delivered.
         */
        public final io.reactivex.subjects.Subject<TransferItem> itemSubject;
        /**
         * Disposable of the running pipeline, set in onSubscribe; it is disposed when the user
         * cancels at a conflict or when execute starts again.
         */
        public Disposable subscription = null;

        public FileTransferTask(Context context, List<DocumentField> items) {
            this.items = items;
            this.context = context;
            itemSubject = io.reactivex.subjects.ReplaySubject.create();
        }

        /**
         * @return true if the target already exists and the user has to decide how to proceed.
         */
        public abstract boolean transferItem(File dir, TransferItem item) throws IOException;

        /**
         * Main-thread end of the pipeline. It receives only items the filter let through, which
         * are always conflicts. It answers each one with a conflict dialog whose choice pushes an
         * item back into itemSubject, ends the run, or cancels it.
         */
        private Observer<TransferItem> createObserver(TransferItem item, File dir) {
            return new Observer<TransferItem>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    // The disposable is stored before the first item is emitted, so that a later
                    // cancel can dispose this run; pushing the head of the chain here starts
                    // processing only once the pipeline is subscribed.
                    subscription = d;
                    itemSubject.onNext(item);
                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull TransferItem ti) {
                    DialogHelper.showConflictDialog(context, dir, ti.name, (dialog, which, name) -> {
                        dialog.dismiss();
                        switch (which) {
                            // Cancel: the pipeline is disposed first so that no further items are
                            // processed, then a CancellationException goes to the callbacks.
                            case -2: {
                                if (subscription != null && !subscription.isDisposed()) {
                                    subscription.dispose();
                                }
                                FileTransferTask.this.notifyError(new CancellationException());
                            }
                            break;
                            // Retries the same item in REPLACE mode, so the existing folder is
                            // deleted before the transfer.
                            case 1: {
                                itemSubject.onNext(TransferItem.asReplaced(ti));
                            }
                            break;
                            // Retries in RENAME mode under the name that asRenamed keeps, which
                            // skips the conflict check.
                            case 0: {
                                itemSubject.onNext(TransferItem.asRenamed(ti));
                            }
                            break;
                            // Retries the item under the name typed in the dialog. A null name
                            // throws IllegalArgumentException from the dialog callback rather than
                            // going through notifyError.
                            case 2: {
                                if (name == null) {
                                    throw new IllegalArgumentException("new folder name is null.");
                                }
                                itemSubject.onNext(TransferItem.withNewName(ti, name));
                            }
                            break;
                            // Skips this item: the run continues with the next item in the chain
                            // or, if this was the last one, completes and ends in notifySuccess.
                            case 3:{
                                if (ti.parent != null){
                                    itemSubject.onNext(ti.parent);
                                }else {
                                    itemSubject.onComplete();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    // Any exception from transferItem or from the main-thread guard ends the whole
                    // run here; items already transferred stay transferred.
                    FileTransferTask.this.notifyError(e);
                }

                @Override
                public void onComplete() {
                    FileTransferTask.this.notifySuccess();
                }
            };
        }

        /**
         * Decides how a selected field becomes a chain item. The default builds a file-backed item
         * from the field's path, and ArchiveExtractTask overrides it with path-backed entries.
         */
        public TransferItem toItem(TransferItem parent, DocumentField field) {
            return TransferItem.fromField(parent, field);
        }

        @Override
        final public void execute(@NonNull TrailNode node) {
            // Drops a pipeline left from an earlier execute on this task, so the old subscriber
            // stops receiving items.
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            File dir;
            try {
                dir = DocumentsBridge.getInstance().resolveFile(node.path);
            } catch (FileNotFoundException e) {
                notifyError(e);
                return;
            }
            if (!dir.exists()) {
                notifyError(new IllegalArgumentException("Dir for path(" + dir.getAbsolutePath() + ") not exist"));
                return;
            }
            if (!dir.isDirectory()) {
                notifyError(new IllegalArgumentException("Path(" + dir.getAbsolutePath() + ") is not a directory"));
                return;
            }
            if (items.isEmpty()) {
                notifySuccess();
                return;
            }
            // chain the items so that each one points to the next one to process
            TransferItem itemSink = null;
            // Walking backwards makes the first selected item the head. For [A, B, C] it builds C
            // (parent null), then B (parent C), then A (parent B), so finalItem is A and the run
            // goes A, B, C.
            for (int i = items.size() - 1; i >= 0; i--) {
                DocumentField field = items.get(i);
                TransferItem transferItem = toItem(itemSink, field);
                itemSink = transferItem;
            }

            TransferItem finalItem = itemSink;
            // Items are transferred inside filter on the IO scheduler; only conflicts pass on to
            // the main thread for the dialog.
            itemSubject.observeOn(io.reactivex.schedulers.Schedulers.io())
                    .filter(transferItem -> {
                        // File IO must not run on the main thread; the throw ends the run through
                        // onError.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            throw new RuntimeException("IO operation on main thread");
                        }
                        // A conflict passes the item downstream and leaves the chain paused until
                        // the dialog answers.
                        boolean rejected = transferItem(dir, transferItem);
                        if (rejected) {
                            return true;
                        }
                        // The next item is queued from inside filter, so the chain advances
                        // without going through the main thread; the last item completes the
                        // subject.
                        if (transferItem.parent != null) {
                            itemSubject.onNext(transferItem.parent);
                        } else {
                            itemSubject.onComplete();
                        }
                        // Returning false keeps finished items out of the main-thread observer.
                        return false;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createObserver(finalItem, dir));
        }
    }

    /**
     * Moves file-backed items into the destination folder. Only an existing folder target raises a
     * conflict; files go straight to MimeUtils.moveFile.
     */
    public static class FileMoveTask extends FileTransferTask {

        public FileMoveTask(Context context, List<DocumentField> files) {
            super(context, files);
        }

        @Override
        public boolean transferItem(File dir, TransferItem transferItem) throws IOException {
            File src = transferItem.file;
            File target = new File(dir, transferItem.name);
            if (src.isDirectory() && target.exists()) {
                if (transferItem.mode == TransferItem.MODE_DEFAULT) {
                    return true;
                } else if (transferItem.mode == TransferItem.MODE_REPLACE) {
                    // Compared before deleting, so that replacing a folder with itself does not
                    // delete the source.
                    if (target.getAbsolutePath().equals(src.getAbsolutePath())) {
                        //if source equal destination, NoOp.
                        return false;
                    }
                    MimeUtils.delete(target);
                }
            }
            // Reached for files, for folders with no existing target, and for folders in RENAME
            // mode, even when the target exists.
            MimeUtils.moveFile(src, target);
            return false;
        }
    }

    /**
     * Copies file-backed items into the destination folder. As with moving, only an existing
     * folder target stops for the dialog.
     */
    public static class FileCopyTask extends FileTransferTask {

        public FileCopyTask(Context context, List<DocumentField> files) {
            super(context, files);
        }

        @Override
        public boolean transferItem(File dir, TransferItem transferItem) throws IOException {
            File target = new File(dir, transferItem.name);
            File src = transferItem.file;
            if (src.isDirectory()) {
                if (target.exists()) {
                    if (transferItem.mode == TransferItem.MODE_DEFAULT) {
                        return true;
                    } else if (transferItem.mode == TransferItem.MODE_REPLACE) {
                        // Same guard as for moving: a folder copied onto itself is left as it is
                        // instead of being deleted first.
                        if (target.getAbsolutePath().equals(src.getAbsolutePath())) {
                            //if source equal destination, NoOp.
                            return false;
                        }
                        MimeUtils.delete(target);
                    }
                }
                // A folder is copied under the item's name, which the conflict dialog may have
                // changed; a file gets a free name beside any file of the same name.
                MimeUtils.copyDirectory(src, dir, transferItem.name);
            } else {
                MimeUtils.copyFile(src, dir);
            }
            return false;
        }
    }

    /**
     * Extracts zip entries, given by their entry paths, into the destination folder through the
     * ZipFile opened by the caller. Folder entries follow the same conflict rule as folder copies,
     * while file entries never conflict.
     */
    public static class ArchiveExtractTask extends FileTransferTask {
        public final ZipFile zipFile;

        public ArchiveExtractTask(Context context, ZipFile zipFile, List<DocumentField> items) {
            super(context, items);
            this.zipFile = zipFile;
        }

        @Override
        public boolean transferItem(File dir, TransferItem item) throws IOException {
            File target = new File(dir, item.name);
            if (item.isDirectory) {
                if (target.exists()) {
                    if (item.mode == TransferItem.MODE_DEFAULT) {
                        return true;
                    } else if (item.mode == TransferItem.MODE_REPLACE) {
                        MimeUtils.delete(target);
                    }
                }
                // The name may differ from the entry's own name after a rename choice in the
                // dialog.
                extractWithFallback(item.getPath(), dir.getAbsolutePath(), item.name);
            } else {
                // A file entry is written under the name that MimeUtils.findUniqueFile returns for
                // the target, so it never stops for the dialog.
                String newName = MimeUtils.findUniqueFile(target).getName();
                zipFile.extractFile(item.getPath(), dir.getAbsolutePath(), newName);
            }
            return false;
        }

        /**
         * Any Throwable from zip4j, not only ZipException, switches to
         * ArchiveMimeTypes.extractFallback with the archive's file, the entry path and the wanted
         * name. An exception from the fallback itself propagates and fails the run.
         */
        private void extractWithFallback(String path, String destination, String newName) throws IOException {
            try {
                zipFile.extractFile(path, destination, newName);
            } catch (Throwable t) {
                File dest = new File(destination);
                ArchiveMimeTypes.extractFallback(dest, zipFile.getFile(), path, newName);
            }
        }

        @Override
        public TransferItem toItem(TransferItem parent, DocumentField field) {
            // Archive entries are path-backed: the entry path becomes altPath, and a field kind of
            // 0 is taken as a folder, because there is no file on disk to check.
            TransferItem item = new TransferItem(parent, field.path, TransferItem.MODE_DEFAULT, field.name, field.kind == 0);
            return item;
        }
    }

    /**
     * Extracts the entry and then removes it from the archive, so a move out of an archive leaves
     * the entry only in the destination.
     */
    public static class ArchiveMoveTask extends ArchiveExtractTask {

        public ArchiveMoveTask(Context context, ZipFile zipFile, List<DocumentField> items) {
            super(context, zipFile, items);
        }

        @Override
        public boolean transferItem(File dir, TransferItem item) throws IOException {
            // The entry is removed only after a successful extraction; on a conflict it stays
            // until the dialog's choice retries the item.
            boolean rejected = super.transferItem(dir, item);
            if (!rejected) {
                zipFile.removeFile(item.getPath());
                // Called after every change to an archive in this class, as in renameFile and
                // removeItems.
                DocumentsBridge.getInstance().releaseArchives();
            }
            return rejected;
        }
    }

    @Override
    public FileTask createExtractTask(Activity activity, List<DocumentField> fields) {
        // Every field is treated as belonging to the archive of the first one. An empty list fails
        // with IndexOutOfBoundsException from get(0).
        String arcPath = ArchivePath.parse(fields.get(0).locator).archivePath;
        if (arcPath == null) {
            throw new IllegalArgumentException();
        }
        try {
            File arcFile = DocumentsBridge.getInstance().resolveFile(arcPath);
            ZipFile zipFile = new ZipFile(arcFile);
            FileTask task = new ArchiveExtractTask(activity, zipFile, fields);
            return task;
        } catch (FileNotFoundException ne) {
            // A missing archive file surfaces as an unchecked exception, because this method
            // declares no checked exceptions.
            throw new RuntimeException(ne);
        }
    }

    /**
     * Forwards each result to two callbacks in order, skipping null ones. Nesting these lets a
     * task hold any number of callbacks.
     */
    public static class CompositeCallback implements FileTask.Callback {

        public final FileTask.Callback first;
        public final FileTask.Callback second;

        public CompositeCallback(FileTask.Callback a, FileTask.Callback b) {
            first = a;
            second = b;
        }

        @Override
        public void onError(Throwable th) {
            if (first != null) {
                first.onError(th);
            }
            if (second != null) {
                second.onError(th);
            }
        }

        @Override
        public void onSuccess() {
            if (first != null) {
                first.onSuccess();
            }
            if (second != null) {
                second.onSuccess();
            }
        }
    }

    /**
     * Callback handling shared by all tasks; execute does nothing unless a subclass overrides it.
     */
    public static class BaseFileTask implements FileTask {
        public Callback callback;

        @Override
        public void execute(@NonNull TrailNode node) {

        }

        /**
         * FileTask instance default can only set one callback, but we can use composite mode to
         * supply multi-callback instances.
         *
         * @param callback callback instance.
         * @see FileTask.Callback
         */
        @Override
        public void setCallback(Callback callback) {
            // Each call wraps the previous callback. After setCallback(a) and setCallback(b) the
            // field holds Composite(Composite(null, a), b), so a is notified before b. Callbacks
            // cannot be removed.
            this.callback = new CompositeCallback(this.callback, callback);
        }

        /**
         * With no callback set, the result is dropped.
         */
        public final void notifyError(Throwable th) {
            if (callback != null) {
                callback.onError(th);
            }
        }

        public final void notifySuccess() {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Wraps a task that was created while a permission request was still running, so execute and
     * the permission result may arrive in either order. The delegate runs only once both have
     * arrived and the permission was granted.
     */
    public static class PermissionDeferredTask extends BaseFileTask {
        public final FileTask delegate;
        public TrailNode pendingNode;
        /**
         * Set by execute; together with permissionGranted it decides which of the two calls starts
         * the delegate.
         */
        public boolean nodeReady = false;
        /**
         * Null means the permission result has not arrived yet.
         */
        public Boolean permissionGranted = null;

        public PermissionDeferredTask(FileTask delegate) {
            super();
            this.delegate = delegate;
        }

        @Override
        public void setCallback(Callback callback) {
            // Registered on both: a denial is reported by this wrapper, and every other outcome by
            // the delegate.
            super.setCallback(callback);
            delegate.setCallback(callback);
        }

        @Override
        public void execute(@NonNull TrailNode node) {
            nodeReady = true;
            if (permissionGranted == null) {
                pendingNode = node;
                return;
            }
            // 权限结果已到达，直接处理
            proceedOrFail(node);
        }

        /**
         * Called only after permissionGranted is set, so unboxing it cannot meet null. A denial
         * reports a RuntimeException through this wrapper's callbacks and never starts the
         * delegate.
         */
        private void proceedOrFail(@NonNull TrailNode node) {
            if (permissionGranted) {
                delegate.execute(node);
            } else {
                notifyError(new RuntimeException("access permission failed"));
            }
        }

        /**
         * Wired to the permission callbacks in createMoveTask and createCopyTask. If the result
         * comes first, granted is stored and the method returns; a later execute(node) sees it and
         * starts the delegate at once.
         */
        public void onPermissionResult(boolean granted) {
            permissionGranted = granted;
            if (!nodeReady) {

                return;
            }
            // pendingNode 已到达，权限结果延迟，执行延迟逻辑
            proceedOrFail(pendingNode);
        }
    }

    /**
     * A task used to create an instance to read zip file.
     */
    public static class ArchiveOpenTask extends BaseFileTask {
        public final DocumentField field;
        public final Context context;

        public ArchiveOpenTask(Context context, DocumentField field) {
            super();
            this.field = field;
            this.context = context;
        }

        /**
         * The node's folder is the extraction target; the archive itself comes from field.path,
         * not from the node.
         */
        @Override
        public void execute(@NonNull TrailNode node) {
            File dir = null;
            try {
                dir = DocumentsBridge.getInstance().resolveFile(node.path);
            } catch (FileNotFoundException e) {
                notifyError(e);
                return;
            }
            // The first attempt has no password. An encrypted archive then comes back through
            // ArchiveOpenObserver, which asks for one.
            ZipFile zipFile = new ZipFile(field.path);
            openAsync(dir.getAbsolutePath(), zipFile, null);
        }

        /**
         * Reruns the same open on the same ZipFile with the password from the dialog; any charset
         * set by the first attempt stays on that object.
         */
        public static void openWithPassword(ArchiveOpenTask owner, String path, ZipFile zipFile, String password) {
            owner.openAsync(path, zipFile, password);
        }

        /**
         * Outcomes of the Maybe: a value means the archive is encrypted and still needs a
         * password, completion means everything was extracted, and an error means an invalid
         * archive or a failed extraction. ArchiveOpenObserver maps these to the dialog, to
         * notifySuccess and to notifyError, on the schedulers that RxLifecycle.applySchedulerMaybe
         * applies.
         */
        private void openAsync(String path, ZipFile zipFile, String password) {
            Maybe.<ZipFile>create(emitter -> {
                // An archive that zip4j rejects with its default charset is retried once with the
                // GBK charset before it is refused.
                if (!zipFile.isValidZipFile()) {
                    zipFile.setCharset(Charset.forName("gbk"));
                    if (!zipFile.isValidZipFile()) {
                        throw new IllegalArgumentException("Invalidate zip file.");
                    }
                }
                if (zipFile.isEncrypted()) {
                    // encrypted archive without a password: let the observer ask for one
                    if(TextUtils.isEmpty(password)) {
                        emitter.onSuccess(zipFile);
                        return;
                    }
                    zipFile.setPassword(password.toCharArray());
                }
                // Extracts every entry into the node's folder, so opening an archive here unpacks
                // all of it.
                zipFile.extractAll(path);
                emitter.onComplete();
            }).compose(RxLifecycle.applySchedulerMaybe())
            .subscribe(new ArchiveOpenObserver(this, path, zipFile));
        }
    }

    /**
     * Compresses the selected files into a new archive file
     * in the target folder.
     */
    public static class ZipCompressTask extends BaseFileTask {

        public final Context context;
        public final List<DocumentField> items;

        public ZipCompressTask(Context context, List<DocumentField> items) {
            super();
            this.items = items;
            this.context = context;
        }

        /**
         * Static entry point for the name dialog; it only forwards to compressItems.
         */
        public static void startCompression(ZipCompressTask owner, File dir, String fullName) {
            owner.compressItems(dir, fullName);
        }

        /**
         * Builds the archive inside a Completable on RxLifecycle's schedulers and reports
         * completion, or any zip4j error, through the task callbacks.
         */
        private void compressItems(File dir, String fullName) {
            Completable.create(emitter -> {
                // The archive file is the one that MimeUtils.findUniqueFile picks for
                // dir/fullName.
                File arcFile = MimeUtils.findUniqueFile(new File(dir,fullName));
                // One default ZipParameters object serves every item.
                ZipParameters zipParams = new ZipParameters();
                ZipFile zipFile = new ZipFile(arcFile);

                for (DocumentField item : items) {
                    File file = new File(item.path);
                    // Paths that no longer exist are skipped without an error; even when every
                    // item is skipped, the task reports success.
                    if (!file.exists()) {
                        continue;
                    }
                    if(file.isDirectory()) {
                        zipFile.addFolder(file, zipParams);
                    } else {
                        zipFile.addFile(file, zipParams);
                    }
                }

                emitter.onComplete();
            }).compose(RxLifecycle.applySchedulerCompletable())
                    .subscribe(new EmptyCompletableObserver() {
                        @Override
                        public void onComplete() {
                            notifySuccess();
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            notifyError(e);
                        }
                    });
        }

        @Override
        public void execute(@NonNull TrailNode node) {
            // Validates the node's folder, then names the archive: a single item gives its own
            // name, while several items need a name from the user.
            File dir;
            try {
                dir = DocumentsBridge.getInstance().resolveFile(node.path);
            } catch (FileNotFoundException e) {
               notifyError(new IllegalArgumentException(e));
               return;
            }
            if (!dir.exists()) {
                notifyError(new IllegalArgumentException("not found dir:" + dir.getAbsolutePath()));
                return;
            }
            if(!dir.isDirectory()) {
                notifyError(new IllegalArgumentException("current path is not directory"));
                return;
            }
            if(items.size() == 1) {
                DocumentField field = items.get(0);
                // A single item skips the dialog; the archive name is what
                // FileUtil.getFileNameNoFormat returns for the item's name, plus .zip.
                compressItems(dir, FileUtil.getFileNameNoFormat(field.name) + ".zip");
                return;
            }
            String hint = Resource.getString(R.string.app_explorer_input_file_name);
            DialogHelper.showInputDialog(context, Resource.getString(R.string.app_explorer_input_zip_name), null,  hint, new DialogHelper.Listener() {
                @Override
                public void onResult(DialogInterface dialog, int btnType, @Nullable String input) {
                    // The button value -2 cancels with a CancellationException, the same value the
                    // conflict dialog uses for cancel.
                    if(btnType == -2) {
                        notifyError(new CancellationException());
                        return;
                    }
                    if(TextUtils.isEmpty(input)) {
                        notifyError(new IllegalArgumentException("file name is null"));
                        return;
                    }
                    if (input == null) {
                        input = Resource.getString(R.string.unknown_file_name);
                    }
                    // The check is case-sensitive: backup becomes backup.zip, notes.zip stays as
                    // it is, and Notes.ZIP becomes Notes.ZIP.zip.
                    if (!input.endsWith(".zip")) {
                        input = input + ".zip";
                    }
                    startCompression(ZipCompressTask.this, dir, input);
                }
            });
        }
    }

    /**
     * True when PermissionManager.hasPermissions does not report the permissions in permissionSet
     * as held for the application context.
     */
    private boolean needsPermissionRequest() {
       return !PermissionManager.hasPermissions(AppContextLike.getAppContext(), permissionSet.getPermissions());
    }

    /**
     * There is no denial handler: when the user refuses, the action never runs and the caller is
     * not told.
     */
    private void runWithPermission(@NonNull Runnable action) {
        requestPermission(action, null);
    }

    /**
     * Builds the request from whichever host the provider was created with. Follow-up work is
     * handed over as the two runnables rather than done by the caller after this returns.
     */
    private void requestPermission(@NonNull Runnable onGranted, @Nullable Runnable onDenied) {
        PermissionRequestHolder.Builder builder;
        if (target instanceof Activity) {
            builder = PermissionManager.getInstance()
                    .createBuilder((Activity) target);
        } else if (target instanceof androidx.fragment.app.Fragment) {
            builder = PermissionManager.getInstance()
                    .createBuilderFromSupportFragment((Fragment) target);
        } else if (target instanceof android.app.Fragment) {
            builder = PermissionManager.getInstance()
                    .createBuilderFromFragment((android.app.Fragment) target);
        } else {
            throw new IllegalArgumentException("wrong type of target:" + target.getClass());
        }

        // onGranted is given both to the builder and to the result callback, where it runs only
        // when allCompletelyGranted is true; onDenied runs only from the denial callback.
        builder.permissions(permissionSet.getPermissions())
                .rationale(RationaleFactory.rationale(Resource.getString(R.string.app_card_no_storage_permission)))
                .addFlag(24)
                .addFlag(8192)
                .onGranted(onGranted)
                .callback(new SimpleResultCallback() {
                    @Override
                    public void onResult(int requestCode, @NonNull List<String> granted, boolean allCompletelyGranted) {
                        if (allCompletelyGranted) {
                            onGranted.run();
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> deniedAlways) {
                        if (onDenied != null) {
                            onDenied.run();
                        }
                    }
                }).
                build().request();
    }

    /**
     * Creates an empty file in the node's folder. createNewFile returns false when the name
     * already exists, which shows the failure toast; an IOException shows its message instead.
     */
    private void makeFile(@NonNull TrailNode node, String newFileName) {
        DocumentsBridge provider = DocumentsBridge.getInstance();
        try {
            File dir = provider.resolveFile(node.path);
            File fileRef = new File(dir, newFileName);
            if (fileRef.createNewFile()) {
                BrowserUtils.showToast(R.string.explorer_create_file_success);
            } else {
                BrowserUtils.showToast(R.string.explorer_create_file_failed);
            }
        } catch (IOException e) {
            BrowserUtils.showError(e.getMessage());
        }
    }

    @Override
    public void createFile(@NonNull TrailNode node, String defaultFileName) {
        // When no permission is missing, the file is made synchronously; otherwise it is made
        // after a grant, and nothing happens on denial.
        if(needsPermissionRequest()) {
            runWithPermission(() -> {
                makeFile(node, defaultFileName);
            });
        } else {
            makeFile(node, defaultFileName);
        }
    }

    /**
     * Create a folder in target node folder and show a toast with the result.
     *
     * @param node the path to current folder node.
     * @param folderName name of folder to create.
     */
    private void makeDirectory(@NonNull TrailNode node, String folderName) {
        DocumentsBridge provider = DocumentsBridge.getInstance();
        try {
            File dir = provider.resolveFile(node.path);
            File fileRef = new File(dir, folderName);
            // mkdirs also creates missing parents and returns false when the folder already
            // exists, so an existing name shows the failure toast.
            if (fileRef.mkdirs()) {
                BrowserUtils.showToast(R.string.explorer_create_folder_success);
            } else {
                BrowserUtils.showToast(R.string.explorer_create_folder_failed);
            }
        } catch (FileNotFoundException e) {
            BrowserUtils.showToast(R.string.explorer_create_folder_failed);
        }
    }

    @Override
    public void createFolder(@NonNull TrailNode node, String defaultFolderName) {
        // Same permission pattern as createFile.
        if(needsPermissionRequest()) {
            runWithPermission(() -> {
                makeDirectory(node, defaultFolderName);
            });
        } else {
            makeDirectory(node, defaultFolderName);
        }
    }

    /**
     * Renames either an entry inside its archive or a file on disk within its own folder. Each
     * refused case throws an exception whose message comes from string resources.
     */
    private void renameFile(DocumentField field, String newFileName) throws ZipException, FileNotFoundException {

        if (field.isArchiveEntry()) {

            // A. If source file was marked archive file.
            String arcPath = ArchivePath.parse(field.locator).archivePath;
            if (arcPath == null){
                throw new IllegalArgumentException();
            }
            File arcFile = DocumentsBridge.getInstance().resolveFile(arcPath);
            ZipFile zipFile = new ZipFile(arcFile);

            String srcName = field.path;
            // The entry path in field.path must exist in the archive; otherwise the not-exist
            // message is thrown.
            FileHeader info = zipFile.getFileHeader(srcName);
            if(info == null) {
                throw new IllegalArgumentException(Resource.getString(R.string.explorer_file_not_exist));
            }

            // create target entry name by replacing the last path segment.
            StringBuilder ab = new StringBuilder();
            // Worked case: docs/a.txt renamed to b.txt splits into [docs, a.txt] and is rebuilt as
            // docs/b.txt. For the folder entry docs/old/, split drops the trailing empty part,
            // giving docs/new, and the separator appended below makes it docs/new/.
            String[] segs = srcName.split(File.separator);
            for(int i = 0; i < segs.length; i++) {
                String name = segs[i];
                if(i == segs.length - 1) {
                    ab.append(newFileName);
                } else {
                    ab.append(name).append(File.separator);
                }
            }
            if(info.isDirectory()) {
                // directory entries end with the separator
                ab.append(File.separator);
            }
            String newName = ab.toString();

            // check target was exist
            FileHeader old = zipFile.getFileHeader(newName);
            // An existing entry with the new name stops the rename before zip4j is called.
            if(old != null) {
                throw new IllegalArgumentException(Resource.getString(R.string.explorer_file_new_name_had_exist));
            }
            // The entry is renamed by its original path, then releaseArchives is called, as after
            // every archive change here.
            zipFile.renameFile(field.path, newName);
            DocumentsBridge.getInstance().releaseArchives();
        } else {

            // B. If path was normal file
            File src = new File(field.path);
            if(!src.exists()) {
               throw new IllegalArgumentException(Resource.getString(R.string.explorer_file_not_exist));
            }
            // The new name stays in the same parent folder. An existing target is refused rather
            // than overwritten, and a failed renameTo becomes an UnsupportedOperationException.
            File parent = src.getParentFile();
            File newFile = new File(parent, newFileName);
            if(newFile.exists()) {
                throw new IllegalArgumentException(Resource.getString(R.string.explorer_file_new_name_had_exist));
            } else {
                if(!src.renameTo(newFile)) {
                    throw new UnsupportedOperationException("rename failed");
                }
            }
        }
    }

    @Override
    public void renameItem(DocumentField field, String newName) throws IOException {
        // On the permission path the rename runs later; ZipException and FileNotFoundException are
        // shown to the user and never reach this caller.
        if(needsPermissionRequest()) {
            runWithPermission(() -> {
                try {
                    renameFile(field, newName);
                } catch (ZipException | FileNotFoundException e) {
                    e.printStackTrace();
                    BrowserUtils.showError(e.getMessage());
                }
            });
        } else {
            renameFile(field, newName);
        }
    }

    /**
     * Deletes each field in order: archive entries through zip4j, and files or folders on disk
     * through MimeUtils.delete. The first failure stops the loop, and earlier items stay deleted.
     */
    private void removeItems(List<DocumentField> fields) throws IOException {
        String arcNm = null;
        ZipFile zipFile = null;
        for (DocumentField field: fields) {
            if (field.isArchiveEntry()) {
                String arcPath = ArchivePath.parse(field.locator).archivePath;
                if (arcPath == null){
                    throw new IllegalArgumentException();
                }
                // Reuses the open ZipFile while consecutive fields come from the same archive. For
                // entries x and y in a.zip followed by z in b.zip, a.zip is opened once and b.zip
                // once; a.zip fields separated by a b.zip field cause a.zip to be reopened.
                if(zipFile == null || !Objects.equals(arcNm, arcPath)) {
                    // open file source file
                    try {
                        File arcFile = DocumentsBridge.getInstance().resolveFile(arcPath);
                        arcNm = arcPath;
                        zipFile = new ZipFile(arcFile);
                    } catch (FileNotFoundException ne) {
                        throw  new RuntimeException(ne);
                    }
                }
                zipFile.removeFile(field.path);
                DocumentsBridge.getInstance().releaseArchives();
            } else {
                File localFile = new File(field.path);
                MimeUtils.delete(localFile);
            }
        }
    }

    @Override
    public void deleteItems(List<DocumentField> items) throws IOException {
        // On the permission path the removal runs later and an IOException is not passed on to the
        // caller.
        if(needsPermissionRequest()) {
            runWithPermission(() -> {
                try {
                    removeItems(items);
                } catch (IOException e) {
                    BrowserUtils.showError(e.getMessage());
                }
            });
        } else {
            removeItems(items);
        }
    }

    /**
     * The first field decides the kind of task for the whole list. Archive moves are not wrapped
     * for permissions. File moves are wrapped in PermissionDeferredTask when a permission is
     * missing, and the request starts now, before the caller calls execute.
     */
    @Override
    public FileTask createMoveTask(Activity activity, List<DocumentField> fields) {
        if (fields.isEmpty()) {
            throw new IllegalArgumentException();
        }
        DocumentField field = fields.get(0);
        FileTask task;
        if (field.isArchiveEntry()) {
            String arcPath = ArchivePath.parse(field.locator).archivePath;
            if (arcPath == null){
                throw new IllegalArgumentException();
            }
            try {
                File arcFile = DocumentsBridge.getInstance().resolveFile(arcPath);
                ZipFile zipFile = new ZipFile(arcFile);
                task = new ArchiveMoveTask(activity, zipFile, fields);
            } catch (FileNotFoundException nf) {
                throw new RuntimeException(nf);
            }
        } else {
            task = new FileMoveTask(activity, fields);
            if (needsPermissionRequest()) {
                // The wrapper is returned in place of the move task, so the caller's setCallback
                // and execute reach the move task only through it.
                PermissionDeferredTask deferredTask = new PermissionDeferredTask(task);
                requestPermission(()-> deferredTask.onPermissionResult(true),
                        ()-> deferredTask.onPermissionResult(false));
                task = deferredTask;
            }
        }
        return task;
    }

    @Override
    public FileTask createOpenArchiveTask(Context context, DocumentField field) {
        return new ArchiveOpenTask(context, field);
    }

    @Override
    public FileTask createZipTask(Context context, List<DocumentField> fields) {
        return new ZipCompressTask(context, fields);
    }

    @Override
    public FileTask createCopyTask(Activity activity, List<DocumentField> fields) {
        // As in createMoveTask: an empty list is rejected, an archive entry as the first field
        // turns the copy into an extraction through createExtractTask, and plain copies get the
        // permission wrapper.
        if (fields.isEmpty()) {
            throw new IllegalArgumentException();
        }
        DocumentField firstField = fields.get(0);
        FileTask task;
        if (firstField.isArchiveEntry()) {
            task = createExtractTask(activity, fields);
        } else {
            task = new FileCopyTask(activity, fields);
            if(needsPermissionRequest()) {
                PermissionDeferredTask deferredTask = new PermissionDeferredTask(task);
                requestPermission(()-> deferredTask.onPermissionResult(true),
                        ()-> deferredTask.onPermissionResult(false));
                task = deferredTask;
            }
        }
        return task;
    }

    @Override
    public void showProperties(Context context, DocumentField field) {
        // Requires the context to be an Activity; any other Context fails with a
        // ClassCastException.
        ExplorerDialogs.showFileInfo((Activity) context, field);
    }
}
