package arch.talent.permissions;

/**
 * Listener notified about a permission request<br/>
 */
public interface PermissionListener {

    /**
     * Called with the request when its rationale is cancelled
     */
    void onRequest(PermissionRequest request);

    /**
     * Called with the request when it is dispatched after its rationale was confirmed
     */
    void onResult(PermissionRequest request);

}
