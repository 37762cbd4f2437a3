/*
 * Posts a CodeEvent carrying the dialog's connectionId on the default EventBus once a save
 * completes, which makes ConnectionsFragment reload its list. A failed save is ignored and posts
 * nothing; for a new connection the id is 0.
 */
package com.file.explorer.connection;

import com.file.explorer.event.CodeEvent;
import com.file.explorer.foundation.rx.EmptyCompletableObserver;

import io.reactivex.annotations.NonNull;

import org.greenrobot.eventbus.EventBus;

public class ConnectionSavedObserver extends EmptyCompletableObserver {

    public final CreateConnectionFragment fragment;

    public ConnectionSavedObserver(CreateConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        EventBus.getDefault().post(new CodeEvent(CreateConnectionFragment.getConnectionId(fragment)));
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
    }
}
