package androidx.arch.ui.recycler.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Looks up the child views of one item view and caches them by id.
 */
public final class ViewFinder {

    @NonNull
    public final View mItemView;
    public final SparseArray<View> mViews = new SparseArray<>();

    public ViewFinder(@NonNull View itemView) {
        mItemView = itemView;
    }

    /**
     * @return the view with this id, or null when the item has none.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <V extends View> V tryFind(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }

    /**
     * @throws IllegalArgumentException when the item has no view with this id.
     */
    @NonNull
    public <V extends View> V find(@IdRes int id) {
        V view = tryFind(id);
        if (view == null) {
            throw new IllegalArgumentException("No view for id: 0x" + Integer.toHexString(id));
        }
        return view;
    }

    public void label(@IdRes int id, @Nullable CharSequence text) {
        this.<TextView>find(id).setText(text);
    }

    public void image(@IdRes int id, @DrawableRes int resId) {
        this.<ImageView>find(id).setImageResource(resId);
    }

    public void checked(@IdRes int id, boolean checked) {
        ((Checkable) find(id)).setChecked(checked);
    }

    public void visibility(@IdRes int id, int visibility) {
        find(id).setVisibility(visibility);
    }

    public void visible(@IdRes int id) {
        visibility(id, View.VISIBLE);
    }

    public void invisible(@IdRes int id) {
        visibility(id, View.INVISIBLE);
    }

    public void click(@IdRes int id, @Nullable View.OnClickListener listener) {
        find(id).setOnClickListener(listener);
    }
}
