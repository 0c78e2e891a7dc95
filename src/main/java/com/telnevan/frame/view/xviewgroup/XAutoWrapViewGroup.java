/*
 * Flow layout for tags: visible children are placed left to right with a fixed gap and wrap to a
 * new line when the next child would pass the right edge. onMeasure and onLayout walk the children
 * with the same wrap rule, so the measured size matches where the children are later laid out.
 * Both skip GONE children.
 */
package com.telnevan.frame.view.xviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telnevan.frame.util.Util;

/**
 * 自动换行的布局(标签)：子View从左到右排，一行放不下就换到下一行
 */
public class XAutoWrapViewGroup extends ViewGroup {
    /** 子View之间的横向、纵向间距(dp) */
    private static final int SPACE = 8;
    private final int space;

    public XAutoWrapViewGroup(Context context) {
        this(context, null);
    }

    public XAutoWrapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = Util.dip2px(context, SPACE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width, the measure pass never wraps and reports one long line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > 0 check keeps an over-wide first child on its own line instead of leaving an
            // empty line before it. Example with maxWidth 300, a gap of 16 and three children each
            // 100 wide: x goes to 116, then 232, and since 232 + 100 > 300 the third child moves
            // down.
            if (x > 0 && bounded && x + w > maxWidth) { // 换行
                height += lineHeight + space;
                x = 0;
                lineHeight = 0;
            }
            x += w + space;
            // The trailing gap is dropped, so the example above measures 216 wide.
            width = Math.max(width, x - space);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) { // 换行
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
