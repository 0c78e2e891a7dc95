/*
 * Lays view type 65305 items out as a two-column grid with gutters. Each cell gets a bottom gap of
 * space, and the first two cells also get a top gap. A half gap alternates between right and left,
 * so two neighbours together leave one full space between them. Parity is counted from the first
 * such position seen, so items before the grid do not shift the columns.
 */
package com.welvozo.fdg.activity.comn.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 为RecyclerView.Adapter设置间距的辅助类
 * <p/>
 */
public class ShopMainItemDecoration extends RecyclerView.ItemDecoration {
    public ShopMainItemDecoration(int space) {
        this.space = space;
    }

    /**
     * Field initialisers run before the constructor body, so the 0 here is always replaced by the
     * constructor's argument.
     */
    private int space = 0;

    /**
     * Holds -1 until a type 65305 view is offset. After that it keeps that position for the life
     * of this object.
     */
    private int itemFirstPosition = -1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        switch (type) {
            case 65305:
                if (itemFirstPosition == -1) {
                    itemFirstPosition = position;
                }
                // Example with the first cell at 3. Position 3 gives 0, so right = space/2 plus a
                // top gap. Position 4 gives 1, so left plus top. Position 5 gives 2, so right.
                // Position 6 is odd, so left. An odd space loses one pixel to integer halving.
                switch (position - itemFirstPosition) {
                    case 0://第一个
                        outRect.right = space / 2;
                        outRect.top = space;
                        outRect.bottom = space;
                        break;
                    case 1:// 第二个
                        outRect.left = space / 2;
                        outRect.top = space;
                        outRect.bottom = space;
                        break;
                    default:
                        if ((position - itemFirstPosition) % 2 == 0) {
                            outRect.right = space / 2;
                            outRect.bottom = space;
                        } else {
                            outRect.left = space / 2;
                            outRect.bottom = space;
                        }
                        break;
                }
                break;
        }
    }
}
