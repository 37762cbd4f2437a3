package arch.talent.permissions.proto;

import android.content.Context;

/**
 * Tells whether a permission is granted. The one with the highest priority that supports a
 * permission decides.
 */
public interface PermissionChecker2 {

    boolean supports(Context context, String name, int request);

    boolean isGranted(Context context, String name, int request);

    int priority();
}
