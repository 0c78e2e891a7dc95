package com.welvozo.fdg.activity.comn.ItemDecoration;

import android.support.v7.widget.RecyclerView;

/**
 * 不设置任何间距和分割线
 */
public class NoStyleItemDecoration extends RecyclerView.ItemDecoration {
}
