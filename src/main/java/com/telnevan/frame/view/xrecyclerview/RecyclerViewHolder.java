/*
 * Row holder that finds child views by id once and keeps them in a SparseArray, with shortcuts for
 * text, text colour and whole-row clicks.
 */
package com.telnevan.frame.view.xrecyclerview;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder：按id缓存子控件
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** 按id取子控件(取过的缓存起来) */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found stores null, which reads back as a miss, so it is searched for
        // again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is used.
        return (V) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, String text) {
        getTextView(viewId).setText(text);
    }

    /** 颜色为服务器原样给的值，如 "#666666" */
    public void setTextColor(int viewId, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        getTextView(viewId).setTextColor(Color.parseColor(color));
    }

    /** 整行点击 */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
