/*
 * GridView meant for scrolling parents; it measures tall enough to show every row instead of
 * scrolling itself.
 */
package com.welvozo.fdg.ui.xgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表里的GridView：按全部内容的高度测量，不自己滚动
 */
public class XGridView extends GridView {

    public XGridView(Context context) {
        super(context);
    }

    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a MeasureSpec, whose
     * top two bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，所有行都展开
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
