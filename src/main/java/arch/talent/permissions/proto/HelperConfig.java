package arch.talent.permissions.proto;

import android.app.Activity;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionRequest;

/**
 * Shows the rationales of a request
 */
public interface HelperConfig {

    /**
     * Shows the rationale before a request and answers the dispatcher
     */
    void requestPermission(@NonNull Activity activity, @NonNull RequestLifecycle dispatcher, @NonNull PermissionRequest request);

    /**
     * Shows the rationale that leads to the settings screen and answers extra
     */
    void requestFileAccess(@NonNull Activity activity, ActivityCallbacks extra, @NonNull PermissionRequest request);
}
