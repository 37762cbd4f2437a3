package androidx.arch.ui.state;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Switches one content view between itself and state views (loading 1, empty 2, error 3, or any
 * other bound id). A state view is inflated from its layout the first time it is needed and is
 * put into the same container as the content. Showing a state that has no layout shows the
 * content. A click on a state view (or on its target view) is reported with the state id.
 */
public final class StateLayoutManager {

    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;
    /**
     * 没有绑定布局的状态，显示内容。
     */
    private static final int STATE_CONTENT = 0;

    public interface OnStateViewClickListener {
        void onClick(int state, View view);
    }

    public final Context mContext;
    public final SparseIntArray mLayouts;
    public final SparseIntArray mTargetIds;
    @Nullable
    public final OnStateViewClickListener mListener;
    public final SparseArray<View> mStateViews = new SparseArray<>();
    /**
     * The container of the content and the state views. A null content stands for every child of
     * the container that is not a state view.
     */
    public ViewGroup mContainer;
    @Nullable
    public View mContent;

    private StateLayoutManager(Builder builder) {
        mContext = builder.context;
        mLayouts = builder.layouts;
        mTargetIds = builder.targetIds;
        mListener = builder.listener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * 以界面的内容区域作为容器，其中原有的视图为内容。
     */
    @NonNull
    public StateLayoutManager attach(@NonNull Activity activity) {
        mContainer = activity.findViewById(android.R.id.content);
        mContent = null;
        return this;
    }

    /**
     * 用一个新的容器在原位置替换该视图，视图成为容器中的内容。
     */
    @NonNull
    public StateLayoutManager attach(@NonNull View view) {
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            throw new IllegalStateException("The view has no parent to attach into.");
        }
        final int index = parent.indexOfChild(view);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(createStateLayout(view.getContext(), view), index, params);
        return this;
    }

    /**
     * 状态视图放入该视图的父容器，与其并列。
     */
    @NonNull
    public StateLayoutManager intoParent(@NonNull View view) {
        mContainer = (ViewGroup) view.getParent();
        mContent = view;
        return this;
    }

    /**
     * @return 包含内容视图的新容器，状态视图也会放入其中。
     */
    @NonNull
    public View createStateLayout(@NonNull Context context, @NonNull View content) {
        final FrameLayout layout = new FrameLayout(context);
        layout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer = layout;
        mContent = content;
        return layout;
    }

    /**
     * @return 该状态的视图，状态没有绑定布局或尚未附着时为空。
     */
    @Nullable
    public View getViewByState(int state) {
        View view = mStateViews.get(state);
        final int layout = mLayouts.get(state);
        if (view != null || layout == 0 || mContainer == null) {
            return view;
        }
        view = LayoutInflater.from(mContext).inflate(layout, mContainer, false);
        view.setVisibility(View.GONE);
        mContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStateViews.put(state, view);
        final int targetId = mTargetIds.get(state);
        final View target = targetId == 0 ? view : view.findViewById(targetId);
        if (mListener != null && target != null) {
            target.setOnClickListener(v -> mListener.onClick(state, v));
        }
        return view;
    }

    /**
     * @param animate 为真时淡入显示的视图。
     */
    public void showState(int state, boolean animate) {
        final View shown = getViewByState(state);
        for (int i = 0; i < mStateViews.size(); i++) {
            final View view = mStateViews.valueAt(i);
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        final int contentVisibility = shown == null ? View.VISIBLE : View.GONE;
        if (mContent != null) {
            mContent.setVisibility(contentVisibility);
        } else if (mContainer != null) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                final View child = mContainer.getChildAt(i);
                if (mStateViews.indexOfValue(child) < 0) {
                    child.setVisibility(contentVisibility);
                }
            }
        }
        final View target = shown != null ? shown : mContent;
        if (animate && target != null) {
            target.setAlpha(0f);
            target.animate().alpha(1f).setDuration(200L).start();
        }
    }

    public void showContent(boolean animate) {
        showState(STATE_CONTENT, animate);
    }

    public void showLoading(boolean animate) {
        showState(STATE_LOADING, animate);
    }

    public void showEmpty(boolean animate) {
        showState(STATE_EMPTY, animate);
    }

    public void showError(boolean animate) {
        showState(STATE_ERROR, animate);
    }

    public static final class Builder {

        final Context context;
        final SparseIntArray layouts = new SparseIntArray();
        final SparseIntArray targetIds = new SparseIntArray();
        OnStateViewClickListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder bindState(int state, @LayoutRes int layout) {
            layouts.put(state, layout);
            return this;
        }

        /**
         * 状态视图中接收点击的子视图，未设置时整个状态视图接收点击。
         */
        public Builder setTargetStateId(int state, @IdRes int viewId) {
            targetIds.put(state, viewId);
            return this;
        }

        public Builder setOnStateViewClickListener(OnStateViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StateLayoutManager build() {
            return new StateLayoutManager(this);
        }
    }
}
