/*
 * A ListView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.telnevan.frame.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：高度撑开显示全部行
 */
public class XListViewScrollview extends ListView {

    public XListViewScrollview(Context context) {
        super(context);
    }

    public XListViewScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes ListView measure every row; shifting by 2 keeps the size
        // inside the 30 bits MeasureSpec reserves for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
