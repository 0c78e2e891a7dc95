/*
 * ViewPager that, once given its scrolling parent, asks that parent not to intercept touches for
 * the whole gesture and lets it intercept again when the gesture ends.
 */
package com.telnevan.frame.view.xviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 放在可滚动列表里的ViewPager：拖动时不让外层列表抢走触摸事件
 */
public class DecoratorViewPager extends ViewPager {
    private ViewGroup nestedpParent;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置外层父布局 */
    public void setNestedpParent(ViewGroup parent) {
        this.nestedpParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no parent set, it behaves as a plain ViewPager. The flag is set on every event, so
        // ACTION_DOWN already blocks the parent before any drag starts.
        if (nestedpParent != null) {
            int action = ev.getActionMasked();
            // 按下和拖动时父布局不拦截，抬起或取消后恢复
            nestedpParent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
