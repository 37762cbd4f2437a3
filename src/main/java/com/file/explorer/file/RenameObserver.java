/*
 * Reports the result of a rename. Success shows a message and refreshes through the presenter's
 * path bar; failure only shows a message.
 */
package com.file.explorer.file;

import com.file.explorer.R;
import com.file.explorer.foundation.rx.EmptyCompletableObserver;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.trail.TrailNodeView;

import io.reactivex.annotations.NonNull;

public class RenameObserver extends EmptyCompletableObserver {

    public final FileListPresenter fragment;

    public RenameObserver(FileListPresenter fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        BrowserUtils.showMessage(R.string.app_explorer_action_success);

        // With a path bar, the current node is published again. Without one, loadNodeFiles is
        // called with null.
        TrailNodeView trailNodeView = fragment.trailNodeView;
        if (trailNodeView != null) {
            trailNodeView.publishSelection();
        } else {
            fragment.loadNodeFiles(null);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The error itself is not shown to the user.
        BrowserUtils.showMessage(R.string.explorer_rename_failed);
    }
}
