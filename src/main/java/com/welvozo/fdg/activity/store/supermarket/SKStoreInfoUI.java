/*
 * Shows one store's detail page, identified by the id extra in the launching intent. loadDate
 * builds a single parameter object and sends it in three separate queries: the first fills the
 * banner, name, address, embedded web detail, percentage, rating icons and the phone and
 * navigation actions; the second fills up to three reviews; the third fills the goods list. Only
 * the first callback ends or fails the loading state, and the retry hook re-runs all three
 * queries. The buy and goods-list buttons pass the same store id on to other screens.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.NavigationUtil;
import com.telnevan.frame.view.xlistview.XListViewScrollview;
import com.telnevan.frame.view.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.view.xrecyclerview.AutoLinearLayoutManager;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.view.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.view.xwebview.XEmbedWebView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreCommentLUI;
import com.welvozo.fdg.activity.store.StoreListRUI;
import com.welvozo.fdg.adapter.LoopPagerAdapter;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKStoreInfoUI extends BaseUI {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.phone)
    LinearLayout phone;
    @ViewInject(R.id.navigation)
    LinearLayout navigation;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.pageNumberLeft)
    TextView pageNumberLeft;
    @ViewInject(R.id.pageNumberRight)
    TextView pageNumberRight;
    @ViewInject(R.id.viewGroup)
    XAutoWrapViewGroup viewGroup;
    @ViewInject(R.id.grade)
    LinearLayout grade;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.storeDetails)
    TextView storeDetails;
    @ViewInject(R.id.buy)
    TextView buy;
    @ViewInject(R.id.scale)
    TextView scale;
    @ViewInject(R.id.content)
    XEmbedWebView content;
    @ViewInject(R.id.listView)
    XListViewScrollview listView;
    /**
     * Filled by the framework's SelectTable injection; when it is null, the requests go out
     * without a userId.
     */
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.goodsList)
    LinearLayout goodsList;
    /**
     * Replaced with a new list each time the review response arrives, and handed to the
     * SimpleAdapter as its data.
     */
    private List<HashMap<String, String>> listViewData = new ArrayList<>();
    /**
     * Rebuilt by initBanner on every store response; holds one image view per banner photo.
     */
    private List<View> imageViews;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_sk_store_info);
        getTitleView().setContent("商家详情");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("storeId", getIntent().getStringExtra("id"));
                // storeName and scale are read from the views at tap time, so they carry whatever
                // the store response put there, with scale keeping its trailing percent sign.
                // Before that response they hold the layout's initial text.
                b.putString("storeName", name.getText().toString());
                b.putString("scale", scale.getText().toString());
                ARouter.getInstance().build("/sk/SKBuyUI").with(b).navigation();
            }
        });
        goodsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SKStoreInfoUI.this, StoreListRUI.class);
                // 3005 is the same request code used below for this page's goods list, so the list
                // screen queries the same source with this store id.
                intent.putExtra("httpPort", 3005);
                intent.putExtra("storeId", getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });

        // Only the store-details callback in loadDate clears the loading overlay or switches it to
        // its failure state.
        showLoding();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The height is 5/8 of the window width, so a 1080-pixel-wide window gives a
        // 675-pixel-high pager; initBanner sizes each banner image the same way.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this),
                AndroidUtil.getWindowWith(this) * 5 / 8));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        recyclerview.setLayoutManager(new AutoLinearLayoutManager(this));

        content.init();
        loadDate();
    }

    @Override
    protected void showLodingFailCallMethod() {
        // Reloads all three queries, not just the store details, so the review and goods sections
        // are refilled as well.
        showLoding();
        loadDate();
    }

    private void loadDate() {
        // One parameter object serves all three queries, so it carries the keys each of them
        // needs; store_id and goods_store_id both hold the same id, and limit 3 matches the three
        // reviews shown.
        JSONObject json = new JSONObject();
        try {
            json.put("store_id", getIntent().getStringExtra("id"));
            json.put("state", "");
            json.put("page", "1");
            json.put("limit", "3");
            json.put("goods_store_id", getIntent().getStringExtra("id"));
            json.put("realstore_approve", 1);
            if (null != user) {
                json.put("userId", user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3051, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Any reply that is not result 1 with data code 1 puts the page into its
                // loading-failure state.
                if (1 == json.optInt("result")) {
                    json = json.optJSONObject("data");
                    if (1 == json.optInt("code")) {
                        // blist must be set before initBanner runs, because initBanner reads this
                        // field rather than taking a parameter.
                        blist = json.optJSONArray("photoUrl");
                        initBanner();

                        final JSONObject store = json.optJSONObject("store");
                        name.setText(store.optString("store_name"));
                        storeDetails.setText(store.optString("store_address"));
                        content.loadUrl(store.optString("detailURL"));
                        scale.setText(store.optString("gift_integral", "0") + "%");
                        // Same 0.2-step mapping as the nearby list: 0.85 is below 1 but not below
                        // 0.8, so it gives 4 filled icons.
                        int level = 0;
                        if (store.optDouble("store_evaluate1") < 0.2) {
                            level = 0;
                        } else if (store.optDouble("store_evaluate1") < 0.4) {
                            level = 1;
                        } else if (store.optDouble("store_evaluate1") < 0.6) {
                            level = 2;
                        } else if (store.optDouble("store_evaluate1") < 0.8) {
                            level = 3;
                        } else if (store.optDouble("store_evaluate1") < 1) {
                            level = 4;
                        } else {
                            level = 5;
                        }
                        createGradeIcon(grade, level, 5);

                        // The dial and navigation listeners are attached only when the matching
                        // fields are non-empty; otherwise this code gives those views no click
                        // action.
                        if (!Util.isEmpty(store.optString("store_telephone"))) {
                            phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent
                                            .ACTION_DIAL, Uri.parse("tel:" + store.optString
                                            ("store_telephone")));
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // rather than placing the call.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        }

                        if (!Util.isEmpty(store.optString("store_lng")) && !Util.isEmpty(store
                                .optString("store_lat"))) {
                            navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NavigationUtil.play(SKStoreInfoUI.this, store.optString
                                            ("store_lat"), store.optString("store_lng"));
                                }
                            });
                        }
                        dismissLoding();
                    } else {
                        showLodingFailCall();
                    }
                } else {
                    showLodingFailCall();
                }
            }

            @Override
            public void onFail() {
                showLodingFailCall();
            }
        });

        BaseHttp.getInstance().query(3052, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if (1 == json.optInt("result")) {
                    json = json.optJSONObject("data");
                    if (1 == json.optInt("code")) {
                        // Looked up here rather than injected. The label shows the total count
                        // from "all", whatever the number of reviews listed.
                        TextView commentGood = (TextView) findViewById(R.id.commentGood);
                        commentGood.setText(json.optString("all") + "人评价");

                        JSONArray array = json.optJSONArray("evaluate");
                        listViewData = new ArrayList<>();
                        if (null != array && array.length() > 0) {
                            // Shows at most the first three reviews: five returned entries give
                            // size 3, and two give size 2.
                            int size = array.length() < 3 ? array.length() : 3;
                            findViewById(R.id.comment).setVisibility(View.VISIBLE);
                            findViewById(R.id.comentTitle).setOnClickListener(new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SKStoreInfoUI.this,
                                            StoreCommentLUI.class);
                                    intent.putExtra("store_id", getIntent().getStringExtra("id"));
                                    startActivity(intent);
                                }
                            });

                            for (int i = 0; i < size; i++) {
                                JSONObject object = array.optJSONObject(i);
                                // The keys name, content and addTime must match the from array
                                // given to the SimpleAdapter below, which maps them in the same
                                // order to the row's text views.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", object.optString("userName"));
                                map.put("content", object.optString("evaluate_info"));
                                map.put("addTime", Util.long2Date(object.optString("addTime"),
                                        "yyyy.MM.dd"));
                                listViewData.add(map);
                            }
                            listView.setAdapter(new SimpleAdapter(SKStoreInfoUI.this,
                                    listViewData,
                                    R.layout.item_lv_store_goodsinfo_comment, new String[]{"name",
                                    "content", "addTime"}, new int[]{R.id.name, R.id
                                    .content, R.id.addTime}));
                        } else {
                            // With no reviews, the whole comment section is hidden and the title's
                            // click listener is never set.
                            findViewById(R.id.comment).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        BaseHttp.getInstance().query(3005, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonpost) {
                if (1 == jsonpost.optInt("result")) {
                    jsonpost = jsonpost.optJSONObject("data");
                    if (1 == jsonpost.optInt("code")) {
                        // Each element becomes a JSONObject in the adapter's list; the adapter
                        // reads its fields directly when binding.
                        JSONArray array = jsonpost.optJSONArray("goodsList");
                        if (null != array) {
                            List<JSONObject> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optJSONObject(i));
                            }
                            // The decoration and the adapter are added on each successful
                            // response.
                            recyclerview.addItemDecoration(new BaseItemDecoration(SKStoreInfoUI.this,
                                    R.color.base_bg));
                            recyclerview.setAdapter(new GoodsAdapter(recyclerview
                                    .getContext(), list));
                        }
                    }
                }
            }
        });
    }

    public void createGradeIcon(LinearLayout l, int level, int length) {
        l.removeAllViews();
        for (int i = 1; i <= length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(this, 15),
                    Util.dip2px(this, 15));
            if (i > 1) {
                lp.leftMargin = Util.dip2px(this, 5);
            } else {
                lp.leftMargin = Util.dip2px(this, 0);
            }

            ImageView iv = new ImageView(this);

            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            if (i <= level) {
                iv.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            } else {
                iv.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            iv.setTag(i);
            l.addView(iv);
        }
    }

    /**
     * Binds each goods JSONObject to a row with name, store price, list price, sales count and
     * image; tapping a row opens SKGoodsInfoUI with goods_id.
     */
    class GoodsAdapter extends AbsRecyclerAdapter<JSONObject> {

        public GoodsAdapter(Context context, List<JSONObject> listDatas) {
            super(context, listDatas);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, final JSONObject item) {
            holder.setText(R.id.name, item.optString("goods_name"));
            holder.setText(R.id.price1, "¥" + item.optString("store_price"));
            holder.setText(R.id.price2, "门市价:¥" + item.optString("goods_price"));
            holder.setText(R.id.number, item.optString("goods_salenum") + "人付款");
            // With a positive give_integral, the price block is centred vertically to make room
            // for the visible gift row. Otherwise it sits at the bottom, the gift row is hidden
            // and its text is cleared, so a recycled holder does not show the previous item's
            // gift.
            if (item.optDouble("give_integral") > 0) {
                ((LinearLayout) holder.getView(R.id.priceL)).setGravity(Gravity.CENTER_VERTICAL);
                holder.getView(R.id.songL).setVisibility(View.VISIBLE);
                holder.setText(R.id.song, "购买后送" + item.optString("give_integral"));
            } else {
                ((LinearLayout) holder.getView(R.id.priceL)).setGravity(Gravity.BOTTOM);
                holder.getView(R.id.songL).setVisibility(View.GONE);
                holder.setText(R.id.song, "");
            }
            BaseImage.getInstance().loadRounded(item.optString("path"), ((SimpleDraweeView) holder
                    .getView(R.id.image)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(SKStoreInfoUI.this, SKGoodsInfoUI.class);
                    intent2.putExtra("id", item.optString("goods_id"));
                    startActivity(intent2);
                }
            });
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_rv_sk_store_info;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            oldPosition = position;
            if (null != pageNumberLeft && null != pageNumberRight && null != viewPager.getAdapter
                    ()) {
                pageNumberLeft.setText("" + (position + 1));
                pageNumberRight.setText("/" + viewPager.getAdapter().getCount());
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    private JSONArray blist;

    /**
     * Creates one full-width image per entry in blist, each 5/8 as high as it is wide, loads its
     * photo_url and installs a LoopPagerAdapter over the images. The counter is set directly to
     * "1" and the photo count. With no photos, the pager keeps any earlier adapter and the counter
     * reads "0" and "/0".
     */
    private void initBanner() {
        imageViews = new ArrayList<>();
        if (blist != null && blist.length() > 0) {

            for (int i = 0; i < blist.length(); i++) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
                simpleDraweeView
                        .setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil
                                .getWindowWith(this), AndroidUtil.getWindowWith
                                (this) * 5 / 8));
                JSONObject ls = blist.optJSONObject(i);
                BaseImage.getInstance().load(ls.optString("photo_url"), simpleDraweeView);
                imageViews.add(simpleDraweeView);
            }
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));
            pageNumberLeft.setText("1");
            pageNumberRight.setText("/" + imageViews.size());
        } else {
            pageNumberLeft.setText("0");
            pageNumberRight.setText("/0");
        }
    }
}
