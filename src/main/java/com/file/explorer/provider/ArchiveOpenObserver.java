/*
 * Receives the outcome of an archive open attempt started by ArchiveOpenTask and turns it into the
 * next step. A success value means the archive is encrypted and still needs a password, completion
 * means extraction finished, and an error fails the task. It keeps the task, the extraction path
 * and the ZipFile so that PasswordDialogListener can retry the same open.
 */
package com.file.explorer.provider;

import android.app.Activity;

import androidx.arch.app.components.Resource;

import com.file.explorer.R;
import com.file.explorer.dialog.DialogHelper;
import com.file.explorer.foundation.rx.EmptyMaybeObserver;

import io.reactivex.annotations.NonNull;

import net.lingala.zip4j.ZipFile;

public class ArchiveOpenObserver extends EmptyMaybeObserver<ZipFile> {

    public final FileOperationProvider.ArchiveOpenTask owner;
    public final String path;
    public final ZipFile zipFile;

    public ArchiveOpenObserver(FileOperationProvider.ArchiveOpenTask owner, String path, ZipFile zipFile) {
        this.owner = owner;
        this.path = path;
        this.zipFile = zipFile;
    }

    /**
     * Called when the archive is encrypted and no password was given.
     */
    @Override
    public void onSuccess(@NonNull ZipFile zipFile) {
        // Without an Activity no password dialog is shown, and the task fails instead.
        if (owner.context instanceof Activity) {
            String title = Resource.getString(R.string.app_explorer_title_encrypted_file);
            String hint = Resource.getString(R.string.app_explorer_hint_encrypted_password);
            DialogHelper.showPasswordDialog(owner.context, title, hint, null, hint, new PasswordDialogListener(this));
        } else {
            owner.notifyError(new UnsupportedOperationException("Encrypted archive file"));
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        owner.notifyError(e);
    }

    @Override
    public void onComplete() {
        owner.notifySuccess();
    }
}
