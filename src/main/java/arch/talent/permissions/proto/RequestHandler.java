package arch.talent.permissions.proto;

import android.content.Context;

import arch.talent.permissions.PermissionRequest;

/**
 * Asks for a single permission that the system dialog can not grant, e.g. through a settings screen.
 * The result comes back to the host's onActivityResult under requestCode.
 */
public interface RequestHandler {

    void requestPermission(RequestHost host, PermissionRequest request, int requestCode) throws Throwable;

    boolean handles(Context context, String permission);
}
