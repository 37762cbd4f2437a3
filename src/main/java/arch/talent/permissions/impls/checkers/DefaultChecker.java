package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import arch.talent.permissions.proto.PermissionChecker2;

/**
 * Checks a runtime permission the system way; used when no other checker supports it
 */
public class DefaultChecker implements PermissionChecker2 {

    @Override
    public boolean supports(Context context, String name, int request) {
        return true;
    }

    @Override
    public boolean isGranted(Context context, String name, int request) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int priority() {
        return 0;
    }
}
