package com.file.explorer.foundation.archive;

import androidx.arch.support.rxjava.RxLifecycle;

/**
 * Contracts for the archive screens in an MVP split: a presenter driven by start() and a view it
 * reports loading, empty, content and error states to.
 */
public interface ArchiveContract {

    interface ArchiveMarker {
    }

    interface Presenter{
        void start();
    }

    /**
     * view on MVP pattern
     */
    interface ArchiveView {
        /**
         * @return lifecycle
         */
        RxLifecycle bindRxLifecycle();

        /**
         * @param message indicate the error
         */
        void showError(String message);

        /**
         * show data with empty
         */
        void showEmpty();

        /**
         * show data content
         */
        void showContent();

        /**
         * indicate progress
         */
        void showLoading();
    }
}
