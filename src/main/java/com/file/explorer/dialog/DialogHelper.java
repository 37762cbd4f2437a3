package com.file.explorer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.utils.MimeUtils;

import java.io.File;

/**
 * The file operations' dialogs: a text or password input, and the choice for a name that is
 * already taken. Each answer reaches the listener once, with the button that ended it.
 */
public final class DialogHelper {

    /** Keep both: the item goes in under a free name. */
    public static final int CONFLICT_RENAME = 0;
    public static final int CONFLICT_REPLACE = 1;
    /** The item goes in under the name typed in the dialog. */
    public static final int CONFLICT_NEW_NAME = 2;
    public static final int CONFLICT_SKIP = 3;

    public interface Listener {
        /**
         * @param btnType DialogInterface.BUTTON_POSITIVE with the text typed, BUTTON_NEGATIVE with
         *                null when cancelled; for a conflict one of the CONFLICT_ choices.
         */
        void onResult(DialogInterface dialog, int btnType, @Nullable String input);
    }

    private DialogHelper() {
    }

    private static EditText input(Context context, @Nullable String text, @Nullable String hint, boolean password) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(hint);
        if (password) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        return editText;
    }

    private static FrameLayout padded(Context context, EditText editText) {
        FrameLayout frame = new FrameLayout(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(editText);
        return frame;
    }

    private static AlertDialog showInput(Context context, String title, @Nullable String message,
                                         @Nullable String text, @Nullable String hint,
                                         boolean password, Listener listener) {
        EditText editText = input(context, text, hint, password);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(padded(context, editText))
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        listener.onResult(dialog, which, editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        listener.onResult(dialog, which, null))
                .setOnCancelListener(dialog ->
                        listener.onResult(dialog, DialogInterface.BUTTON_NEGATIVE, null));
        if (message != null) {
            builder.setMessage(message);
        }
        return builder.show();
    }

    public static AlertDialog showInputDialog(Context context, String title, @Nullable String text,
                                              @Nullable String hint, Listener listener) {
        return showInput(context, title, null, text, hint, false, listener);
    }

    public static AlertDialog showPasswordDialog(Context context, String title, @Nullable String message,
                                                 @Nullable String text, @Nullable String hint,
                                                 Listener listener) {
        return showInput(context, title, message, text, hint, true, listener);
    }

    /**
     * Asks what to do with name, which dir already holds: replace it, keep both, skip it, or
     * take the name typed in (a free one is proposed); cancelling stops the whole operation.
     */
    public static AlertDialog showConflictDialog(Context context, File dir, String name, Listener listener) {
        EditText editText = input(context, MimeUtils.findUniqueFile(new File(dir, name)).getName(), null, false);
        String[] choices = {
                context.getString(R.string.foundation_conflict_replace),
                context.getString(R.string.foundation_conflict_keep_both),
                context.getString(R.string.foundation_conflict_skip)};
        int[] codes = {CONFLICT_REPLACE, CONFLICT_RENAME, CONFLICT_SKIP};
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.foundation_conflict_title, name))
                .setCancelable(false)
                .setItems(choices, (dialog, which) -> listener.onResult(dialog, codes[which], null))
                .setView(padded(context, editText))
                .setPositiveButton(R.string.foundation_conflict_rename, (dialog, which) ->
                        listener.onResult(dialog, CONFLICT_NEW_NAME, editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        listener.onResult(dialog, DialogInterface.BUTTON_NEGATIVE, null))
                .show();
    }
}
