package com.file.explorer.dialog;

import android.app.Activity;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.MimeUtils;

import java.util.Date;

/**
 * The file browser's dialogs: renaming a file and its properties.
 */
public final class ExplorerDialogs {

    private ExplorerDialogs() {
    }

    public static AlertDialog showInputDialog(Activity activity, String title, String text, String hint,
                                              DialogHelper.Listener listener) {
        return DialogHelper.showInputDialog(activity, title, text, hint, listener);
    }

    /** Name, location, size, type and last change of file. */
    public static AlertDialog showFileInfo(Activity activity, DocumentField file) {
        String modified = DateFormat.getMediumDateFormat(activity).format(new Date(file.lastModified))
                + " " + DateFormat.getTimeFormat(activity).format(new Date(file.lastModified));
        String info = activity.getString(R.string.foundation_file_info, file.name,
                file.path == null ? "" : file.path,
                file.kind == 0 ? "" : MimeUtils.formatSize(file.size),
                file.mimeType == null ? "" : file.mimeType, modified);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.foundation_file_info_title)
                .setMessage(info)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
