/*
 * Binds home-page flash-sale entries to a fixed item layout. Each cell shows the image URL through
 * Fresco, the title, and the subtitle in the price slot.
 */
package com.welvozo.fdg.activity.store.index.aspect_ratio_layout;

import android.content.Context;

import com.telnevan.frame.view.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.gsonBean.ShopMainJsonBean;
import com.welvozo.fdg.activity.store.index.imageview.ExpandImageView;

import java.util.List;

/**
 * 首页秒杀：横向的商品格(图片、名称、价格)
 */
public class SpikeContentAdapter extends AbsRecyclerAdapter<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> {

    public SpikeContentAdapter(Context context, List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every position uses the same layout; viewType is ignored.
        return R.layout.item_rv_spike_content;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean item) {
        ((ExpandImageView) holder.getView(R.id.image)).setImageURI(item.imageUrl);
        holder.setText(R.id.name, item.itemTitle);
        // The price text is itemSubTitle, shown exactly as the server formats it.
        holder.setText(R.id.price, item.itemSubTitle);
    }
}
