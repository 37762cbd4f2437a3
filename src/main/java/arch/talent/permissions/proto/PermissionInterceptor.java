package arch.talent.permissions.proto;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Adds flags to a permission check
 */
public interface PermissionInterceptor {

    /**
     * Returns the flags to add for these permissions; flags holds those added so far
     */
    int intercept(Context context, @NonNull String[] permissions, int flags);
}
