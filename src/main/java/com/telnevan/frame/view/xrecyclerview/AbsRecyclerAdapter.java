/*
 * Adapts a list of items to RecyclerView rows. The subclass names a layout for each view type and
 * fills a RecyclerViewHolder for each item. This class inflates the rows and looks items up by
 * adapter position. The list is held by reference, so callers who change it must notify the
 * adapter.
 */
package com.telnevan.frame.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用RecyclerView适配器：一种或多种行布局，无头尾
 */
public abstract class AbsRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;

    public AbsRecyclerAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** 替换数据并刷新 */
    public void setDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // mDatas must not be null; an empty list gives no rows.
        return mDatas.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent for layout params but not attached, because
        // RecyclerView attaches them itself.
        return new RecyclerViewHolder(
                LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position, mDatas.get(position));
    }

    /** 行布局 */
    public abstract int getItemLayoutId(int viewType);

    /** 绑定数据，position为数据下标 */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);
}
