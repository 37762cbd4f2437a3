package arch.talent.permissions.impls.schdulers;

import android.app.Activity;
import android.content.Context;

import arch.talent.permissions.PermissionDispatcher;
import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.PermissionRequestHolder;
import arch.talent.permissions.SimpleResultCallback;
import arch.talent.permissions.proto.PermissionSupport;

/**
 * Below M permissions are granted at install time: there is nothing to ask, the current grants are
 * reported
 */
public class PreMarshmallowScheduler {

    public void schedule(Context context, PermissionRequestHolder holder) {
        PermissionRequest request = holder.getRequest();
        String[] permissions = request.getPermissions();
        int[] grants = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = PermissionSupport.Compat.checkPermission(context, permissions[i]);
        }
        SimpleResultCallback callback = holder.getCallback();
        int result = PermissionDispatcher.computeResult(request.getShownCount() - 1,
                context instanceof Activity ? (Activity) context : null, callback, request.getFlags(), permissions, grants);
        if (callback != null) {
            callback.onResultCode(result);
        }
    }
}
