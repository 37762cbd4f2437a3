/*
 * Inserts an action bar view at the top of an activity's window content. It finds or creates a
 * vertical LinearLayout in the decor view. It then inflates the toolbar layout into it at index 0,
 * using the foundation default or a layout supplied by an AllocateActionBarContainer activity. For
 * AppCompat activities, it sets the inflated Toolbar as the support action bar. When no usable
 * LinearLayout is found, it throws UnsupportedOperationException.
 */
package com.file.explorer.foundation.initialized;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.app.components.injector.ActionBarInjector;
import androidx.arch.app.components.proto.AllocateActionBarContainer;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.utils.BrowserUtils;

public final class ToolbarActionBarInjector implements ActionBarInjector {

    public void setupToolbar(Activity activity, View actionBarView) {
        if (activity instanceof AppCompatActivity) {
            // The inflated layout must contain a view with id toolbar; setSupportActionBar then
            // makes it the activity's action bar.
            Toolbar toolbar = actionBarView.findViewById(R.id.toolbar);
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
    }

    @Override
    public void injectActionBarLayout(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View window = decorView.getChildAt(0);
        int childCount = decorView.getChildCount();
        LinearLayout vg = null;
        // When the decor's first child is already a LinearLayout, it is used directly.
        if (window instanceof LinearLayout) {
            vg = (LinearLayout) window;
        } else {
            // either wrap the content frame in a new vertical LinearLayout, or look for one among the decor's children
            if (BrowserUtils.shouldWrapContent(activity)) {
                // The content frame is replaced at its own index by a vertical LinearLayout that
                // takes over its layout params. The frame is then put back inside that layout, so
                // the toolbar can be stacked above the content.
                FrameLayout content = activity.findViewById(android.R.id.content);
                ViewGroup contentParent = (ViewGroup) content.getParent();
                vg = new LinearLayout(activity);
                vg.setLayoutParams(content.getLayoutParams());
                vg.setOrientation(LinearLayout.VERTICAL);
                int index = contentParent.indexOfChild(content);
                contentParent.removeViewAt(index);
                contentParent.addView(vg, index);
                content.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
                vg.addView(content);
            } else {
                if (childCount > 1) {
                    // Starting at index 1 skips the first child, which was checked above; if
                    // several children are LinearLayouts, the last one found is used.
                    for (int i = 1; i < childCount; i++) {
                        View container = decorView.getChildAt(i);
                        if (container instanceof LinearLayout) {
                            vg = (LinearLayout) container;
                        }
                    }
                } else {
                    throw new UnsupportedOperationException("UnSupport this mode in current theme ");
                }
            }
            if (vg == null) {
                throw new UnsupportedOperationException("UnSupport this mode in current theme ");
            }
        }

        // 由接口配置 actionbar 的布局 id
        int actionBarLayoutId = R.layout.foundation_common_toolbar;
        if (activity instanceof AllocateActionBarContainer) {
            actionBarLayoutId = ((AllocateActionBarContainer) activity).getActionBarLayout();
        }
        // attachToRoot is false, so the view gets layout params for vg without being added yet; it
        // is then inserted at index 0 to sit above everything else.
        View actionBarView = LayoutInflater.from(activity)
                .inflate(actionBarLayoutId, vg, false);
        vg.addView(actionBarView, 0);
        setupToolbar(activity, actionBarView);
    }
}
