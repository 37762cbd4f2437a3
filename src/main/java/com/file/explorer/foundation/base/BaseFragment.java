/*
 * Base fragment that stores its class's simple name at construction and caches the host activity
 * as a Context in onCreate, so that field is null before onCreate.
 */
package com.file.explorer.foundation.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Context activity;

    public final String simpleName = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }
}
