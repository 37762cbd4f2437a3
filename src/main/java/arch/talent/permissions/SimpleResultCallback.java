package arch.talent.permissions;

import arch.talent.permissions.proto.ResultCallback;
import arch.talent.permissions.proto.ResultCode;

/**
 * A Simple Request Result Callback implementations
 */
public abstract class SimpleResultCallback implements ResultCallback {

    /**
     * On PermissionDog result callback
     *
     * @param resultCode result code, The one listed in: {@link ResultCode}
     */
    public void onResultCode(@ResultCode int resultCode) {
    }

}
