package androidx.arch.ui.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a linear or grid list: a gap of {@code size} after every row but the last,
 * a header space before the first row and a footer space after the last one. Gaps are drawn by
 * the painter, or filled with the colour; header and footer are filled with their own colours.
 * A colour of 0 draws nothing.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {

    public final int mOrientation;
    public final int mSize;
    public final int mMargin;
    public final int mHeaderSize;
    public final int mFooterSize;
    public final Paint mPaint = new Paint();
    public final Paint mHeaderPaint = new Paint();
    public final Paint mFooterPaint = new Paint();
    public final DecorationFactory.DecorationPainter mPainter;
    public final Rect mRect = new Rect();

    public LinearDecoration(Builder builder) {
        mOrientation = builder.orientation;
        mSize = builder.size;
        mMargin = builder.margin;
        mHeaderSize = builder.headerSize;
        mFooterSize = builder.footerSize;
        mPaint.setColor(builder.color);
        mHeaderPaint.setColor(builder.headerColor);
        mFooterPaint.setColor(builder.footerColor);
        mPainter = builder.painter;
    }

    /**
     * @return 该位置所在的行，网格中同一行的项相同。
     */
    private static int rowOf(RecyclerView parent, int position) {
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount());
        }
        return position;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int row = rowOf(parent, position);
        final int before = row == 0 ? mHeaderSize : 0;
        final int after = row == rowOf(parent, state.getItemCount() - 1) ? mFooterSize : mSize;
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int last = rowOf(parent, state.getItemCount() - 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            final int row = rowOf(parent, position);
            if (row == 0 && mHeaderSize > 0) {
                area(child, true, mHeaderSize);
                fill(canvas, mHeaderPaint);
            }
            if (row == last) {
                area(child, false, mFooterSize);
                fill(canvas, mFooterPaint);
            } else {
                area(child, false, mSize);
                if (mMargin > 0) {
                    if (mOrientation == RecyclerView.VERTICAL) {
                        mRect.inset(mMargin, 0);
                    } else {
                        mRect.inset(0, mMargin);
                    }
                }
                if (mPainter != null) {
                    mPainter.painting(parent, canvas, mRect, position);
                } else {
                    fill(canvas, mPaint);
                }
            }
        }
    }

    /**
     * Sets mRect to the space of the given length before or after the child.
     */
    private void area(View child, boolean before, int length) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (mOrientation == RecyclerView.VERTICAL) {
            final int top = before ? child.getTop() - lp.topMargin - length : child.getBottom() + lp.bottomMargin;
            mRect.set(child.getLeft(), top, child.getRight(), top + length);
        } else {
            final int left = before ? child.getLeft() - lp.leftMargin - length : child.getRight() + lp.rightMargin;
            mRect.set(left, child.getTop(), left + length, child.getBottom());
        }
    }

    private void fill(Canvas canvas, Paint paint) {
        if (paint.getColor() != 0 && !mRect.isEmpty()) {
            canvas.drawRect(mRect, paint);
        }
    }

    public static final class Builder {

        int orientation;
        int size;
        int margin;
        int color;
        int headerColor;
        int headerSize;
        int footerColor;
        int footerSize;
        DecorationFactory.DecorationPainter painter;

        public Builder() {
            this(RecyclerView.VERTICAL);
        }

        public Builder(int orientation) {
            this.orientation = orientation;
        }

        /**
         * 项之间的间隔。
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * 绘制区域在交叉方向两侧的边距。
         */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder header(int color, int size) {
            this.headerColor = color;
            this.headerSize = size;
            return this;
        }

        public Builder footer(int color, int size) {
            this.footerColor = color;
            this.footerSize = size;
            return this;
        }

        public Builder decorationPainter(DecorationFactory.DecorationPainter painter) {
            this.painter = painter;
            return this;
        }

        public LinearDecoration build() {
            return new LinearDecoration(this);
        }
    }
}
