/*
 * Pager adapter over a fixed list of views, with each page being the view at its index. The view
 * is added to the container when the page is created and removed when it is destroyed. Each view
 * serves as its own key object.
 */
package com.welvozo.fdg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图的适配器：每页一个View(循环由LoopViewPager做)
 */
public class LoopPagerAdapter extends PagerAdapter {
    private List<? extends View> views;

    public LoopPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
