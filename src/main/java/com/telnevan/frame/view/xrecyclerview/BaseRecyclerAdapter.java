/*
 * Extends the plain list adapter with one optional header and one optional footer, each shown
 * inside a full-width container row. Adapter positions run header, then data, then footer, and
 * every lookup shifts by headerCount() to reach the data index. View types 0 and 1 are kept for
 * the header and footer. In a GridLayoutManager both span the whole row, while item rows take the
 * span the subclass gives.
 */
package com.telnevan.frame.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 带头部、尾部的RecyclerView适配器
 * <p>类型：0 头部，1 尾部，其他为行(默认2)；bindData的position为数据下标</p>
 */
public abstract class BaseRecyclerAdapter<T> extends AbsRecyclerAdapter<T> {
    /**
     * Types 0 and 1 are checked before any item type, so a subclass type with either value would
     * be built and bound as a header or footer.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private View mHeaderView;
    private View mFooterView;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Same as setFooterView(null): the count drops by one and the last position goes back to data.
     */
    public void removeFooterView() {
        mFooterView = null;
        notifyDataSetChanged();
    }

    /** 行的类型，子类按数据下标返回自己的类型(不可用0、1) */
    public int setItemChildViewType(int position) {
        return 2;
    }

    /** 网格布局时行占的列数，子类按数据下标返回 */
    public int setItemChildSpanSize(int position) {
        return 1;
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: a header, three items and a footer give 5, with the footer at position 4 and
        // item index 1 at position 2.
        return headerCount() + mDatas.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) return TYPE_HEADER;
        // With no header and an empty list, the footer alone sits at position 0.
        if (mFooterView != null && position == getItemCount() - 1) return TYPE_FOOTER;
        return setItemChildViewType(position - headerCount());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // 头尾放进一个占满整行的容器，换了头尾View时绑定时再放进去
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder(box);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            FrameLayout box = (FrameLayout) holder.itemView;
            View view = type == TYPE_HEADER ? mHeaderView : mFooterView;
            // A header or footer View can have only one parent, so when it is bound to a different
            // container it is first pulled from the old one. The box is also cleared so it never
            // keeps a stale view after setHeaderView or setFooterView swaps it.
            if (view.getParent() != box) {
                box.removeAllViews();
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                box.addView(view);
            }
            return;
        }
        int index = position - headerCount();
        bindData(holder, index, mDatas.get(index));
    }

    /** 网格布局时头尾占满整行，行占 setItemChildSpanSize 列 */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is set only if the GridLayoutManager is already on the RecyclerView when
        // the adapter is attached.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : setItemChildSpanSize(position - headerCount());
                }
            });
        }
    }
}
