/*
 * Stacks every header view vertically inside one LinearLayout and returns that layout as the
 * header item at position 0. The divider setters pass straight through to the LinearLayout. The
 * header id is stored separately, and no extra positions are ever served from the cache.
 */
package androidx.arch.ui.recycler.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewCacheExtension extends ContainsHeaderCacheExtension {

    public final LinearLayout mHeaderLayout;
    /**
     * Stays -1 until setHeaderItemId is called.
     */
    public long mHeaderId = -1L;

    public HeaderViewCacheExtension(Context context) {
        mHeaderLayout = new LinearLayout(context);
        // RecyclerView.LayoutParams let RecyclerView use the layout directly as an item view: full
        // width, and as tall as its children.
        mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public int getHeaderCount() {
        return mHeaderLayout.getChildCount();
    }

    @Override
    public void addHeader(View header) {
        mHeaderLayout.addView(header);
    }

    @Override
    public void removeHeader(View header) {
        mHeaderLayout.removeView(header);
    }

    @Override
    public void setHeaderDivider(Drawable drawable) {
        mHeaderLayout.setDividerDrawable(drawable);
    }

    @Override
    public void setHeaderDividerPadding(int padding) {
        mHeaderLayout.setDividerPadding(padding);
    }

    @Override
    public void setShowDividers(int showDividers) {
        mHeaderLayout.setShowDividers(showDividers);
    }

    public void setHeaderItemId(long headerId) {
        mHeaderId = headerId;
    }

    @Override
    public long getHeaderId() {
        return mHeaderId;
    }

    @Override
    public View getHeaderView(@NonNull RecyclerView.Recycler recycler) {
        // Returns the same LinearLayout instance on every call and ignores the recycler.
        return mHeaderLayout;
    }

    @Override
    public View getExtraCacheView(@NonNull RecyclerView.Recycler recycler, int position, int type) {
        // Null hands every other position back to RecyclerView's normal creation path.
        return null;
    }
}
