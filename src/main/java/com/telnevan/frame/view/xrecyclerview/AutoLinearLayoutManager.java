/*
 * Vertical list layout whose RecyclerView never scrolls on its own, so scrolling is left to an
 * outer scrolling container.
 */
package com.telnevan.frame.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 随内容撑开高度的LinearLayoutManager(用在ScrollView里)，不自己滚动
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
