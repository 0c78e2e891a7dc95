/*
 * Fresco drawee view with no extra behaviour. Its own type lets the home-page adapters find and
 * cast these image views, e.g. SpikeContentAdapter.
 */
package com.welvozo.fdg.activity.store.index.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 首页图片(Fresco)：尺寸由 BaseImage.loadAutoHeight/loadAutoWidth 按图片比例调整
 */
public class ExpandImageView extends SimpleDraweeView {

    public ExpandImageView(Context context) {
        super(context);
    }

    public ExpandImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
