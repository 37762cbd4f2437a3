package arch.talent.permissions.proto;

import android.content.Context;
import android.content.pm.PackageManager;

import arch.talent.permissions.PermissionManager;

/**
 * Grant state of one permission in the form of the system results
 */
public final class PermissionSupport {

    public static final class Compat {

        /**
         * PERMISSION_GRANTED or PERMISSION_DENIED, as the registered checkers see it
         */
        public static int checkPermission(Context context, String permission) {
            return PermissionManager.getInstance().isAnyPermissionMissing(context, 0, permission)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
    }
}
