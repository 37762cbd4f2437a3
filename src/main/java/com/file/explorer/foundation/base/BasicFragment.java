/*
 * Base fragment that logs each lifecycle callback and wraps the subclass's content view in a
 * StateLayoutManager layout that switches among loading, empty, error and content views. onAttach
 * caches the host as an AppCompatActivity, which createStateLayoutManager needs when the final
 * onCreateView runs. After that the show methods drive the manager; before it, or when no manager
 * was built, they do nothing.
 */
package com.file.explorer.foundation.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.log.track.LogTracker;
import androidx.arch.ui.state.StateLayoutManager;
import androidx.fragment.app.Fragment;

import com.file.explorer.foundation.R;

/**
 * note: this is base fragment in fragment life-cycle
 */
public abstract class BasicFragment extends Fragment implements StateLayoutManager.OnStateViewClickListener {
    /**
     * Simple name of the concrete subclass, prefixed to every log line.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * State id passed by showContentState to showState; the other states are registered under ids
     * 1, 2 and 3 in createStateLayoutManager.
     */
    public static final int STATE_CONTENT = 5;

    public Context context;
    public AppCompatActivity appCompatActivity;
    public StateLayoutManager stateLayoutManager;

    public BasicFragment() {
        LogTracker.d(tag + " construct method be called");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogTracker.d(tag + " onActivityCreated method be called");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogTracker.d(tag + " onAttach method be called");
        // The host must be an AppCompatActivity or this cast throws; the field is used later to
        // build the state layout.
        appCompatActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        LogTracker.d(tag + " onAttachFragment method be called");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned only here, so it is null until onCreate.
        context = getActivity();
        LogTracker.d(tag + " onCreate method be called");
    }

    /**
     * Subclasses supply the content view; returning null makes onCreateView return null with no
     * state layout.
     */
    public abstract View createContentView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState);

    /**
     * Override to bind other layouts, or return null to show the bare content view. This fragment
     * is the click listener for every state view.
     */
    public StateLayoutManager createStateLayoutManager() {
        // state ids: 1 loading, 2 empty, 3 error
        return StateLayoutManager.newBuilder(appCompatActivity)
                .bindState(2, R.layout.foundation_empty_layout)
                .bindState(3, R.layout.foundation_error_layout)
                .bindState(1, R.layout.foundation_loading_layout)
                .setOnStateViewClickListener(this)
                .build();
    }

    public View createStateLayout(StateLayoutManager stateLayoutManager, View contentView) {
        return stateLayoutManager.createStateLayout(appCompatActivity, contentView);
    }

    /**
     * Like the other show methods, this is a no-op while stateLayoutManager is null.
     */
    public void showState(int state) {
        if (stateLayoutManager != null) {
            stateLayoutManager.showState(state, true);
        }
    }

    public void showContentState() {
        showState(STATE_CONTENT);
    }

    /**
     * A non-empty message replaces the text of the view registered for state 3, and the cast
     * assumes that view is a TextView. A null or empty message keeps the layout's own text.
     */
    public void showError(@Nullable String message) {
        if (stateLayoutManager != null) {
            stateLayoutManager.showError(true);
            if (!TextUtils.isEmpty(message)) {
                TextView messageTextView = (TextView) stateLayoutManager.getViewByState(3);
                messageTextView.setText(message);
            }
        }
    }

    public void showLoading() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showLoading(false);
        }
    }

    public void showContent() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showContent(false);
        }
    }

    public void showEmpty() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showEmpty(true);
        }
    }

    /**
     * Receives clicks on the state views; it is empty here, so subclasses override it to react.
     */
    @Override
    public void onClick(int state, View view) {

    }

    /**
     * Final, so every subclass gets the same order: content view first, then the manager, then the
     * wrapped layout. A content view with no layout params gets MATCH_PARENT in both directions
     * before it is wrapped. The manager is rebuilt on every view creation and stored in the field
     * that the show methods read.
     */
    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogTracker.d(tag + " onCreateView method be called");
        View contentView = createContentView(inflater, container, savedInstanceState);
        if (contentView == null) {
            return null;
        }
        stateLayoutManager = createStateLayoutManager();
        if (stateLayoutManager == null) {
            return contentView;
        } else {
            if (contentView.getLayoutParams() == null) {
                contentView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                );
            }
            return createStateLayout(stateLayoutManager, contentView);
        }
    }

    /**
     * This and the remaining overrides only call super and log the callback name.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTracker.d(tag + " onDestroy method be called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogTracker.d(tag + " onDestroyView method be called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogTracker.d(tag + " onDetach method be called");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogTracker.d(tag + " onHiddenChanged method be called");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogTracker.d(tag + " onPause method be called");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogTracker.d(tag + " onResume method be called");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogTracker.d(tag + " onStart method be called");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogTracker.d(tag + " onStop method be called");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogTracker.d(tag + " onViewCreated method be called");
    }
}
