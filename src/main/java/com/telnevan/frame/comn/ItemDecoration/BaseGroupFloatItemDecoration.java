/*
 * Reserves space above, and paints floating group headers over, RecyclerView items of view type 2.
 * getItemOffsets gives each such item a 2-pixel bottom gap, and a top gap of groupHeight when the
 * callback's isGroup is false for it. onDrawOver then fills that gap with a bar in base_color and
 * the callback's group name. The first visible child always gets a bar pinned to the top of the
 * list, and that bar is pushed upward by the child's own bottom edge when the next position is not
 * a group item. Both methods need the callback to answer for the same adapter positions.
 */
package com.telnevan.frame.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.telnevan.frame.R;
import com.telnevan.frame.util.Util;

public class BaseGroupFloatItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分组悬浮
     */
    public interface DecorationCallback {
        //获取分组名称
        String getGroupName(int position);

        /**
         * True means the position gets no top gap and, unless it is the first visible child, no
         * bar.
         */
        boolean isGroup(int position);
    }

    private TextPaint textPaint;
    private Paint paint;


    /**
     * Converted once from 25dp to pixels and used both for the gap reserved in getItemOffsets and
     * for the bar height in onDrawOver, so the bar exactly fills the gap.
     */
    private int groupHeight;//分组标题高度
    private Context mContext;
    private DecorationCallback callback;

    public BaseGroupFloatItemDecoration(Context mContext, DecorationCallback callback) {
        this.mContext = mContext;
        this.callback = callback;
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(mContext, R.color.base_color));
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Util.dip2px(mContext, 12));
        textPaint.setColor(ContextCompat.getColor(mContext, R.color.base_666666));
        textPaint.setTextAlign(Paint.Align.LEFT);

        groupHeight = Util.dip2px(mContext, 25);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Only view type 2 is handled; every other type keeps the offsets from super.
        switch (parent.getAdapter().getItemViewType(position)) {
            case 2:
                // Raw pixels, not dp, so the gap is 2 pixels on every screen density.
                outRect.bottom = 2;
                if (callback.isGroup(position)) {
                    outRect.top = 0;
                } else {
                    outRect.top = groupHeight;
                }
                break;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        int position;
        for (int i = 0; i < childCount; i++) {
            View v = parent.getChildAt(i);
            position = parent.getChildLayoutPosition(v);
            switch (parent.getAdapter().getItemViewType(position)) {
                case 2:
                    float top = v.getTop();
                    // Bottom edge of the bar: normally the item's top, which is the lower end of
                    // its gap, but clamped to groupHeight so the first child still shows a full
                    // bar once its top scrolls above the list. With groupHeight 75 and top -40,
                    // the bar spans 0 to 75.
                    float itemHeight = Math.max(groupHeight, top);
                    if (i == 0) {
                        // Push-up case: the next position starts a new header and this item's
                        // bottom has moved above the bar's normal bottom. With groupHeight 75 and
                        // bottom 50, the bar is drawn from -25 to 50, so 25 pixels fall above the
                        // list.
                        if (!callback.isGroup(position + 1) && v.getBottom() < itemHeight) {
                            top = v.getBottom() - groupHeight;
                            float bottom = v.getBottom();
                            //分组悬浮布局
                            c.drawRect(left, top, right, bottom, paint);
                            c.drawRect(left, bottom, right, bottom, paint);
                            // Text starts 10dp from the left, and its baseline sits 6dp below the
                            // bar's middle; groupHeight / 2 is integer division.
                            c.drawText(callback.getGroupName(position), left + Util.dip2px(mContext, 10), bottom - groupHeight / 2 + Util.dip2px(mContext, 6), textPaint);
                        } else {
                            c.drawRect(left, itemHeight - groupHeight, right, itemHeight, paint);
                            c.drawText(callback.getGroupName(position), left + Util.dip2px(mContext, 10), itemHeight - groupHeight / 2 + Util.dip2px(mContext, 6), textPaint);
                        }
                    } else {
                        // Children below the first draw a bar only where getItemOffsets reserved a
                        // gap.
                        if (!callback.isGroup(position)) {
                            c.drawRect(left, itemHeight - groupHeight, right, itemHeight, paint);
                            c.drawText(callback.getGroupName(position), left + Util.dip2px(mContext, 10), itemHeight - groupHeight / 2 + Util.dip2px(mContext, 6), textPaint);
                        }
                    }
                    break;
            }
        }
    }
}
