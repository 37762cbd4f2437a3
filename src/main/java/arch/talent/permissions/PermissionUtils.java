package arch.talent.permissions;

import android.app.Activity;
import android.content.Context;

public final class PermissionUtils {

    /**
     * An activity that is neither finishing nor destroyed
     */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A context that can still be used: any non-null one, or an active activity
     */
    public static boolean isValid(Context context) {
        if (context instanceof Activity) {
            return isActive((Activity) context);
        }
        return context != null;
    }
}
