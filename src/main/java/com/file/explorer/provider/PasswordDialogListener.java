/*
 * Passes the password typed in the encrypted-archive dialog back to ArchiveOpenTask, which retries
 * the open with the same path and ZipFile; a null input fails the task instead.
 */
package com.file.explorer.provider;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.file.explorer.dialog.DialogHelper;

public class PasswordDialogListener implements DialogHelper.Listener {
    public final ArchiveOpenObserver owner;
     public PasswordDialogListener(ArchiveOpenObserver owner) {
         super();
        this.owner = owner;
    }

    @Override
    public void onResult(DialogInterface dialog, int btnType, @Nullable String input) {
        if (input == null) {
            owner.owner.notifyError(new UnsupportedOperationException("Encrypted archive file"));
            return;
        }
        FileOperationProvider.ArchiveOpenTask.openWithPassword(owner.owner, owner.path, owner.zipFile, input);
    }
}
