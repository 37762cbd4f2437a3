/*
 * Adds spacing and draws thin divider lines between rows of the notification settings list.
 * getItemOffsets reserves a divider's height under each middle row and a larger gap under the last
 * one. onDrawOver draws a line along the bottom of each visible row except the last, skipping rows
 * whose SettingItem type is 1, 2 or 4. The type is looked up by adapter position in the items list
 * the fragment shares with its adapter, so that list must stay in adapter order.
 */
package com.file.explorer.manager.space.clean.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.tools.ToolUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.settings.viewholder.SettingItem;

import java.util.List;

/**
 * Notification decoration for setting.
 */

public class NotifySettingDecoration extends RecyclerView.ItemDecoration {

    public Context context;

    // Height of divider
    public final int dividerHeight;

    public final Paint dividerPaint;
    public final float dividerStart;
    public final float dividerEnd;


    public final int lastItemBottomSpace;

    public List<SettingItem> items;
    public boolean firstItemDivider;

    /**
     * When firstItemDivider is true, lines are inset by 18dp on both sides and the first visible
     * row gets no line; otherwise lines run the full width starting from the first row.
     */
    public NotifySettingDecoration(Context context, boolean firstItemDivider, List<SettingItem> items) {
        this.context = context;
        // drag line between dividerStart and parent.width - dividerEnd
        dividerHeight = ToolUtils.dpToPx(context, 0.1f);
        this.firstItemDivider = firstItemDivider;
        if (firstItemDivider) {
            dividerStart = dividerEnd = ToolUtils.dpToPx(context, 18f);
        } else {
            dividerStart = dividerEnd = 0f;
        }
        this.items = items;

        lastItemBottomSpace = ToolUtils.dpToPx(context, 40f);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(R.color.black_10));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A single-row list also takes this branch, so its only row gets the 40dp gap, while the
        // first row of a longer list gets no offset at all.
        if (position == state.getItemCount() - 1) {
            outRect.bottom = lastItemBottomSpace;
        } else if (position != 0) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        int index = firstItemDivider ? 1 : 0;

        // The last drag line,will not show up.
        for (; index < childCount - 1; index++) {
            // Title, bottom and normal items get no line
            final int adapterPosition = parent.getChildAdapterPosition(parent.getChildAt(index));
            // A row whose adapter position is out of range, such as NO_POSITION (-1) during layout
            // changes, skips the type check and still gets a line.
            if (adapterPosition >= 0 && adapterPosition < items.size()) {
                int itemType = items.get(adapterPosition).getItemType();
                if (itemType == 2
                        || (itemType == 4)
                        || (itemType == 1)) {
                    continue;
                }
            }
            int dividerTop = parent.getChildAt(index).getBottom() ;
            int dividerBottom = dividerTop;
            float withDrawStart = dividerStart;
            // For example, with an 18dp inset that converts to 54px and a 1080px-wide list, the
            // line runs from x=54 to x=1026.
            float withDrawEnd = parent.getWidth() - dividerEnd;
            c.drawLine(withDrawStart, dividerTop, withDrawEnd, dividerBottom, dividerPaint);
        }
        super.onDrawOver(c, parent, state);
    }
}
