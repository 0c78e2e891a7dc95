/*
 * Vertically scrolling news ticker built on a ViewSwitcher with two inflated copies of one layout.
 * setContentLayout fills the visible copy through the listener and schedules a runnable. Every
 * 3000 ms that runnable fills the hidden copy, flips to it with a 500 ms slide, and reschedules
 * itself. Detaching from the window cancels the loop.
 */
package com.welvozo.fdg.activity.store.index.view_switcher;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

/**
 * 首页快报：内容布局上下翻动，每隔几秒由监听填充下一条
 */
public class UpDownViewSwitcher extends ViewSwitcher {
    private static final int INTERVAL = 3000;
    private SwitchNextViewListener listener;
    /**
     * Counts up from 0 with each flip and is never wrapped here, so the listener must map it onto
     * its own data, e.g. with a modulo.
     */
    private int position = 0;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position++;
            // The hidden view is filled before showNext, so the text slides in already set.
            listener.switchTONextView(getNextView(), position);
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public UpDownViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The incoming view slides from one full height below into place while the outgoing view
        // slides one full height up.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setSwitcheNextViewListener(SwitchNextViewListener listener) {
        this.listener = listener;
    }

    /** 设置内容布局，显示第一条并开始翻动 */
    public void setContentLayout(@LayoutRes final int layoutResId) {
        // Cancels any pending flip so repeated calls keep a single timer running.
        removeCallbacks(next);
        removeAllViews();
        // setFactory creates both child views from the layout, which is why the old children are
        // removed first.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                return LayoutInflater.from(getContext()).inflate(layoutResId, UpDownViewSwitcher.this, false);
            }
        });
        position = 0;
        listener.switchTONextView(getCurrentView(), position);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting runnable so it does not keep flipping a detached view.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface SwitchNextViewListener {
        void switchTONextView(View view, int position);
    }
}
