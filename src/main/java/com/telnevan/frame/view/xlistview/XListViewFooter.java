/*
 * The footer row of XListView: a hint text that swaps with a progress bar, inside a content view
 * that is hidden when no more pages exist.
 */
package com.telnevan.frame.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 列表底部"加载更多"
 * <p>状态：0 普通(点击查看更多) 2 加载中</p>
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        // Inflated into this LinearLayout itself, so the views found next are children of the
        // footer.
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
        mContentView = findViewById(R.id.xlistview_footer_content);
        mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Any value other than STATE_LOADING shows the hint and resets its text to the normal
        // hint.
        if (state == STATE_LOADING) {
            mHintView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /** 不能加载更多时收起内容(高度为0) */
    void setContentShown(boolean shown) {
        // Hides only the inner content; the footer itself stays attached to the list.
        mContentView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
