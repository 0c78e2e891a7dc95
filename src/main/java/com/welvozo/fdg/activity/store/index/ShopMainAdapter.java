/*
 * Drives a store home page RecyclerView whose rows are ShopMainJsonBean.ItemInfoListBean entries,
 * each tagged with an itemType string. The type string is mapped to a hex view type code, and that
 * code to a layout resource through the layouts table. The same string then picks a bind method,
 * which copies fields of the entry's itemContentList into the row's views. Almost every bound view
 * gets a click listener that ends in onBindClickContext, which turns a numeric click type and a
 * value into an activity launch or a route. One shared CountDownTimer serves the spike header row,
 * and the icon list row builds a paged grid through the inner AV1Adapter and sGridViewAdapter
 * classes.
 */
package com.welvozo.fdg.activity.store.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.view.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.view.xviewpager.DecoratorViewPager;
import com.telnevan.frame.view.xwebview.XWebViewActivity;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.gsonBean.ShopMainJsonBean;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreListRUI;
import com.welvozo.fdg.activity.store.index.aspect_ratio_layout.SpikeContentAdapter;
import com.welvozo.fdg.activity.store.index.autoscrollviewpager.BGABanner;
import com.welvozo.fdg.activity.store.index.imageview.ExpandImageView;
import com.welvozo.fdg.activity.store.index.view_switcher.UpDownViewSwitcher;
import com.welvozo.fdg.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.fdg.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the home page rows. The bind methods index into itemContentList at fixed positions,
 * so each itemType needs a minimum list length, noted at each method.
 */
public class ShopMainAdapter extends BaseRecyclerAdapter<ShopMainJsonBean.ItemInfoListBean> {
    /**
     * Host activity, used to start activities, inflate pager pages and convert dp values in the
     * click and layout helpers.
     */
    protected Activity mActivity;
    /**
     * Maps each view type code to a layout resource. The keys must cover every value
     * setItemChildViewType can return, because getItemLayoutId unboxes the lookup result to an
     * int.
     */
    private SparseArray<Integer> layouts;

    public ShopMainAdapter(Activity context, List<ShopMainJsonBean.ItemInfoListBean> datas) {
        super(context, datas);
        mActivity = context;
        if (layouts == null) layouts = new SparseArray<>();
        // The codes are hex, so 0xFF10 comes right after 0xFF09. Some codes are registered out of
        // numeric order, which makes no difference to a SparseArray lookup.
        layouts.put(0xFF01, R.layout.homerecycle_item_top_banner);
        layouts.put(0xFF02, R.layout.homerecycle_item_icon_list);
        layouts.put(0xFF03, R.layout.homerecycle_item_new_user);
        layouts.put(0xFF04, R.layout.homerecycle_item_jd_bulletin);
        layouts.put(0xFF05, R.layout.homerecycle_item_spike_header);
        layouts.put(0xFF06, R.layout.homerecycle_item_spike_content);
        layouts.put(0xFF07, R.layout.homerecycle_item_show_event_3);
        layouts.put(0xFF08, R.layout.homerecycle_item_find_good_stuff);
        layouts.put(0xFF09, R.layout.homerecycle_item_type_211);
        layouts.put(0xFF10, R.layout.homerecycle_item_type_title);
        layouts.put(0xFF11, R.layout.homerecycle_item_type_22);
        layouts.put(0xFF12, R.layout.homerecycle_item_type_1111);
        layouts.put(0xFF13, R.layout.homerecycle_item_middle_banner);
        layouts.put(0xFF14, R.layout.homerecycle_item_show_event_1);
        layouts.put(0xFF15, R.layout.homerecycle_item_type_find_good_shop);
        layouts.put(0xFF16, R.layout.homerecycle_item_type_perferred_list);
        layouts.put(0xFF17, R.layout.homerecycle_item_type_live);
        layouts.put(0xFF18, R.layout.homerecycle_item_type_recommented_ware);
        layouts.put(0xFF20, R.layout.homerecycle_item_new_user_reduce);
        layouts.put(0xFF23, R.layout.homerecycle_item_head);
        // The shopItem code and the fallback code 0x02 resolve to the same layout, so a row with
        // an unrecognized itemType still inflates the shop item layout. bindData has no branch for
        // such a row, so its views keep whatever was inflated or recycled.
        layouts.put(0xFF19, R.layout.item_rv_store_main);
        layouts.put(0xFF22, R.layout.homerecycle_item_photo);
        layouts.put(0x02, R.layout.item_rv_store_main);
    }

    @Override
    public int setItemChildViewType(int position) {
        // Reads the row's itemType and returns its code. The literal is compared first, so a null
        // itemType falls through to 0x2 without throwing. Example: an entry with itemType type_22
        // yields 0xFF11, which getItemLayoutId turns into homerecycle_item_type_22.
        String itemType = getDatas().get(position).itemType;
        if ("topBanner".equals(itemType)) {
            return 0xFF01;
        } else if ("iconList".equals(itemType)) {
            return 0xFF02;
        } else if ("newUser".equals(itemType)) {
            return 0xFF03;
        } else if ("newUserReduce".equals(itemType)) {
            return 0xFF20;
        } else if ("jdBulletin".equals(itemType)) {
            return 0xFF04;
        } else if ("jdSpikeHeader".equals(itemType)) {
            return 0xFF05;
        } else if ("jdSpikeContent".equals(itemType)) {
            return 0xFF06;
        } else if ("showEvent".equals(itemType)) {
            return 0xFF07;
        } else if ("findGoodStuff".equals(itemType)) {
            return 0xFF08;
        } else if ("type_211".equals(itemType)) {
            return 0xFF09;
        } else if ("type_Title".equals(itemType)) {
            return 0xFF10;
        } else if ("type_22".equals(itemType)) {
            return 0xFF11;
        } else if ("type_1111".equals(itemType)) {
            return 0xFF12;
        } else if ("type_middleBanner".equals(itemType)) {
            return 0xFF13;
        } else if ("showEventFillUp".equals(itemType)) {
            return 0xFF14;
        } else if ("findGoodShop".equals(itemType)) {
            return 0xFF15;
        } else if ("preferredList".equals(itemType)) {
            return 0xFF16;
        } else if ("live".equals(itemType)) {
            return 0xFF17;
        } else if ("recommended_ware".equals(itemType)) {
            return 0xFF18;
        } else if ("shopItem".equals(itemType)) {
            return 0xFF19;
        } else if ("photo".equals(itemType)) {
            return 0xFF22;
        } else if ("type_head".equals(itemType)) {
            return 0xFF23;
        } else {
            return 0x2;
        }
    }

    @Override
    public int setItemChildSpanSize(int position) {
        // The span comes straight from the entry's getSpanSize, so the data decides how many
        // columns each row occupies.
        return getDatas().get(position).getSpanSize();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Looks up the layout for a code produced by setItemChildViewType. A code with no entry
        // returns null, and unboxing it to int throws.
        return layouts.get(viewType);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ShopMainJsonBean.ItemInfoListBean item) {
        // Dispatches on the same itemType strings as setItemChildViewType, so a new row type needs
        // a branch in both chains and a layout in the constructor. The two chains list the strings
        // in different orders, which does not matter because every string is distinct. Any other
        // string, null included, binds nothing.
        if ("topBanner".equals(item.itemType)) {
            bindTopBannerData(holder, item, position);
        } else if ("iconList".equals(item.itemType)) {
            bindIconListData(holder, item, position);
        } else if ("newUser".equals(item.itemType)) {
            bindNewUserData(holder, item, position);
        } else if ("jdBulletin".equals(item.itemType)) {
            bindJDBulletinData(holder, item, position);
        } else if ("jdSpikeHeader".equals(item.itemType)) {
            bindJDSpikeHeaderData(holder, item, position);
        } else if ("jdSpikeContent".equals(item.itemType)) {
            bindJDSpikeContentData(holder, item, position);
        } else if ("showEvent".equals(item.itemType)) {
            bindShowEventData(holder, item, position);
        } else if ("findGoodStuff".equals(item.itemType)) {
            bindFindGoodStuffData(holder, item, position);
        } else if ("type_211".equals(item.itemType)) {
            bindType211Data(holder, item, position);
        } else if ("type_Title".equals(item.itemType)) {
            bindTypeTitleData(holder, item, position);
        } else if ("type_22".equals(item.itemType)) {
            bindType22Data(holder, item, position);
        } else if ("type_1111".equals(item.itemType)) {
            bindType1111Data(holder, item, position);
        } else if ("type_middleBanner".equals(item.itemType)) {
            bindTypeMiddleBannerData(holder, item, position);
        } else if ("showEventFillUp".equals(item.itemType)) {
            bindShowEventFillUpData(holder, item, position);
        } else if ("findGoodShop".equals(item.itemType)) {
            bindFindGoodShopData(holder, item, position);
        } else if ("preferredList".equals(item.itemType)) {
            bindPreferredListData(holder, item, position);
        } else if ("live".equals(item.itemType)) {
            bindLiveData(holder, item, position);
        } else if ("recommended_ware".equals(item.itemType)) {
            bindRecommendedWareData(holder, item, position);
        } else if ("shopItem".equals(item.itemType)) {
            bindShopItemData(holder, item, position);
        } else if ("newUserReduce".equals(item.itemType)) {
            bindNewUserReduceData(holder, item, position);
        } else if ("photo".equals(item.itemType)) {
            bindPhoto(holder, item, position);
        } else if ("type_head".equals(item.itemType)) {
            bindHead(holder, item, position);
        }
    }

    /**
     * 绑定头部数据初始化方法
     */
    private void bindTopBannerData(final RecyclerViewHolder holder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Top carousel: the delegate handles taps and the adapter fills each page with one entry's
        // image, then setData supplies the page layout and the entry list.
        final BGABanner mBgaBanner = holder.getView(R.id.banner);
        mBgaBanner.setDelegate(new BGABanner.Delegate<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                // The page index selects the entry from item.itemContentList rather than the
                // passed model, so the banner pages must follow the list order.
                onBindClickContext(item.itemContentList.get(position).clickType, item.itemContentList.get(position).clickUrl);
            }
        });
        mBgaBanner.setAdapter(new BGABanner.Adapter<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                SimpleDraweeView sdvItemContent = itemView.findViewById(R.id.sdv_item_fresco_content);
                // Each banner entry needs a non-null imageUrl, since it goes straight to
                // Uri.parse.
                sdvItemContent.setImageURI(Uri.parse(model.imageUrl));
            }
        });

        mBgaBanner.setData(R.layout.homerecycle_top_banner_content, item.itemContentList, null);

    }

    private void bindRecommendedWareData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Binds only the first entry: its image, its title, and itemSubTitle in the price field.
        // Needs at least one entry.
        ExpandImageView recommendedImg = holder.getView(R.id.recommended_img);
        recommendedImg.setImageURI(item.itemContentList.get(0).imageUrl);
        holder.setText(R.id.recommended_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.recommended_price, item.itemContentList.get(0).itemSubTitle);
    }

    private void bindLiveData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Two live cards from entries 0 and 1. Each card gets a cover from imageUrl and a small
        // icon from itemBackgroundImageUrl, and its root, item_one or item_two, takes that entry's
        // click. Needs at least two entries.
        ExpandImageView img1 = holder.getView(R.id.type_live_item_one_img1);
        ExpandImageView img2 = holder.getView(R.id.type_live_item_two_img1);
        img1.setImageURI(item.itemContentList.get(0).imageUrl);
        img2.setImageURI(item.itemContentList.get(1).imageUrl);
        ExpandImageView liveIcon = holder.getView(R.id.live_icon);
        ExpandImageView liveIcon1 = holder.getView(R.id.live_icon1);
        liveIcon.setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        liveIcon1.setImageURI(item.itemContentList.get(1).itemBackgroundImageUrl);
        holder.setText(R.id.type_live_item_one_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.type_live_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.type_live_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type_live_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
    }

    private void bindPreferredListData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Two cards from entries 0 and 1, each with one image from imageUrl and a second from
        // itemBackgroundImageUrl. Card two is filled before card one, which changes only the order
        // of the calls. Needs at least two entries.
        ExpandImageView img1 = holder.getView(R.id.type_preferred_list_item_two_img1);
        ExpandImageView img2 = holder.getView(R.id.type_preferred_list_item_two_img2);
        img1.setImageURI(item.itemContentList.get(1).imageUrl);
        img2.setImageURI(item.itemContentList.get(1).itemBackgroundImageUrl);
        ExpandImageView img3 = holder.getView(R.id.type_preferred_list_item_one_img1);
        ExpandImageView img4 = holder.getView(R.id.type_preferred_list_item_one_img2);
        img3.setImageURI(item.itemContentList.get(0).imageUrl);
        img4.setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);

        holder.setText(R.id.type_preferred_list_item_one_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.type_preferred_list_item_two_title, item.itemContentList.get(1).itemTitle);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
    }

    private void bindFindGoodShopData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Same two-card shape as the preferred list, plus a subtitle and a shop name line. Here
        // itemRecommendedLanguage is set as text, whereas setRecommendedLanguage loads it as an
        // image address.
        ExpandImageView img1 = holder.getView(R.id.type_find_good_shop_item_two_img1);
        ExpandImageView img2 = holder.getView(R.id.type_find_good_shop_item_two_img2);
        img1.setImageURI(item.itemContentList.get(1).imageUrl);
        img2.setImageURI(item.itemContentList.get(1).itemBackgroundImageUrl);
        ExpandImageView img3 = holder.getView(R.id.type_find_good_shop_item_one_img1);
        ExpandImageView img4 = holder.getView(R.id.type_find_good_shop_item_one_img2);
        img3.setImageURI(item.itemContentList.get(0).imageUrl);
        img4.setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        holder.setText(R.id.type_find_good_shop_item_one_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.type_find_good_shop_item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.type_find_good_shop_item_one_shop_name, item.itemContentList.get(0).itemRecommendedLanguage);
        holder.setText(R.id.type_find_good_shop_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type_find_good_shop_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setText(R.id.type_find_good_shop_item_two_shop_name, item.itemContentList.get(1).itemRecommendedLanguage);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
    }

    private void bindShowEventFillUpData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Single image from the first entry. The image view is also the click target.
        ExpandImageView showEventFillUp = holder.getView(R.id.show_event_fill_up);
        showEventFillUp.setImageURI(item.itemContentList.get(0).imageUrl);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, (View) holder.getView(R.id.show_event_fill_up));

    }

    private void bindTypeMiddleBannerData(RecyclerViewHolder holder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Same delegate, adapter and setData pattern as the top banner, with its own view ids and
        // page layout.
        final BGABanner banner = holder.getView(R.id.middle_banner);
        // The click goes to the entry of itemContentList matching the tapped page.
        banner.setDelegate(new BGABanner.Delegate<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                onBindClickContext(item.itemContentList.get(position).clickType, item.itemContentList.get(position).clickUrl);
            }
        });
        banner.setAdapter(new BGABanner.Adapter<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                SimpleDraweeView sdvItemContent = itemView.findViewById(R.id.type_item_middle_banner_content);
                sdvItemContent.setImageURI(Uri.parse(model.imageUrl));
            }
        });

        banner.setData(R.layout.homerecycle_middle_banner_content, item.itemContentList, null);

    }

    private void bindType1111Data(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Four-cell row in which entries 0 to 3 feed cells one to four in order: image, title,
        // subtitle, their colors, a subscript badge and the click. Needs at least four entries.
        // The colors are passed to holder.setTextColor as the raw strings from the data.
        ExpandImageView type1111ItemOneImg = holder.getView(R.id.type1111_item_one_img);
        ExpandImageView type1111ItemTwoImg = holder.getView(R.id.type1111_item_two_img);
        ExpandImageView type1111ItemThreeImg = holder.getView(R.id.type1111_item_three_img);
        ExpandImageView type1111ItemFourImg = holder.getView(R.id.type1111_item_four_img);
        type1111ItemOneImg.setImageURI(item.itemContentList.get(0).imageUrl);
        type1111ItemTwoImg.setImageURI(item.itemContentList.get(1).imageUrl);
        type1111ItemThreeImg.setImageURI(item.itemContentList.get(2).imageUrl);
        type1111ItemFourImg.setImageURI(item.itemContentList.get(3).imageUrl);
        holder.setText(R.id.type1111_item_one_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.type1111_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type1111_item_three_title, item.itemContentList.get(2).itemTitle);
        holder.setText(R.id.type1111_item_four_title, item.itemContentList.get(3).itemTitle);
        holder.setText(R.id.type1111_item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.type1111_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setText(R.id.type1111_item_three_sub_title, item.itemContentList.get(2).itemSubTitle);
        holder.setText(R.id.type1111_item_four_sub_title, item.itemContentList.get(3).itemSubTitle);
        holder.setTextColor(R.id.type1111_item_one_title, item.itemContentList.get(0).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_two_title, item.itemContentList.get(1).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_three_title, item.itemContentList.get(2).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_four_title, item.itemContentList.get(3).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_one_sub_title, item.itemContentList.get(0).itemSubTitleColor);
        holder.setTextColor(R.id.type1111_item_two_sub_title, item.itemContentList.get(1).itemSubTitleColor);
        holder.setTextColor(R.id.type1111_item_three_sub_title, item.itemContentList.get(2).itemSubTitleColor);
        holder.setTextColor(R.id.type1111_item_four_sub_title, item.itemContentList.get(3).itemSubTitleColor);
        setRecommendedLanguage(holder, item, R.id.type1111_item_one_subscript, 0);
        setRecommendedLanguage(holder, item, R.id.type1111_item_two_subscript, 1);
        setRecommendedLanguage(holder, item, R.id.type1111_item_three_subscript, 2);
        setRecommendedLanguage(holder, item, R.id.type1111_item_four_subscript, 3);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, holder.getView(R.id.item_three));
        onBindClick(item.itemContentList.get(3).clickType, item.itemContentList.get(3).clickUrl, holder.getView(R.id.item_four));

    }

    private void bindType22Data(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Two-cell version of the type_1111 pattern using entries 0 and 1, with a
        // recommended-language badge in each cell.
        ExpandImageView type22ItemOneImg = holder.getView(R.id.type22_item_one_img);
        ExpandImageView type22ItemTwoImg = holder.getView(R.id.type22_item_two_img);
        type22ItemOneImg.setImageURI(item.itemContentList.get(0).imageUrl);
        type22ItemTwoImg.setImageURI(item.itemContentList.get(1).imageUrl);
        holder.setText(R.id.type22_item_one_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.type22_item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setTextColor(R.id.type22_item_one_title, item.itemContentList.get(0).itemTitleColor);
        holder.setTextColor(R.id.type22_item_one_sub_title, item.itemContentList.get(0).itemSubTitleColor);
        holder.setText(R.id.type22_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type22_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setTextColor(R.id.type22_item_two_title, item.itemContentList.get(1).itemTitleColor);
        holder.setTextColor(R.id.type22_item_two_sub_title, item.itemContentList.get(1).itemSubTitleColor);
        setRecommendedLanguage(holder, item, R.id.type22_item_one_recommendedLanguage, 0);
        setRecommendedLanguage(holder, item, R.id.type22_item_two_recommendedLanguage, 1);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
    }

    private void bindTypeTitleData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // The title image always comes from the first entry. A non-empty itemTitle becomes the
        // label of a more link that is shown; an empty one hides the whole more area.
        ExpandImageView typeTitleImg = holder.getView(R.id.type_title_img);
        typeTitleImg.setImageURI(item.itemContentList.get(0).imageUrl);
        if (!TextUtils.isEmpty(item.itemContentList.get(0).itemTitle)) {
            holder.getView(R.id.type_title_more_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.type_title_more_text, item.itemContentList.get(0).itemTitle);
            // The arrow icon depends on the module the title belongs to. Four modules use the
            // orange arrow and goShopping its own icon; any other module leaves the arrow as the
            // layout or an earlier bind set it.
            if ("loveLife".equals(item.module)
                    || "findGoodShop".equals(item.module)
                    || "preferredList".equals(item.module)
                    || "live".equals(item.module)
                    ) {
                ExpandImageView typeTitleArrowImg = holder.getView(R.id.type_title_arrow_img);
                typeTitleArrowImg.setImageResource(R.mipmap.orange_arrow);
            } else if ("goShopping".equals(item.module)) {
                ExpandImageView typeTitleArrowImg = holder.getView(R.id.type_title_arrow_img);
                typeTitleArrowImg.setImageResource(R.mipmap.go_shopping_rt);
            }

        } else {
            holder.getView(R.id.type_title_more_ll).setVisibility(View.GONE);
        }
    }

    private void bindType211Data(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Three-cell row from entries 0 to 2, needing at least three entries. These ids have no
        // row prefix, so the layout for code 0xFF09 must define item_one to item_three and their
        // title, subtitle, image and subscript children.
        holder.setText(R.id.item_one_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.item_three_title, item.itemContentList.get(2).itemTitle);
        holder.setText(R.id.item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setText(R.id.item_three_sub_title, item.itemContentList.get(2).itemSubTitle);
        holder.setTextColor(R.id.item_one_title, item.itemContentList.get(0).itemTitleColor);
        holder.setTextColor(R.id.item_two_title, item.itemContentList.get(1).itemTitleColor);
        holder.setTextColor(R.id.item_three_title, item.itemContentList.get(2).itemTitleColor);
        holder.setTextColor(R.id.item_one_sub_title, item.itemContentList.get(0).itemSubTitleColor);
        holder.setTextColor(R.id.item_two_sub_title, item.itemContentList.get(1).itemSubTitleColor);
        holder.setTextColor(R.id.item_three_sub_title, item.itemContentList.get(2).itemSubTitleColor);
        ExpandImageView oneImg = holder.getView(R.id.item_one_img);
        ExpandImageView twoImg = holder.getView(R.id.item_two_img);
        ExpandImageView threeImg = holder.getView(R.id.item_three_img);
        oneImg.setImageURI(item.itemContentList.get(0).imageUrl);
        twoImg.setImageURI(item.itemContentList.get(1).imageUrl);
        threeImg.setImageURI(item.itemContentList.get(2).imageUrl);
        setRecommendedLanguage(holder, item, R.id.item_one_subscript, 0);
        setRecommendedLanguage(holder, item, R.id.item_two_subscript, 1);
        setRecommendedLanguage(holder, item, R.id.item_three_subscript, 2);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, holder.getView(R.id.item_three));

    }

    private void bindFindGoodStuffData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Two-cell row from entries 0 and 1. The right cell's subtitle goes to title_desc, and no
        // text colors are set.
        holder.setText(R.id.find_good_stuff_left_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.find_good_stuff_left_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.find_good_stuff_right_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.title_desc, item.itemContentList.get(1).itemSubTitle);
        ExpandImageView leftImg = holder.getView(R.id.find_good_stuff_left_img);
        ExpandImageView rightImg = holder.getView(R.id.find_good_stuff_right_img);
        leftImg.setImageURI(item.itemContentList.get(0).imageUrl);
        rightImg.setImageURI(item.itemContentList.get(1).imageUrl);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.item_two));
    }


    private void bindShowEventData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Three images from entries 0 to 2, each image its own click target. Needs three entries.
        ExpandImageView left = holder.getView(R.id.show_event_left_img);
        ExpandImageView middle = holder.getView(R.id.show_event_middle_img);
        ExpandImageView right = holder.getView(R.id.show_event_right_img);
        left.setImageURI(item.itemContentList.get(0).imageUrl);
        middle.setImageURI(item.itemContentList.get(1).imageUrl);
        right.setImageURI(item.itemContentList.get(2).imageUrl);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.show_event_left_img));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.show_event_middle_img));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, holder.getView(R.id.show_event_right_img));

    }

    /**
     * 绑定秒杀时间列表数据初始化方法
     */
    private void bindJDSpikeContentData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Skips a null or empty list. Otherwise every bind creates a new horizontal layout manager
        // and SpikeContentAdapter, replacing the ones on the recycled view.
        if (item.itemContentList != null && item.itemContentList.size() > 0) {
            RecyclerView spikeContent = holder.getView(R.id.spike_content_view);
            spikeContent.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            spikeContent.setAdapter(new SpikeContentAdapter(spikeContent.getContext(), item.itemContentList));
        }
    }

    /**
     * The single countdown shared by the whole adapter. Each header bind cancels the previous
     * timer first, so only the most recently bound header keeps counting. Outside code can also
     * stop it through cancelTimer.
     */
    private CountDownTimer timer;

    /**
     * 绑定秒杀时间段初始化方法
     */
    private void bindJDSpikeHeaderData(final RecyclerViewHolder holder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // The header texts come from the first entry. itemRecommendedLanguage holds the remaining
        // time in milliseconds, as a digit string.
        holder.setText(R.id.spike_time_field, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.spike_header_desc, item.itemContentList.get(0).itemSubTitle);
        String itemRecommendedLanguage = item.itemContentList.get(0).itemRecommendedLanguage;
        // The digit-only pattern also matches an empty string, so isEmpty is checked as well. A
        // value such as 12a or -5 starts no timer and leaves the time fields as they were.
        if (!TextUtils.isEmpty(itemRecommendedLanguage) && itemRecommendedLanguage.matches("^[0-9]*$")) {
            // Cancelled before being replaced; otherwise the old timer would keep writing into the
            // holder it captured.
            cancelTimer();
            // Ticks once per second for the parsed number of milliseconds.
            timer = new CountDownTimer(Long.parseLong(itemRecommendedLanguage), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Turns the remaining milliseconds into whole seconds, then splits them into
                    // hours, minutes and seconds. Example: 3725000 ms gives 3725 s, h = 1, m =
                    // (3725 - 3600) / 60 = 2, s = 125 - 120 = 5, shown as 01, 02, 05. Hours have
                    // no upper limit, so 100 hours or more shows three digits.
                    millisUntilFinished /= 1000;
                    long h, m, s;
                    h = millisUntilFinished / 3600;
                    m = (millisUntilFinished - h * 3600) / 60;
                    s = (millisUntilFinished - h * 3600) - m * 60;
                    // Values below ten get a leading zero so each field stays two characters wide;
                    // ten or more is shown as is.
                    holder.setText(R.id.spike_time_hour, (h > 9 ? "" : "0") + h);
                    holder.setText(R.id.spike_time_minute, (m > 9 ? "" : "0") + m);
                    holder.setText(R.id.spike_time_seconds, (s > 9 ? "" : "0") + s);
                }

                @Override
                public void onFinish() {
                    // All three fields are set to 00 at the end, because the last onTick call need
                    // not report zero.
                    holder.setText(R.id.spike_time_hour, "00");
                    holder.setText(R.id.spike_time_minute, "00");
                    holder.setText(R.id.spike_time_seconds, "00");

                }
            };
            timer.start();
        }
    }

    /**
     * 界面销毁时停止秒杀倒计时
     */
    public void cancelTimer() {
        // Clears the field after cancelling, so a repeated call does nothing and the next header
        // bind sees no timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 绑定滚动文字初始化方法
     */
    private void bindJDBulletinData(RecyclerViewHolder holder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Vertical text switcher. The listener fills each view it switches to with the entry at
        // position modulo the list size, so the entries repeat in a cycle. The list must not be
        // empty, or the modulo divides by zero.
        UpDownViewSwitcher upDownViewSwitcher = holder.getView(R.id.home_view_switcher);
        upDownViewSwitcher.setSwitcheNextViewListener(new UpDownViewSwitcher.SwitchNextViewListener() {
            @Override
            public void switchTONextView(View view, final int position) {

                if (view == null) return;
                // Example: with three entries, position 4 reads entry 1 and position 6 reads entry
                // 0. Both color fields must be strings Color.parseColor accepts, such as #FF3333.
                String title = item.itemContentList.get(position % item.itemContentList.size()).itemTitle;
                String titleColor = item.itemContentList.get(position % item.itemContentList.size()).itemTitleColor;
                String subTitle = item.itemContentList.get(position % item.itemContentList.size()).itemSubTitle;
                String subTitleColor = item.itemContentList.get(position % item.itemContentList.size()).itemSubTitleColor;
                ((TextView) view.findViewById(R.id.textview)).setText(subTitle);
                ((TextView) view.findViewById(R.id.textview)).setTextColor(Color.parseColor(subTitleColor));
                ((TextView) view.findViewById(R.id.switch_title_text)).setText(title);
                ((TextView) view.findViewById(R.id.switch_title_text)).setTextColor(Color.parseColor(titleColor));
                // A new listener is set on every switch and keeps that switch's position, so a tap
                // opens the entry the view is showing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBindClickContext(item.itemContentList.get(position % item.itemContentList.size()).clickType, item.itemContentList.get(position % item.itemContentList.size()).clickUrl);

                    }
                });
            }
        });
        // The listener reads the ids textview and switch_title_text, which the switch_view layout
        // must provide.
        upDownViewSwitcher.setContentLayout(R.layout.switch_view);

    }

    private void bindNewUserData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Five tiles from entries 0 to 4: a background and four promotion images, each its own
        // click target. Needs at least five entries.
        ExpandImageView newUserBg = holder.getView(R.id.new_user_bg_img);
        ExpandImageView redEnvelopes = holder.getView(R.id.new_user_red_envelopes);
        ExpandImageView freePostage = holder.getView(R.id.new_uer_free_postage);
        ExpandImageView necessitiesOfLife = holder.getView(R.id.new_user_basic_necessities_of_life);
        ExpandImageView packs = holder.getView(R.id.new_user_packs);
        newUserBg.setImageURI(item.itemContentList.get(0).imageUrl);
        redEnvelopes.setImageURI(item.itemContentList.get(1).imageUrl);
        freePostage.setImageURI(item.itemContentList.get(2).imageUrl);
        necessitiesOfLife.setImageURI(item.itemContentList.get(3).imageUrl);
        packs.setImageURI(item.itemContentList.get(4).imageUrl);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.new_user_bg_img));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.new_user_red_envelopes));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, holder.getView(R.id.new_uer_free_postage));
        onBindClick(item.itemContentList.get(3).clickType, item.itemContentList.get(3).clickUrl, holder.getView(R.id.new_user_basic_necessities_of_life));
        onBindClick(item.itemContentList.get(4).clickType, item.itemContentList.get(4).clickUrl, holder.getView(R.id.new_user_packs));

    }

    private void bindNewUserReduceData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Three tiles from entries 0 to 2, one on the left and two stacked on the right. Needs
        // three entries.
        ExpandImageView reduceNewUserLeftImg = holder.getView(R.id.new_user_reduce_left);
        ExpandImageView rightTopUserLeftImg = holder.getView(R.id.new_user_reduce_right_top);
        ExpandImageView rightBottomUserLeftImg = holder.getView(R.id.new_user_reduce_right_bottom);
        reduceNewUserLeftImg.setImageURI(item.itemContentList.get(0).imageUrl);
        rightTopUserLeftImg.setImageURI(item.itemContentList.get(1).imageUrl);
        rightBottomUserLeftImg.setImageURI(item.itemContentList.get(2).imageUrl);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.getView(R.id.new_user_reduce_left));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, holder.getView(R.id.new_user_reduce_right_top));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, holder.getView(R.id.new_user_reduce_right_bottom));

    }

    /**
     * 绑定块状导航List
     */
    private void bindIconListData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //检测是否有背景图
        if (!TextUtils.isEmpty(item.itemContentList.get(0).itemBackgroundImageUrl)) {
            // With no background image, resource 0 clears the view so that a recycled row does not
            // keep an earlier background.
            ExpandImageView listBg = holder.getView(R.id.icon_list_bg);
            listBg.setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        } else {
            ExpandImageView listBg = holder.getView(R.id.icon_list_bg);
            listBg.setImageResource(0);
        }
        // The pager height is the window width divided by 2.25; for example, 1080 px gives 480 px.
        // The same height goes to AV1Adapter, which splits it between two rows of five icons on
        // each page.
        final int windowWidth = AndroidUtil.getWindowWith();
        int height = (int) (windowWidth / 2.25f);
        final DecoratorViewPager pager = holder.getView(R.id.AV1);
        pager.getLayoutParams().height = height;
        pager.setVisibility(View.VISIBLE);
        // A new adapter is built on every bind, and it inflates all of its pages at once.
        final AV1Adapter av1Adapter = new AV1Adapter(item.itemContentList, height, 2, 5);
        pager.setAdapter(av1Adapter);
    }

    /**
     * 绑定商品列表
     */
    private void bindShopItemData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Shop item card from the first entry. Fields carry other data than their names suggest:
        // itemTitleColor feeds priceX, itemSubTitle the struck-through priceY,
        // itemRecommendedLanguage the number text, itemSubPicture the stock count and
        // itemSubscript the dbMoney amount.
        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean goodsInfo = item.itemContentList.get(0);
        holder.setText(R.id.name, goodsInfo.itemTitle);
        holder.setText(R.id.priceX, "¥" + Util.doubleFormat(goodsInfo.itemTitleColor));
        holder.setText(R.id.priceY, "¥" + Util.doubleFormat(goodsInfo.itemSubTitle));
        holder.getTextView(R.id.priceY).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.setText(R.id.number, goodsInfo.itemRecommendedLanguage);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getView(R.id.image).getLayoutParams();
        // The image height is half the window width minus twice dip2px(10). Example: on a 1080 px
        // window, if dip2px(10) returns 30, the height is 540 - 60 = 480.
        int screenWidth = AndroidUtil.getWindowWith() / 2 - Util.dip2px(mActivity, 10) * 2;
        layoutParams.height = screenWidth;
        ((ExpandImageView) holder.getView(R.id.image)).setImageURI(goodsInfo.imageUrl);
        // itemSubPicture must parse as an int. A stock of 1 to 10 shows the badge with that count;
        // any other value, 0 included, hides it.
        if (Integer.parseInt(goodsInfo.itemSubPicture) <= 10 && Integer.parseInt(goodsInfo.itemSubPicture) >= 1) {
            holder.setText(R.id.stock, "仅剩" + Integer.parseInt(goodsInfo.itemSubPicture) + "件");
            holder.getView(R.id.stock).setBackgroundDrawable(getBadgeDrawable(mContext));
            holder.getView(R.id.stock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.stock).setVisibility(View.GONE);
        }
        // itemSubscript must parse as a double. Only a positive amount shows the dbMoney text;
        // otherwise the text is hidden and cleared so a recycled card shows nothing.
        double subscript = Double.parseDouble(goodsInfo.itemSubscript);
        if (subscript > 0) {
            holder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            holder.setText(R.id.dbMoney, "(可报销¥" + Util.doubleFormat(goodsInfo.itemSubscript) + ")");
        } else {
            holder.getView(R.id.dbMoney).setVisibility(View.GONE);
            holder.setText(R.id.dbMoney, "");
        }
        // The whole card is the click target.
        onBindClick(goodsInfo.clickType, goodsInfo.clickUrl, holder.itemView);
    }

    private void bindPhoto(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Full-width image whose height BaseImage.loadAutoHeight works out from the window width.
        // The photo view is also the click target.
        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean goodsInfo = item.itemContentList.get(0);
        ExpandImageView photo = holder.getView(R.id.photo);
        BaseImage.getInstance().loadAutoHeight(photo, goodsInfo.imageUrl, AndroidUtil.getWindowWith());
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, (View) holder.getView(R.id.photo));
    }

    private void bindHead(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Header row: title and subtitle from the first entry, with the row root taking the click.
        holder.setText(R.id.title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.subTitle, item.itemContentList.get(0).itemSubTitle);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, holder.itemView);
    }

    /**
     * 绑定推荐语
     */
    private void setRecommendedLanguage(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int id, int position) {
        // Here itemRecommendedLanguage is an image address for a small badge. An empty value hides
        // the view; otherwise the image is loaded with a size argument of one thirtieth of the
        // window width, which is 36 px on a 1080 px screen. The id must point to an
        // ExpandImageView, and position indexes itemContentList.
        String itemRecommendedLanguage = item.itemContentList.get(position).itemRecommendedLanguage;
        if (TextUtils.isEmpty(itemRecommendedLanguage)) {
            holder.getView(id).setVisibility(View.GONE);
        } else {
            holder.getView(id).setVisibility(View.VISIBLE);
            BaseImage.getInstance().loadAutoWidth(((ExpandImageView) holder.getView(id)), itemRecommendedLanguage, AndroidUtil.getWindowWith() / 30);
        }
    }

    public void onBindClick(final String type, final String value, View view) {
        // Replaces any earlier listener on the view, so a rebound recycled view points at its new
        // entry. Type and value are captured when the row is bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindClickContext(type, value);
            }
        });
    }

    public void onBindClickContext(String type, String value) {
        // Nothing happens when Util.isEmpty reports the type empty. Otherwise the type must be a
        // decimal integer string, because Integer.parseInt throws on anything else. Numbers
        // without a case do nothing.
        if (!Util.isEmpty(type)) {
            switch (Integer.parseInt(type)) {
                // Cases 1 and 2 open the same list screen but pass the value under different extra
                // keys, goodActivity and id.
                case 1:
                    Intent intent1 = new Intent(mActivity, StoreListRUI.class);
                    intent1.putExtra("goodActivity", value);
                    mActivity.startActivity(intent1);
                    break;
                case 2:
                    Intent intent = new Intent(mActivity, StoreListRUI.class);
                    intent.putExtra("id", value);
                    mActivity.startActivity(intent);
                    break;
                // Case 3 opens the value as a URL in the web view activity.
                case 3:
                    Intent intent3 = new Intent(mActivity, XWebViewActivity.class);
                    intent3.putExtra("url", value);
                    mActivity.startActivity(intent3);
                    break;
                case 4:
                    Intent intent2 = new Intent(mActivity, SKStoreListLUI.class);
                    intent2.putExtra("id", value);
                    mActivity.startActivity(intent2);
                    break;
                // Cases 5, 10 and 11 ignore the value and navigate to fixed ARouter paths.
                case 5:
                    ARouter.getInstance().build("/user/VipIndexLUI").navigation();

                    break;
                case 6:
                    Intent intent4 = new Intent(mActivity, StoreGoodsInfoUI.class);
                    intent4.putExtra("id", value);
                    mActivity.startActivity(intent4);
                    break;
                case 7:
                    // Case 7 with value 3 goes to the score exchange route. Any other value opens
                    // the list screen with the value under goodArea.
                    if ("3".equals(value)) {
                        ARouter.getInstance().build("/score/StoreExchangeLUI").navigation();
                    } else {
                        Intent intent5 = new Intent(mActivity, StoreListRUI.class);
                        intent5.putExtra("goodArea", value);
                        mActivity.startActivity(intent5);
                    }
                    break;
                case 8:
                    // Case 8 passes the value as storeId, together with a fixed httpPort extra of
                    // 3005.
                    Intent intent6 = new Intent(mActivity, StoreListRUI.class);
                    intent6.putExtra("storeId", value);
                    intent6.putExtra("httpPort", 3005);
                    mActivity.startActivity(intent6);
                    break;
                case 9:
                    Intent intent7 = new Intent(mActivity, SKStoreInfoUI.class);
                    intent7.putExtra("id", value);
                    mActivity.startActivity(intent7);
                    break;
                case 10:
                    ARouter.getInstance().build("/user/UserNewtaskLUI").navigation();

                    break;
                case 11:
                    ARouter.getInstance().build("/mine/MineAchievementUI").navigation();

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Cell adapter for one icon page. SimpleAdapter fills the name text from the name key; getView
     * then sizes the cell, colors the name, sizes and loads the image, and binds the click from
     * the type and value keys.
     */
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> list;
        /**
         * The constructor overwrites these defaults. lineHeight ends up as the height of one row
         * and columnWidth as the width of one column.
         */
        private int lineNumber = 2, lineHeight = 0, columnNumber = 5, columnWidth = 0;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int lineHeight, int lineNumber, int columnNumber) {
            super(context, data, resource, from, to);
            // The cast assumes the maps are HashMap<String, String>, which holds for the lists
            // AV1Adapter builds.
            this.list = (List<HashMap<String, String>>) data;
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
            // Example: a grid height of 480 with 2 rows gives cells 240 px high, and a 1080 px
            // window with 5 columns gives cells 216 px wide.
            this.lineHeight = lineHeight / lineNumber;
            this.columnWidth = AndroidUtil.getWindowWith() / columnNumber;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super runs first so that SimpleAdapter creates or reuses the view and sets the name
            // text before the view is adjusted.
            View view = super.getView(position, convertView, parent);
            view.getLayoutParams().width = this.columnWidth;
            view.getLayoutParams().height = this.lineHeight;
            ((TextView) view.findViewById(R.id.name)).setTextColor(Color.parseColor(list.get(position).get("titleColor")));
            // The icon side is seven tenths of the column width, using integer division: 216 / 10
            // = 21, times 7 = 147 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.columnWidth / 10 * 7, this.columnWidth / 10 * 7);
            ((SimpleDraweeView) view.findViewById(R.id.image)).setLayoutParams(layoutParams);
            ((SimpleDraweeView) view.findViewById(R.id.image)).setImageURI(list.get(position).get("path"));
            // Clicks use the same numeric type scheme as every other row.
            onBindClick(list.get(position).get("type"), list.get(position).get("value"), view);
            return view;
        }
    }

    public GradientDrawable getBadgeDrawable(Context context) {
        // Rounded rectangle with the badge_corner_radius dimension and a zero-width stroke, placed
        // behind the stock text in bindShopItemData.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, R.color.title_c_7f_black));
        drawable.setStroke(0, ContextCompat.getColor(context, R.color.white));
        return drawable;
    }


    /**
     * Pager over grid pages built in advance for the icon list. The constructor slices the entries
     * into pages of number times columnNumber and inflates a GridView for each page; the pager
     * methods only add and remove those stored views.
     */
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<>();
        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> datas;

        public AV1Adapter(final List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> datas, final int gridHeight, int number, int columnNumber) {
            this.datas = datas;
            // The page size is rows times columns, which is 10 for the 2 by 5 call in
            // bindIconListData.
            int size = number * columnNumber;
            // An exact multiple gives only full pages; 20 entries make pages 0 to 9 and 10 to 19.
            // An empty list gives zero pages.
            if (datas.size() % size == 0) {
                int pages = datas.size() / size;
                viewList = new ArrayList<View>(pages);
                for (int page = 0; page < pages; page++) {
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = page * size; i < page * size + size; i++) {
                        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean bean = datas.get(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", bean.clickUrl);
                        map.put("type", bean.clickType);
                        map.put("path", bean.imageUrl);
                        map.put("name", bean.itemTitle);
                        map.put("titleColor", bean.itemTitleColor);
                        list.add(map);
                    }
                    // Inflated with no parent, and the grid height is set directly on the
                    // GridView's layout params afterwards.
                    View view = mActivity.getLayoutInflater().inflate(R.layout.item_vp_gr, null);
                    GridView gridView = view.findViewById(R.id.gridView);
                    gridView.setNumColumns(columnNumber);
                    gridView.getLayoutParams().height = gridHeight;
                    // The grid gets the full page height, and each cell gets its share of that
                    // height through the number argument.
                    sGridViewAdapter sGridViewAdapter = new sGridViewAdapter(mActivity, list, R.layout.item_gr_vp, new String[]{"name"}, new int[]{R.id.name}, gridHeight, number, columnNumber);
                    gridView.setAdapter(sGridViewAdapter);
                    viewList.add(view);
                }
            } else {
                // Otherwise one extra page holds the remainder. Example: 23 entries give 23 / 10 +
                // 1 = 3 pages. Page 2 equals 23 / 10, so it runs from 20 to 23 and holds three
                // icons, while pages 0 and 1 hold ten each.
                int pages = datas.size() / size + 1;
                viewList = new ArrayList<View>(pages);
                for (int page = 0; page < pages; page++) {
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    int begin = 0, end = 0;
                    if (datas.size() % size > 0 && page == datas.size() / size) {
                        begin = page * size;
                        end = datas.size();
                    } else {
                        begin = page * size;
                        end = begin + size;
                    }
                    for (int i = begin; i < end; i++) {
                        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean bean = datas.get(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", bean.clickUrl);
                        map.put("type", bean.clickType);
                        map.put("path", bean.imageUrl);
                        map.put("name", bean.itemTitle);
                        map.put("titleColor", bean.itemTitleColor);
                        list.add(map);
                    }
                    View view = mActivity.getLayoutInflater().inflate(R.layout.item_vp_gr, null);
                    GridView gridView = view.findViewById(R.id.gridView);
                    gridView.setNumColumns(columnNumber);
                    gridView.getLayoutParams().height = gridHeight;
                    sGridViewAdapter sGridViewAdapter = new sGridViewAdapter(mActivity, list, R.layout.item_gr_vp, new String[]{"name"}, new int[]{R.id.name}, gridHeight, number, columnNumber);
                    gridView.setAdapter(sGridViewAdapter);
                    viewList.add(view);
                }
            }
        }

        @Override
        public int getCount() {
            // The page count is the number of views built in the constructor and does not change
            // afterwards.
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the stored view; it stays in viewList and instantiateItem adds it
            // again.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject matches by identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
