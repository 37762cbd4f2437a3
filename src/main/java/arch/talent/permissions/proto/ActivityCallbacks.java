package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionRequest;

/**
 * Answers of the settings rationale, shown when a permission is denied forever
 */
public interface ActivityCallbacks {

    /**
     * The user agreed to open the app's settings screen
     */
    void onConfirmed(@NonNull PermissionRequest request);

    /**
     * The user declined to open the settings screen
     */
    void onCancelled(@NonNull PermissionRequest request);
}
