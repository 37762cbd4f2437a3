/*
 * Declares a final BasicRxFragment whose createContentView returns null, so it builds no content
 * view of its own.
 */
package com.file.explorer.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.file.explorer.foundation.base.BasicRxFragment;

public final class ConnectionFileListFragment extends BasicRxFragment {

    @Override
    public View createContentView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }
}
