/*
 * Connects the permission library's HelperConfig callbacks to this app's dialogs. For a normal
 * request, the lowest flag bit selects a PermissionGuideDialog. Otherwise a
 * PermissionRationaleDialog is built from the request's Bundle and flag mask. In both cases the
 * positive button reports acceptance to the RequestLifecycle, and any other button reports denial.
 * The file-access path uses the rationale dialog in settings mode, reports to the
 * ActivityCallbacks and logs the choice as an analytics event. createArguments builds a Bundle
 * with the keys the rationale dialog reads.
 */
package com.file.explorer.foundation.initialized;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.proto.ActivityCallbacks;
import arch.talent.permissions.proto.HelperConfig;
import arch.talent.permissions.proto.RequestLifecycle;

import com.file.explorer.foundation.utils.AnalyticsUtils;

public class PermissionRequestHandler implements HelperConfig {

    /**
     * Single-bit flags so several fit in one int; none of them is bit 0, which requestPermission
     * uses to pick the dialog.
     */
    public static final int PERMISSION_LOCATION = 1 << 12; //4096 位置
    public static final int PERMISSION_FILE = 1 << 13; //8192 文件
    public static final int PERMISSION_CAMERA = 1 << 14; //16384 相机
    public static final int PERMISSION_PHONE = 1 << 15; //32768 电话
    public static final int PERMISSION_MESSAGE = 1 << 16; //65536 短信
    public static final int PERMISSION_PHONE_DEVICE = 1 << 11;//2048 电话设备

    public static final String KEY_PERMISSION_NAME = "key_permission_name";
    public static final String KEY_NEGATIVE = "key_negative";

    /**
     * Only non-null values and a positive theme are stored, so any key left out falls back to the
     * reader's default.
     */
    public static Bundle createArguments(final String title, final String positive, final String negative, final CharSequence rationale, final String permission, final int theme) {
        Bundle arguments = new Bundle();
        if (title != null) {
            arguments.putString("key_title", title);
        }
        if (positive != null) {
            arguments.putString("key_positive", positive);
        }
        if (negative != null) {
            arguments.putString(KEY_NEGATIVE, negative);
        }
        if (rationale != null) {
            arguments.putCharSequence("key_rationale", rationale);
        }
        if (permission != null) {
            arguments.putString(KEY_PERMISSION_NAME, permission);
        }
        if (theme > 0) {
            arguments.putInt("key_theme", theme);
        }
        return arguments;
    }

    @Override
    public void requestPermission(@NonNull Activity activity, @NonNull RequestLifecycle dispatcher, @NonNull final PermissionRequest request) {

        Bundle arguments = request.getBundle();

        // The flags carry both the bit-0 dialog switch and the PERMISSION_* icon bits. For
        // example, 4097 (LOCATION plus bit 0) selects the guide dialog, while 4096 shows the
        // rationale dialog with the location icon.
        int permission = request.getFlags();

        // the lowest flag bit selects the guide dialog instead of the rationale dialog
        if ((permission & 1) != 0) {
            PermissionGuideDialog dialog = new PermissionGuideDialog(activity, arguments);
            dialog.setClickListener((d, which) -> {
                // Only BUTTON_POSITIVE accepts; any other which value, including the negative
                // button, denies.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    dispatcher.onAccepted(request);
                } else {
                    dispatcher.onDenied(request);
                }
            });
            dialog.show();
        } else {
            PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity);
            // With goToSettings false, the dialog defaults to the "allow" label and the first-time
            // rationale text.
            dialog.setArguments(arguments).setGoToSettings(false);
            dialog.setPermissions(permission).setClickListener((d, which) -> {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    dispatcher.onAccepted(request);
                } else {
                    dispatcher.onDenied(request);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void requestFileAccess(@NonNull Activity activity, ActivityCallbacks extra, @NonNull PermissionRequest request) {
        // The Bundle comes from the request's extras here, not from getBundle() as in
        // requestPermission.
        Bundle arguments = request.getExtras();
        int permission = request.getFlags();
        PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity);
        // Settings mode switches the default texts to the "go" label and the ask-again rationale.
        dialog.setArguments(arguments).setGoToSettings(true);
        dialog.setPermissions(permission).setClickListener((d, which) -> {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // Each choice is reported to the callbacks and also logged under fileaccess_popup,
                // with access set to true or false.
                extra.onConfirmed(request);
                AnalyticsUtils.logEvent(activity, "fileaccess_popup", "access", "true");
            } else {
                extra.onCancelled(request);
                AnalyticsUtils.logEvent(activity, "fileaccess_popup", "access", "false");
            }
        });
        dialog.show();
    }
}
