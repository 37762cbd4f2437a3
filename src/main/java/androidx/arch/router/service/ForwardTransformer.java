package androidx.arch.router.service;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.Nullable;

/**
 * Carries a channel to its target. A transformer registered for a target class handles that
 * class; beyond it, a transformer handles the channels it fits.
 */
public interface ForwardTransformer {
    boolean fit(Channel channel);

    void forward(Channel channel, @Nullable ActivityResultCallback<ActivityResult> callback, int requestCode);
}
