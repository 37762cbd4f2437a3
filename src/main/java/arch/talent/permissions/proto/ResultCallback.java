package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Results of a request
 */
public interface ResultCallback {

    /**
     * @param granted              the granted permissions
     * @param allCompletelyGranted whether every requested permission is granted
     */
    void onResult(int requestCode, @NonNull List<String> granted, boolean allCompletelyGranted);

    /**
     * @param denied       permissions denied this time
     * @param deniedAlways permissions denied forever
     */
    void onDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> deniedAlways);
}
