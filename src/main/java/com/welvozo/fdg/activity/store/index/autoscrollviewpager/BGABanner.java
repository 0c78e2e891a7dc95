/*
 * Banner view that fills itself with a ViewPager and builds one page per model in setData. Each
 * page is inflated from the given layout, filled by the optional Adapter at that moment, and given
 * a click listener that forwards to the Delegate. The pages are then handed to LoopPagerAdapter.
 */
package com.welvozo.fdg.activity.store.index.autoscrollviewpager;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvozo.fdg.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每条数据用同一个布局生成一页，由Adapter填充内容，点击交给Delegate
 */
public class BGABanner extends FrameLayout {
    private ViewPager viewPager;
    private Adapter adapter;
    private Delegate delegate;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is created in code and stretched to fill this frame, so no child is needed in
        // XML.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置数据：每条数据一页
     * @param layoutResId 每一页的布局
     * @param models      数据
     * @param tips        每页的提示文字(可为null)
     */
    @SuppressWarnings("unchecked")
    public void setData(@LayoutRes int layoutResId, final List<?> models, List<String> tips) {
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            // The index is copied to a final local so each listener reports its own page, e.g. a
            // tap on the third page gives position 2.
            final int position = i;
            final View itemView = LayoutInflater.from(getContext()).inflate(layoutResId, viewPager, false);
            if (adapter != null) {
                adapter.fillBannerItem(this, itemView, models.get(i), i);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, itemView, models.get(position), position);
                    }
                }
            });
            views.add(itemView);
        }
        // Each call replaces the pager's adapter with freshly built pages; an empty list yields a
        // pager with no pages.
        viewPager.setAdapter(new LoopPagerAdapter(views));
    }

    /** 点击某一页 */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    /** 填充某一页 */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }
}
