package arch.talent.permissions.proto;

import android.app.AppOpsManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The library's default interceptors
 */
public final class PermissionConfiguratorDefaults {

    /**
     * From M on, permissions that have an app op are checked silently too (flag 4), so a permission
     * granted while its op is ignored counts as denied.
     */
    public static final PermissionInterceptor APP_OPS = (context, permissions, flags) -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (AppOpsManager.permissionToOp(permission) != null) {
                    return 4;
                }
            }
        }
        return 0;
    };

    public static void registerInterceptors(PermissionConfigurator configurator, @NonNull List<PermissionInterceptor> interceptorList) {
        if (!interceptorList.contains(APP_OPS)) {
            interceptorList.add(APP_OPS);
        }
    }
}
