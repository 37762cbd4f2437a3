package androidx.arch.router.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * What the router starts from: a Context, an Activity or a Fragment.
 */
public class ContextDelegate {
    private final Object source;

    public ContextDelegate(Object source) {
        if (!(source instanceof Context) && !(source instanceof Fragment)) {
            throw new IllegalArgumentException("UnSupport context: " + source);
        }
        this.source = source;
    }

    public Context getContext() {
        return source instanceof Fragment ? ((Fragment) source).requireContext() : (Context) source;
    }

    /** The activity the source lives in, or null for a plain context. */
    @Nullable
    public Activity getActivity() {
        if (source instanceof Fragment) {
            return ((Fragment) source).getActivity();
        }
        return source instanceof Activity ? (Activity) source : null;
    }

    /** Starts the intent; a request code below 0 asks for no result. */
    @SuppressWarnings("deprecation")
    public void startActivity(Intent intent, int requestCode, @Nullable Bundle options) {
        if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else {
                fragment.startActivity(intent, options);
            }
        } else if (source instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) source).startActivityForResult(intent, requestCode, options);
            } else {
                ((Activity) source).startActivity(intent, options);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) source).startActivity(intent, options);
        }
    }
}
