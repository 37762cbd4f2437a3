package androidx.arch.ui.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表装饰的绘制工具。
 */
public final class DecorationFactory {

    private DecorationFactory() {
    }

    /**
     * 在列表项之间的装饰区域内绘制。
     */
    public interface DecorationPainter {

        /**
         * @param decoration 装饰区域，已扣除边距。
         * @param position   装饰之前一项的适配器位置。
         */
        void painting(RecyclerView parent, Canvas canvas, Rect decoration, int position);
    }
}
