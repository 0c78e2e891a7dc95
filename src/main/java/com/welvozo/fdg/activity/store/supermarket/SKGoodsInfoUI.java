/*
 * Shows one store item's detail screen: a square swipeable photo banner, name, prices, points,
 * store info and distance, selectable attributes, an embedded detail page and up to three reviews.
 * loadDate sends one goods-id request body to two endpoints. The 3004 reply fills the banner
 * (initBanner), the attribute rows (initAttrs) and the goods fields, then wires the phone,
 * navigation and buy taps. The 3016 reply fills the review preview. Attribute taps write the
 * user's choice into dataListMap, which the buy tap checks and then turns into the order screen's
 * extras.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.NavigationUtil;
import com.telnevan.frame.view.xlistview.XListViewScrollview;
import com.telnevan.frame.view.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.view.xwebview.XEmbedWebView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreCommentLUI;
import com.welvozo.fdg.activity.store.StoreOrderInfoUI;
import com.welvozo.fdg.adapter.LoopPagerAdapter;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state is filled by two asynchronous replies and then read back by click listeners,
 * so taps work only after the matching reply has arrived.
 */
public class SKGoodsInfoUI extends BaseUI {


    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.pageNumberLeft)
    TextView pageNumberLeft;
    @ViewInject(R.id.pageNumberRight)
    TextView pageNumberRight;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.number)
    TextView number;
    @ViewInject(R.id.score)
    TextView score;
    @ViewInject(R.id.storeName)
    TextView storeName;
    @ViewInject(R.id.storeDetails)
    TextView storeDetails;
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.attrsListView)
    XListViewScrollview attrsListView;
    @ViewInject(R.id.content)
    XEmbedWebView content;
    @ViewInject(R.id.comentListView)
    XListViewScrollview comentListView;
    @ViewInject(R.id.phone)
    LinearLayout phone;
    @ViewInject(R.id.navigation)
    LinearLayout navigation;
    @ViewInject(R.id.price1)
    TextView price1;
    @ViewInject(R.id.price2)
    TextView price2;
    @ViewInject(R.id.storeDistance)
    TextView storeDistance;
    @ViewInject(R.id.scale)
    TextView scale;
    @ViewInject(R.id.scaleFrame)
    LinearLayout scaleFrame;

    /**
     * Holds one image view per banner photo, in reply order. It is rebuilt on every initBanner
     * call.
     */
    private List<View> imageViews;
    /**
     * Raw photoUrl array from the 3004 reply. initBanner reads it, so it must be assigned before
     * that call.
     */
    private JSONArray blist;
    /**
     * Raw property array from the 3004 reply. initAttrs turns it into dataListMap.
     */
    private JSONArray dataList;
    @ViewInject(R.id.buy)
    TextView buy;


    /**
     * These values are copied from the goods object on a successful reply. Only goodsIcon is read
     * again here, by the buy listener.
     */
    private String storePrice = "";
    private String goodsSerial = "";
    private int goodsInventory = 0;
    private String goodsIcon = "";
    private String goodsStoreId = "";

    /**
     * Sets up views before any data arrives; loadDate is called last so that every injected view
     * and listener already exists when its callbacks run.
     */
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_sk_goods_info);
        getTitleView().setContent("商品详情");
        showLoding();
        comentListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        attrsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Makes the pager a square whose side is the window width, matching the size initBanner
        // gives each photo.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this), AndroidUtil.getWindowWith(this)));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Must run before loadDate's callback calls content.loadUrl with the detail page address.
        content.init();
        loadDate();
    }

    /**
     * Shipping values kept for the order screen. They are passed in this order as the expressInfo
     * array: isPackageMail, ems, express, mail.
     */
    private String isPackageMail = "";
    private String expressEms = "";
    private String expressExpress = "";
    private String expressMail = "";

    /**
     * 加载数据
     */
    private void loadDate() {
        // The same request body, goods_id from the launching intent's "id" extra plus userId when
        // a user is stored, is sent to both endpoints below.
        JSONObject object = new JSONObject();
        try {
            object.put("goods_id", getIntent().getStringExtra("id"));
            if (user != null) {
                object.put("userId", user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goods detail request. A reply counts as good only when the outer "result" and the inner
        // "code" are both 1; any other value, or a transport failure, shows the load-failure
        // state.
        BaseHttp.getInstance().query(3004, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if (1 == data.optInt("result")) {
                    data = data.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        // Banner and attributes are built before the goods object is checked, so
                        // they stay on screen even if the goods object turns out to be missing.
                        blist = data.optJSONArray("photoUrl");
                        initBanner();
                        dataList = data.optJSONArray("property");
                        initAttrs();
                        final JSONObject json = data.optJSONObject("goods");
                        // Without a goods object nothing below can be filled, so the load-failure
                        // state is shown and no click listeners are attached.
                        if (json == null) {
                            showLodingFail();
                            return;
                        }
                        name.setText(json.optString("goods_name"));
                        number.setText(json.optString("goods_salenum") + "人付款");
                        String str = "";
                        // An empty give_integral hides the whole points row, and the hidden label
                        // is reset to "0".
                        if (Util.isEmpty(json.optString("give_integral"))) {
                            scaleFrame.setVisibility(View.GONE);
                            scale.setText("0");
                        } else {
                            scaleFrame.setVisibility(View.VISIBLE);
                            scale.setText(json.optString("give_integral", "0"));
                        }
                        // Picks the unit that follows the extra amount in the score label: "红包"
                        // only when good_area is 2, "积分" for any other value, including a missing
                        // one (optInt gives 0).
                        if (json.optInt("good_area") != 2) {
                            str = "积分";
                        } else {
                            str = "红包";
                        }
                        // Setting 0 hides the extra amount; 1 and 2 both show it, e.g.
                        // use_integral_value 200 in area 1 gives "+200积分". Any other value leaves
                        // the label as it was. The buy tap later appends this label text to the
                        // price.
                        switch (json.optInt("use_integral_set")) {
                            case 0:
                                score.setVisibility(View.GONE);
                                score.setText("");
                                break;
                            case 1:
                                score.setVisibility(View.VISIBLE);
                                score.setText("+" + json.optLong("use_integral_value") + str);
                                break;
                            case 2:
                                score.setVisibility(View.VISIBLE);
                                score.setText("+" + json.optLong("use_integral_value") + str);
                                break;
                        }
                        storeName.setText(json.optString("store_name"));
                        storeDetails.setText(json.optString("store_address"));

                        // Reads the stored map coordinates from the local InitData table by name;
                        // either row may be absent.
                        InitData latData = new Select().from(InitData.class).where("name='BaiduLat'").executeSingle();
                        InitData lngData = new Select().from(InitData.class).where("name='BaiduLng'").executeSingle();
                        // Distance is shown only when all four coordinates are non-empty.
                        // Util.Distance gets the store's lng/lat first, then the stored lng/lat,
                        // and the result is formatted by Util.mTokm and prefixed with "<".
                        // Otherwise the label shows "暂无".
                        if (latData != null && !Util.isEmpty(latData.getValue()) && lngData != null && !Util.isEmpty(lngData.getValue()) && !Util.isEmpty(json.optString("store_lng")) && !Util.isEmpty(json.optString("store_lat"))) {
                            storeDistance.setText("<" + Util.mTokm(Util.Distance(json.optString("store_lng"), json.optString("store_lat"), lngData.getValue(), latData.getValue())));
                        } else {
                            storeDistance.setText("暂无");
                        }
                        // price1 shows the selling price and price2 the listed shop price, both as
                        // the raw strings from the reply behind a "¥" sign.
                        price1.setText("¥" + json.optString("store_price"));
                        price2.setText("门市价:" + "¥" + json.optString("goods_price"));
                        goodsStoreId = json.optString("goods_store_id");
                        goodsSerial = json.optString("goods_serial");
                        storePrice = json.optString("store_price");
                        goodsIcon = json.optString("icon");
                        goodsInventory = json.optInt("goods_inventory", 0);
                        // The item's rich description is shown by loading the page address from
                        // the reply into the embedded web view, which was initialised in
                        // onCreateBase.
                        content.loadUrl(json.optString("detailURL"));
                        expressEms = json.optString("ems_trans_fee");
                        expressExpress = json.optString("express_trans_fee");
                        expressMail = json.optString("mail_trans_fee");
                        // isPackageMail comes from the outer data object, unlike the three fees,
                        // which come from the goods object.
                        isPackageMail = data.optString("isPackageMail");


                        // The dial listener is attached only when a telephone number exists;
                        // otherwise tapping the phone row does nothing.
                        if (!Util.isEmpty(json.optString("store_telephone"))) {
                            phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + json.optString("store_telephone")));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        }
                        // Navigation is wired only when the store has both coordinates, the same
                        // check used for the distance label.
                        if (!Util.isEmpty(json.optString("store_lng")) && !Util.isEmpty(json.optString("store_lat"))) {
                            navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Here latitude is passed before longitude, the reverse of the
                                    // order given to Util.Distance above.
                                    NavigationUtil.play(SKGoodsInfoUI.this, json.optString("store_lat"), json.optString("store_lng"));
                                }
                            });
                        }
                        // The buy listener captures this reply's goods object, so every later tap
                        // reads its name and price.
                        View.OnClickListener onClick;
                        onClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops unless a stored user exists. showLoginDialog has already
                                // navigated away when it returns false.
                                if (!showLoginDialog()) {
                                    return;
                                } else {
                                    // Every attribute row must have a chosen value. The first row
                                    // without a childName shows an alert naming that row and
                                    // aborts, e.g. "请选择" followed by the row name. With no
                                    // attributes, dataListMap is empty and the check passes.
                                    for (int i = 0; i < dataListMap.size(); i++) {
                                        if (Util.isEmpty(dataListMap.get(i).get("childName"))) {
                                            alert("请选择" + dataListMap.get(i).get("name").toString());
                                            return;
                                        }
                                    }

                                    String attrIds = "";
                                    String attrs = "";
                                    // Builds a display string and an id string from the choices in
                                    // row order. For example, rows Color=Red (id 12) and Size=L
                                    // (id 7) give attrs "Color:Red Size:L " and attrIds "12_7_",
                                    // because each childId already ends in "_".
                                    for (int i = 0; i < dataListMap.size(); i++) {
                                        if (dataListMap.get(i).get("name") != null && dataListMap.get(i).get("childName") != null) {
                                            attrs += dataListMap.get(i).get("name").toString() + ":" + dataListMap.get(i).get("childName").toString() + " ";
                                            attrIds += dataListMap.get(i).get("childId").toString();
                                        }
                                    }
                                    Intent intent = new Intent(SKGoodsInfoUI.this, StoreOrderInfoUI.class);
                                    intent.putExtra("name", json.optString("goods_name"));
                                    intent.putExtra("number", 1);
                                    intent.putExtra("attrIds", attrIds);
                                    intent.putExtra("attrs", attrs);
                                    // The display price is "¥", the formatted store_price, then
                                    // the current score label text, e.g. "¥12.50+200积分" when extra
                                    // points are required, or just "¥12.50" when the label was
                                    // cleared.
                                    intent.putExtra("price", "¥" + Util.doubleFormat(json.optString("store_price")) + score.getText().toString());
                                    intent.putExtra("useIntegralValue", "");
                                    intent.putExtra("useIntegralSet", "");
                                    intent.putExtra("goodArea", "");
                                    intent.putExtra("icon", goodsIcon);
                                    intent.putExtra("giftName", "");
                                    // The numeric total is parsed from the same formatted price
                                    // for a quantity of 1. A price that Double.parseDouble cannot
                                    // read throws inside the click handler.
                                    intent.putExtra("priceSum", Double.parseDouble(Util.doubleFormat(json.optString("store_price"))));
                                    // The order screen receives the shipping values in a fixed
                                    // positional order, so that order must not change.
                                    intent.putExtra("expressInfo", new String[]{isPackageMail, expressEms, expressExpress, expressMail});
                                    intent.putExtra("goodsId",getIntent().getStringExtra("id"));
                                    startActivity(intent);
                                }
                            }
                        };
                        buy.setOnClickListener(onClick);
                        dismissLoding();
                    } else {
                        showLodingFail();
                    }
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
        // Review request with the same body. It has no failure path here: on any error, or when
        // result or code is not 1, the review section keeps its layout state.
        BaseHttp.getInstance().query(3016, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if (1 == data.optInt("result")) {
                    data = data.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        ((TextView) findViewById(R.id.commentGood)).setText(data.optString("all") + "人评价");
                        JSONArray array = data.optJSONArray("evaluate");
                        // Rebuilt on each reply so that old rows are never mixed with new ones.
                        listViewData = new ArrayList<>();
                        if (null != array && array.length() > 0) {
                            // Caps the preview at three rows; with five reviews, len is 3, and
                            // with two it is 2.
                            int len = array.length() < 3 ? array.length() : 3;
                            findViewById(R.id.comment).setVisibility(View.VISIBLE);
                            // The title opens the full review list for the same goods id. It is
                            // wired only when at least one review exists.
                            findViewById(R.id.comentTitle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SKGoodsInfoUI.this, StoreCommentLUI.class);
                                    intent.putExtra("id", getIntent().getStringExtra("id"));
                                    startActivity(intent);
                                }
                            });
                            for (int i = 0; i < len; i++) {
                                JSONObject json = array.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("name", json.optString("userName"));
                                map.put("content", json.optString("evaluate_info"));
                                // addTime is passed as a string to Util.long2Date and shown in the
                                // "yyyy.MM.dd" pattern.
                                map.put("addTime", Util.long2Date(json.optString("addTime"), "yyyy.MM.dd"));
                                listViewData.add(map);
                            }
                            // Binds each map's name, content and addTime to the matching view ids
                            // in each row layout.
                            comentListView.setAdapter(new SimpleAdapter(SKGoodsInfoUI.this, listViewData, R.layout.item_lv_store_goodsinfo_comment, new String[]{"name", "content", "addTime"}, new int[]{R.id.name, R.id.content, R.id.addTime}));
                        } else {
                            findViewById(R.id.comment).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates one image view per photo, each square at the window width so it fills the square
     * pager. With no photos, the counter reads "0" and "/0" and no adapter is set.
     */
    private void initBanner() {
        imageViews = new ArrayList<>();
        if (blist != null && blist.length() > 0) {
            for (int i = 0; i < blist.length(); i++) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this), AndroidUtil.getWindowWith(this));
                simpleDraweeView.setLayoutParams(layoutParams);
                JSONObject object = blist.optJSONObject(i);
                // A photo entry whose object is missing or has no photo_url still gets an empty
                // view, so the page count matches the array length.
                BaseImage.getInstance().load(object.optString("photo_url"), simpleDraweeView);
                imageViews.add(simpleDraweeView);
            }
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));
            // The counter starts at page 1 of n, e.g. "1" and "/4" for four photos.
            // MyPageChangeListener updates it on each page change.
            pageNumberLeft.setText("1");
            pageNumberRight.setText("/" + imageViews.size());
        } else {
            pageNumberLeft.setText("0");
            pageNumberRight.setText("/0");
        }
    }

    /**
     * Handles a tap on one attribute value chip: it restyles the whole row as single-choice and
     * records the choice in dataListMap for the buy check.
     */
    class attrsItemsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // tag_three holds the array of every chip in the same row, set by the adapter, so all
            // of them can be reset to the unselected look before the tapped one is highlighted.
            TextView[] tbs = (TextView[]) v.getTag(R.id.tag_three);
            TextView tb = (TextView) v;
            for (int i = 0; i < tbs.length; i++) {
                tbs[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                tbs[i].setTextColor(Color.parseColor("#131313"));
            }
            tb.setBackgroundResource(R.drawable.ui_client_payment_money_down);
            tb.setTextColor(Color.parseColor("#e74c3c"));

            // Finds the attribute row by comparing the chip's specification id (tag_first) with
            // each row's "id". Every row with that id is updated.
            for (int i = 0; i < dataListMap.size(); i++) {
                if (tb.getTag(R.id.tag_first).toString().equals(dataListMap.get(i).get("id").toString())) {
                    // The property id is stored with a trailing "_" so the buy tap can join
                    // several ids by plain concatenation.
                    dataListMap.get(i).put("childId", tb.getTag(R.id.tag_second).toString() + "_");
                    dataListMap.get(i).put("childName", tb.getText().toString());
                }
            }
        }
    }

    /**
     * One map per attribute row, with keys name, id and items; childId and childName are added
     * when a value is picked. It starts empty so the buy tap works before, or without, any
     * attributes.
     */
    private List<HashMap<String, Object>> dataListMap = new ArrayList<HashMap<String, Object>>();

    /**
     * Replaces dataListMap only when the reply has attributes. Otherwise the list view is hidden
     * and the previous list, empty at start, is kept.
     */
    public void initAttrs() {
        if (dataList != null && dataList.length() > 0) {
            attrsListView.setVisibility(View.VISIBLE);
            dataListMap = new ArrayList<HashMap<String, Object>>();

            for (int i = 0; i < dataList.length(); i++) {
                JSONObject json = dataList.optJSONObject(i);
                HashMap<String, Object> map;
                map = new HashMap<String, Object>();
                map.put("name", json.optString("name"));
                map.put("id", json.optString("id"));
                map.put("items", json.optJSONArray("items"));
                dataListMap.add(map);
            }
            // The adapter binds only the row name from the maps; the value chips are built in its
            // getView.
            attrsListView.setAdapter(new attrsListViewAdapter(this, dataListMap, R.layout.item_lv_xstore_attrselect_dialog, new String[]{"name"}, new int[]{R.id.name}));
        } else {
            attrsListView.setVisibility(View.GONE);
        }
    }

    /**
     * Extends SimpleAdapter so each attribute row also gets a wrapping group of tappable value
     * chips.
     */
    private class attrsListViewAdapter extends SimpleAdapter {

        public attrsListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final XAutoWrapViewGroup viewGroup = (XAutoWrapViewGroup) view.findViewById(R.id.viewGroup);
            // Reads items from the activity's dataListMap by position, the same list passed to the
            // constructor.
            JSONArray array = (JSONArray) dataListMap.get(position).get("items");
            if (array != null && array.length() > 0) {
                // Chips are added only when the group is still empty, so calling getView again
                // with the same view does not add a second set.
                if (viewGroup.getChildCount() == 0) {
                    TextView[] tbs = new TextView[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        TextView tv = new TextView(SKGoodsInfoUI.this);
                        tv.setPadding(30, 10, 30, 10);
                        tv.setTextSize(13);
                        tv.setTextColor(Color.parseColor("#131313"));
                        tv.setGravity(Gravity.CENTER);
                        // tag_first carries the specification id matched against the row's "id",
                        // and tag_second carries the property id stored as childId on tap.
                        tv.setTag(R.id.tag_first, json.optString("goodsspecificationId"));
                        tv.setTag(R.id.tag_second, json.optString("goodsspecpropertyId"));
                        tbs[i] = tv;
                        tbs[i].setText(json.optString("value"));
                        tbs[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                        viewGroup.addView(tbs[i]);
                    }
                    // A second pass is needed because the shared array is complete only after
                    // every chip has been created.
                    for (int i = 0; i < tbs.length; i++) {
                        tbs[i].setTag(R.id.tag_three, tbs);
                        tbs[i].setOnClickListener(new attrsItemsClickListener());
                    }
                }
            }
            return view;
        }
    }

    /**
     * Review rows for the preview list, one map per review with keys name, content and addTime.
     */
    private List<HashMap<String, String>> listViewData = new ArrayList<HashMap<String, String>>();

    /**
     * Reads the stored user at the tap; returns true only when there is one. Otherwise it routes away and returns false, so
     * callers must stop.
     */
    public boolean showLoginDialog() {
        // Queries the local table on every call, so a user stored after the screen opened is
        // picked up; the field is overwritten with the result, null included.
        user = new Select().from(User.class).executeSingle();
        if (user != null) {
            return true;
        }
        // With no stored user, navigation goes through ARouter to this path before false is
        // returned.
        ARouter.getInstance().build("/store/StoreGoodsInfoAttrSelectUI").navigation();
        return false;
    }

    /**
     * Keeps the "n / total" counter in step with the pager.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            oldPosition = position;
            // Skips the update while the pager has no adapter, as when the reply had no photos.
            if (pageNumberLeft == null || pageNumberRight == null || viewPager.getAdapter() == null) {
                return;
            }
            // Positions start at 0, so page index 2 is shown as "3".
            pageNumberLeft.setText("" + (position + 1));
            pageNumberRight.setText("/" + viewPager.getAdapter().getCount());
        }
    }
}
