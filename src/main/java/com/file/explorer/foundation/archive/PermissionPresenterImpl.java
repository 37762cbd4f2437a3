/*
 * Drives a storage-permission request for an Activity, support Fragment or platform Fragment host.
 * start checks the config's permissions and either reports them granted or asks the target to
 * prepare and then opens a rationale dialog through PermissionManager. showPermissionDialog builds
 * the request, picks the dialog text from the API level and stored preference flags, and routes
 * the library's callbacks to overridable hooks. The two public flags are set while the dialog is
 * being shown and are read and cleared by reportAccess, which logs an analytics event on each
 * request and each result.
 */
package com.file.explorer.foundation.archive;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import arch.talent.permissions.PermissionListener;
import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.PermissionRequestHolder;
import arch.talent.permissions.SimpleResultCallback;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.initialized.PermissionRequestHandler;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;

import java.util.HashMap;
import java.util.List;

public class PermissionPresenterImpl implements PermissionContract.PermissionPresenter {
    public final PermissionContract.PermissionTarget target;
    public final PermissionContract.PermissionConfig config;

    public PermissionPresenterImpl(PermissionContract.PermissionTarget target, PermissionContract.PermissionConfig config){
        this.target = target;
        this.config = config;
    }

    /**
     * Runs onBeforeCheck first, then checks with flags 0. If every permission is held,
     * onPermissionGranted runs and no dialog appears. Otherwise prepareRequest runs before the
     * dialog, and shouldShowRationale becomes the request argument.
     */
    @Override
    public void start() {
        onBeforeCheck();
        if (PermissionManager.hasPermissionsWithFlags(AppContextLike.getAppContext(),0,
                config.getPermissions())){
            onPermissionGranted();
            return;
        }
        target.prepareRequest();
        showPermissionDialog(target.shouldShowRationale());
    }

    /**
     * Empty hooks for subclasses: onBeforeCheck runs before the check, onRequestFailed runs when a
     * result code other than 1 is not retried, onPermissionGranted runs on an already-granted
     * check or a finished result, and onPermissionDenied runs on the callback's denial.
     */
    public void onBeforeCheck(){

    }

    public void onRequestFailed(){

    }

    public void onPermissionGranted(){

    }

    public void onPermissionDenied(){

    }

    /**
     * Set when the first-time dialog is shown on API R and above, or after the single automatic
     * retry; reportAccess clears each one when it reads it, so only the next logged event is
     * tagged.
     */
    public boolean showingFirstRationale = false;
    public boolean askAgainPending = false;

    /**
     * Example: after the first-time dialog, showingFirstRationale is true, so the request logs
     * fileaccess_firststart with access=false and clears the flag. The result that follows then
     * logs fileaccess_popup with access=true, plus order=other on API R and above unless
     * askAgainPending was set. Below API R no order key is added.
     */
    public void reportAccess(boolean access) {
        String accessStr = access ? "true" : "false";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access", accessStr);

        String popName;
        if (showingFirstRationale) {
            showingFirstRationale = false;
            popName = "fileaccess_firststart";
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (askAgainPending) {
                    askAgainPending = false;
                    params.put("order", "second");
                } else {
                    params.put("order", "other");
                }
            }
            popName = "fileaccess_popup";
        }
        AnalyticsUtils.logEvent(AppContextLike.getAppContext(), popName, params);
    }

    @Override
    public void showPermissionDialog(final boolean request) {
        // The request argument only selects this extra flag, 72 or 24; the config's own request
        // code is added as a second flag.
        final int reqCode = request ? 72 : 24;
        final Object target = this.target.getTarget();
        final PermissionRequestHolder.Builder builder;
        final Context context;
        // The host object decides both the Context used for text lookups and the builder factory;
        // a host of any other type throws IllegalArgumentException.
        if (target instanceof Activity) {
            context = (Activity) target;
            builder = PermissionManager.getInstance().createBuilder(context);
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            context = fragment.requireContext();
            builder = PermissionManager.getInstance().createBuilderFromSupportFragment(fragment);
        } else if (target instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) target;
            context = fragment.getActivity();
            builder = PermissionManager.getInstance().createBuilderFromFragment(fragment);
        } else {
            throw new IllegalArgumentException("wrong type of target:" + target.getClass());
        }
        CharSequence message = Resource.getString(R.string.app_card_no_storage_permission);
        String negative = Resource.getString(R.string.foundation_permission_btn_cancel);
        // On API R and above the default message is replaced. The first-time branch runs once,
        // because the preference read with default true is written false straight away; it also
        // sets showingFirstRationale for reportAccess.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            message = context.getText(R.string.request_storage_permission_message);
            if (PreferenceHelper.getStore("app")
                    .getBoolean("first_request_manage_storage_permission", true)) {
                showingFirstRationale = true;
                PreferenceHelper.getStore("app")
                        .put("first_request_manage_storage_permission", false);
                message = context.getText(R.string.request_storage_permission_message_first);
                negative = Resource.getString(R.string.guide_request_external_permission_deny);
                // For an install that is not the first and already holds WRITE_EXTERNAL_STORAGE,
                // the first-time message is swapped for a different text.
                if(!AppUtils2.isFirstInstall(AppContextLike.getAppContext())) {
                    if (ContextCompat.checkSelfPermission(AppContextLike.getAppContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        message = context.getText(R.string.guide_request_external_permission_old_user_request);
                    }
                }
            }
        }
        Bundle bundle = PermissionRequestHandler.createArguments(null,
                Resource.getString(R.string.foundation_permission_btn_allow),
                negative,
                message,
                context.getString(R.string.guide_request_external_permission_item_name), 0);
        builder.permissions(config.getPermissions()).rationale(bundle)
                .addFlag(reqCode).addFlag(config.getRequestCode())
                .listener(
                        new PermissionListener() {
                            // onRequest logs access=false and onResult logs access=true through
                            // reportAccess, so one dialog can produce two events.
                            @Override
                            public void onRequest(PermissionRequest request) {
                                reportAccess(false);
                            }

                            @Override
                            public void onResult(PermissionRequest request) {
                                reportAccess(true);
                            }
                        }
                ).callback(
                new SimpleResultCallback() {
                    @Override
                    public void onResult(int requestCode, @NonNull List<String> deniedPermissions, boolean finished) {
                        // Only a finished result counts as granted; an unfinished one calls no
                        // hook.
                        if (finished) {
                            onPermissionGranted();
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> grantedPermissions) {
                        onPermissionDenied();
                    }

                    @Override
                    public void onResultCode(int resultCode) {
                        // Result code 1 ends here with no hook. Any other code on API R and above
                        // retries once: the stored flag is cleared, the dialog is shown again with
                        // request true, and askAgainPending is set so a later reportAccess tags
                        // order=second. Later failures, and any failure below API R, go to
                        // onRequestFailed.
                        switch (resultCode) {
                            case 1:
                                break;
                            default:
                                // on Android 11+ the first failed request is asked once more
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                        PreferenceHelper.getStore("app")
                                                .getBoolean("first_request_storage_permission_ask_again", true)) {
                                    PreferenceHelper.getStore("app")
                                            .put("first_request_storage_permission_ask_again", false);
                                    showPermissionDialog(true);
                                    askAgainPending = true;
                                } else {
                                    onRequestFailed();
                                }
                                break;
                        }
                    }
                }
        ).build().request();
    }
}
