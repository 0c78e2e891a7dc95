/*
 * Adds 2-pixel bottom gaps under RecyclerView items of view type 0, and under type 2 items except
 * the adapter's last position; every other type keeps the offsets from super.
 */
package com.telnevan.frame.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Context mContext;

    /**
     * colorId is a color resource id, resolved through ContextCompat.
     */
    public BaseItemDecoration(Context mContext, int colorId) {
        this.mContext = mContext;
        this.mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(mContext, colorId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        switch (parent.getAdapter().getItemViewType(position)) {
            case 0:
                outRect.bottom = 2;
                break;
            case 2:
                // With 10 items, position 9 gets no gap, so no space trails the list.
                if (position != parent.getAdapter().getItemCount() - 1) {
                    //其他Item的间隔
                    outRect.bottom = 2;
                }
                break;
        }
    }
}
