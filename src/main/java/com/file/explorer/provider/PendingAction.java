package com.file.explorer.provider;

import androidx.annotation.NonNull;

import com.file.explorer.trail.TrailNode;

/**
 * Step two of a file action: it runs against the folder the user picks (the current trail node)
 * and reports to its callback once done.
 */
public interface PendingAction {

    void execute(@NonNull TrailNode node);

    void setCallback(Callback callback);

    interface Callback {

        void onError(Throwable th);

        void onSuccess();
    }
}
