package arch.talent.permissions;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;

/**
 * A built request with the context it is asked from and whom its results go to
 */
public final class PermissionRequestHolder {

    private final Context context;
    private final PermissionRequest request;
    private final SimpleResultCallback callback;
    private final PermissionListener listener;
    private final Runnable onGranted;

    private PermissionRequestHolder(Builder b) {
        context = b.context;
        request = new PermissionRequest(b);
        callback = b.callback;
        listener = b.listener;
        onGranted = b.onGranted;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public PermissionRequest getRequest() {
        return request;
    }

    public SimpleResultCallback getCallback() {
        return callback;
    }

    public PermissionListener getListener() {
        return listener;
    }

    /**
     * Asks for the permissions that are still missing
     */
    public void request() {
        PermissionManager.getInstance().requestPermissions(this);
    }

    /**
     * Called when nothing is missing: runs onGranted, or else reports every permission granted to
     * the callback, without asking
     */
    public void proceed() {
        if (onGranted != null) {
            onGranted.run();
        } else if (callback != null) {
            callback.onResult(request.getShownCount() - 1, Arrays.asList(request.getPermissions()), true);
        }
        if (callback != null) {
            callback.onResultCode(1);
        }
    }

    public static final class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private Bundle bundle;
        private Bundle extras;
        private int flags;
        private int maxShown = 1;
        private int limit = 1;
        private SimpleResultCallback callback;
        private PermissionListener listener;
        private Runnable onGranted;

        Builder(Context context) {
            this.context = context;
        }

        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Arguments of the rationale shown before the request, see RationaleFactory
         */
        public Builder rationale(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Arguments of the rationale that leads to the settings screen
         */
        public Builder settingsRationale(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder addFlag(int flag) {
            flags |= flag;
            return this;
        }

        /**
         * How many times the request may be dispatched past the first
         */
        public Builder maxShown(int maxShown) {
            this.maxShown = maxShown;
            return this;
        }

        /**
         * How many times the rationale may be shown
         */
        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder onGranted(Runnable onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        public Builder callback(SimpleResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder listener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionRequestHolder build() {
            return new PermissionRequestHolder(this);
        }

        String[] permissions() {
            return permissions;
        }

        Bundle bundle() {
            return bundle;
        }

        Bundle extras() {
            return extras;
        }

        int flags() {
            return flags;
        }

        int maxShown() {
            return maxShown;
        }

        int limit() {
            return limit;
        }
    }
}
