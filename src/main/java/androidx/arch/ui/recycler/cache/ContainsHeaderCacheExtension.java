/*
 * Lets RecyclerView take its header from a cache instead of creating one. Position 0 with view
 * type 0 is answered by getHeaderView, and every other position and type goes to
 * getExtraCacheView. Subclasses supply the header container and its children, divider settings and
 * an id.
 */
package androidx.arch.ui.recycler.cache;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Header 缓存
 * <p>
 * 通过复用缓存策略提供 Header 视图
 */
public abstract class ContainsHeaderCacheExtension extends RecyclerView.ViewCacheExtension {

    /**
     * Header 的视图类型
     */
    public static final int VIEW_TYPE_HEADER = 0;

    /**
     * 获取 Header 数量
     *
     * @return 头视图数量
     */
    public abstract int getHeaderCount();

    /**
     * 向 Header 头部固定添加一个视图
     */
    public abstract void addHeader(View header);

    /**
     * 移除一个 Header 头视图
     */
    public abstract void removeHeader(View header);

    /**
     * 设置分割线
     */
    public abstract void setHeaderDivider(Drawable drawable);

    /**
     * 设置分割线边距
     */
    public abstract void setHeaderDividerPadding(int padding);

    /**
     * 设置分割线显示模式
     */
    public abstract void setShowDividers(int showDividers);

    /**
     * 获取当前的头视图的 Id
     */
    public abstract long getHeaderId();

    /**
     * 获取头视图
     */
    public abstract View getHeaderView(@NonNull RecyclerView.Recycler recycler);

    /**
     * 获取额外的视图
     */
    public abstract View getExtraCacheView(@NonNull RecyclerView.Recycler recycler,
                                           int position,
                                           int type);

    /**
     * Final, so subclasses cannot bypass the header routing. Returning null, as RecyclerView's
     * ViewCacheExtension contract allows, makes RecyclerView create the view the normal way.
     */
    @Nullable
    @Override
    public final View getViewForPositionAndType(@NonNull RecyclerView.Recycler recycler,
                                                int position,
                                                int type) {
        // Both conditions must hold. Position 0 with another type, or type 0 at a later position,
        // still goes to getExtraCacheView.
        if (position == 0 && type == VIEW_TYPE_HEADER) {
            return getHeaderView(recycler);
        }
        return getExtraCacheView(recycler, position, type);
    }
}
