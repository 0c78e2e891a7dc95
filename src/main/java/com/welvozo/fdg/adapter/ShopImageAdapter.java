/*
 * Narrows LoopPagerAdapter to a list of ImageViews, one per page, and adds no behaviour of its
 * own.
 */
package com.welvozo.fdg.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 商品图片的适配器：每页一张图
 */
public class ShopImageAdapter extends LoopPagerAdapter {

    public ShopImageAdapter(List<ImageView> imageViews) {
        super(imageViews);
    }
}
