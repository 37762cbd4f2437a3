package arch.talent.permissions.impls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.proto.ActivityCallbacks;
import arch.talent.permissions.proto.HelperConfig;
import arch.talent.permissions.proto.RequestLifecycle;

import com.file.explorer.manager.space.clean.R;

/**
 * Shows the rationales as plain alert dialogs, with the texts of the request's arguments
 */
public class DefaultHelper implements HelperConfig {

    @Override
    public void requestPermission(@NonNull Activity activity, @NonNull RequestLifecycle dispatcher, @NonNull PermissionRequest request) {
        show(activity, request.getBundle(), R.string.perm_rationale, R.string.perm_allow, (d, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dispatcher.onAccepted(request);
            } else {
                dispatcher.onDenied(request);
            }
        });
    }

    @Override
    public void requestFileAccess(@NonNull Activity activity, ActivityCallbacks extra, @NonNull PermissionRequest request) {
        show(activity, request.getExtras(), R.string.perm_settings_rationale, R.string.perm_go_settings, (d, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                extra.onConfirmed(request);
            } else {
                extra.onCancelled(request);
            }
        });
    }

    private static void show(Activity activity, Bundle arguments, int message, int positive, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(text(arguments, RationaleFactory.KEY_TITLE, null))
                .setMessage(text(arguments, RationaleFactory.KEY_RATIONALE, activity.getText(message)))
                .setPositiveButton(text(arguments, RationaleFactory.KEY_POSITIVE, activity.getText(positive)), listener)
                .setNegativeButton(text(arguments, RationaleFactory.KEY_NEGATIVE, activity.getText(android.R.string.cancel)), listener)
                .setCancelable(false)
                .show();
    }

    private static CharSequence text(Bundle arguments, String key, CharSequence fallback) {
        CharSequence value = arguments == null ? null : arguments.getCharSequence(key);
        return value != null ? value : fallback;
    }
}
