package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionRequest;

/**
 * Answers of the rationale shown before a request
 */
public interface RequestLifecycle {

    /**
     * The rationale was accepted: the request goes on
     */
    void onAccepted(@NonNull PermissionRequest request);

    /**
     * The rationale was refused: the request ends denied
     */
    void onDenied(@NonNull PermissionRequest request);
}
