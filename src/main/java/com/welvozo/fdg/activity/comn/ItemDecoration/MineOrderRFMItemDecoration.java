/*
 * Gives each type 2 item a 10dp bottom gap. The first type 2 position this decoration is asked
 * about also gets a 10dp top gap, so the run of such items is padded above and between.
 */
package com.welvozo.fdg.activity.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvozo.fdg.util.Util;

/**
 * 为RecyclerView.Adapter设置间距的辅助类
 * <p/>
 */
public class MineOrderRFMItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;

    public MineOrderRFMItemDecoration(Context context) {
        this.mContext = context;
    }

    /**
     * Holds -1 until a type 2 view is offset. After that it keeps that position for the life of
     * this object and is never reset.
     */
    int itemFirstPosition = -1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        switch (type) {
            case 2:
                if (itemFirstPosition == -1) {
                    itemFirstPosition = position;
                }
                // Only the remembered position matches here; every later type 2 item falls to the
                // bottom-only branch.
                if (itemFirstPosition == position) {
                    outRect.top = Util.dip2px(mContext, 10);
                    outRect.bottom = Util.dip2px(mContext, 10);
                } else {
                    outRect.bottom = Util.dip2px(mContext, 10);
                }
                break;
        }
    }
}
