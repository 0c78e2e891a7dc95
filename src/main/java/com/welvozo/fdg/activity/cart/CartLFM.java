/*
 * Shows the signed-in user's shopping cart as one flat list of goods rows. The user can tick
 * single goods or whole stores, and the ticked cart lines, grouped by store, go to CartOrderInfoUI
 * for checkout. Each start re-reads the cart from the server, and handleHttpData turns each
 * store's goods into CartGoods rows and prunes stale selections. Selection lives in two maps,
 * storeBeanMap and shopBeanMap: bindItemData reads them to draw the radio buttons, and updBuyInfo
 * sums them into the footer totals. Quantity changes and deletions are posted to the server first,
 * and local state changes only inside the success callbacks.
 */
package com.welvozo.fdg.activity.cart;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.CartGoods;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.comn.ItemDecoration.NoStyleItemDecoration;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreListRUI;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list item is one goods row. The store name, sc_id and totals are repeated on every row of
 * that store, so store-level drawing is decided by comparing a row with its neighbour and by
 * looking up the row's sc_id in storeBeanMap.
 */
public class CartLFM extends AbsRecyclerViewFM<CartGoods> implements View.OnClickListener {
    /**
     * Read once from the local database when the fragment is created, so it may be null if no user
     * is stored yet. onStart repeats the query while it is null and only refreshes once a user
     * exists. handleHttpData calls getUserid on it for every row.
     */
    private User user = new Select().from(User.class).executeSingle();

    /**
     * Keyed by store sc_id, and only the presence of a key is ever read: it means the store radio
     * is checked. Entries are added by StoreRadioClick, or when ShopRadioClick finds every row of
     * a store ticked. They are removed when a goods of that store is unticked, deleted or pruned,
     * and when the store itself is unticked.
     */
    private HashMap<String, SelectStoreBean> storeBeanMap = new HashMap<String, SelectStoreBean>();
    /**
     * Keyed by goods id, so two cart rows with the same goods id share one entry. Each value is a
     * snapshot of the row taken when it was ticked. updBuyInfo totals these values, and the submit
     * button groups their cart ids by scid.
     */
    private HashMap<String, SelectShopBean> shopBeanMap = new HashMap<String, SelectShopBean>();

    /**
     * Footer totals, rebuilt from shopBeanMap by updBuyInfo. sumMoney and sumDbMoney are also
     * passed to the order screen on submit.
     */
    private Double sumMoney = 0.0;
    private Double sumDbMoney = 0.0;
    private int sumNumber = 0;
    private int sumCount = 0;
    private LinearLayout sumInfo;
    private TextView comitLeftText;
    private TextView comitLeftDb;
    private TextView comitRightText;

    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 1000};
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_lv_cart_main;
    }

    @Override
    protected int setItemLayoutId() {
        return R.layout.item_fm_lv_cart_store_main;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new NoStyleItemDecoration();
    }

    @Override
    protected void bindView(View layoutView) {
        // The loading indicator opened here is closed at the end of handleHttpData, once a
        // response has been parsed.
        showLoding();
        setLoadPattern(2);
        setUpdLocalData(false);
        sumInfo = (LinearLayout) layoutView.findViewById(R.id.sumInfo);
        // A status bar spacer in the app colour is inserted at index 0 so it sits above the title
        // content. The title is painted the same colour so both read as one bar.
        getTitleView().addView(StatusBarUtil.createStatusBarView(getActivity(), ContextCompat.getColor(getActivity(), R.color.application_color)), 0);
        getTitleView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.application_color));
        getTitleView().setContentColor(ContextCompat.getColor(getActivity(), R.color.white));
        getTitleView().setLeftIsShow(false);
        getTitleView().setContent("购物车");
        comitLeftText = (TextView) layoutView.findViewById(R.id.comitLeftText);
        comitLeftDb = (TextView) layoutView.findViewById(R.id.comitLeftDb);
        comitRightText = (TextView) layoutView.findViewById(R.id.comitRightText);
        // Only the submit button is wired here; the controls inside rows receive fresh listeners
        // each time bindItemData runs.
        layoutView.findViewById(R.id.comit).setOnClickListener(this);
    }

    /**
     * A copy of a ticked row. number is kept in step with the row by the quantity callbacks. price
     * and db are copied once, at ticking time, and are what updBuyInfo multiplies by number.
     */
    public class SelectShopBean {
        String scid = "";
        String goodsid = "";
        String cartId = "";
        Double price = 0.0;
        Double db = 0.0;
        int number = 0;

        public SelectShopBean() {
            super();
        }
    }

    /**
     * Holds the store's sc_id, but only its presence in storeBeanMap matters to the rest of the
     * class.
     */
    public class SelectStoreBean {
        String scid = "";

        public SelectStoreBean() {
            super();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comit:
                // Submission needs at least one ticked goods; otherwise an alert asks the user to
                // choose a store to settle.
                if (!Util.isEmpty(shopBeanMap) && shopBeanMap.size() > 0) {
                    Intent it = new Intent(getActivity(), CartOrderInfoUI.class);
                    it.putExtra("sumMoney", sumMoney);
                    it.putExtra("sumDbMoney", sumDbMoney);
                    // Key and value are both the sc_id, so this map only removes duplicate stores.
                    // For example, ticked cart lines c1 and c2 in store A and c3 in store B yield
                    // sc_list [{sc_id:A, goodsid:[c1,c2]}, {sc_id:B, goodsid:[c3]}]. The goodsid
                    // array carries cart ids, not goods ids.
                    HashMap<String, String> scidMap = new HashMap<>();
                    for (Map.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                        scidMap.put(entry.getValue().scid, entry.getValue().scid);
                    }
                    JSONArray scidList = new JSONArray();
                    JSONObject scList = null;
                    for (Map.Entry entry : scidMap.entrySet()) {
                        scList = new JSONObject();
                        try {
                            scList.put("sc_id", entry.getKey());
                            JSONArray cartList = new JSONArray();
                            // For each store the whole selection is scanned again, collecting the
                            // cart id of every bean whose scid matches.
                            for (Map.Entry<String, SelectShopBean> entry1 : shopBeanMap.entrySet()) {
                                if (((String) entry.getKey()).equals(entry1.getValue().scid)) {
                                    cartList.put(entry1.getValue().cartId);
                                }
                            }
                            scList.put("goodsid", cartList);
                            scidList.put(scList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The grouped list travels as a JSON string extra. The two totals travel as
                    // Double extras, taken from the last updBuyInfo call.
                    it.putExtra("sc_list", scidList.toString());
                    startActivity(it);
                } else {
                    alert("请选择结算店铺");
                }
                break;
        }
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject httpParams = new JSONObject();
        try {
            // Without a stored user, no user_id is put into the request and the app is routed to
            // the main screen path; the parameter object is still returned.
            if (user != null) {
                httpParams.put("user_id", user.getUserid());
            } else {
                ARouter.getInstance().build("/main/MainUI").navigation();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpParams;
    }

    @Override
    protected int setHttpPort() {
        return 3030;
    }

    @Override
    protected List<CartGoods> handleHttpData(JSONObject response) {
        // Rows are built only when both the outer result and the inner data code equal 1. Any
        // other result returns an empty list without touching the selection maps. A code other
        // than 1, or an empty goodsCart, clears every selection through
        // synchronousLocalCacheBuyInfo.
        List<CartGoods> data = new ArrayList<>();
        if (1 == response.optInt("result")) {
            JSONObject responseData = response.optJSONObject("data");
            if (1 == responseData.optInt("code")) {
                JSONArray list = responseData.optJSONArray("goodsCart");
                if (list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject store = list.optJSONObject(i);
                        CartGoods goods;
                        // A store whose goods array is empty adds no rows, so its header never
                        // appears. Rows are appended store by store, which keeps each store's
                        // goods contiguous, as the interval logic in bindItemData expects.
                        if (store.optJSONArray("goods").length() > 0) {
                            for (int j = 0; j < store.optJSONArray("goods").length(); j++) {
                                JSONObject good = store.optJSONArray("goods").optJSONObject(j);
                                goods = new CartGoods();
                                goods.setCartId(good.optString("id"));
                                goods.setGoodsAttrIds(good.optString("property"));
                                goods.setGoodsAttrNames(good.optString("spec_info"));
                                goods.setGoodsIcon(good.optString("icon"));
                                goods.setGoodsId(good.optString("goods_id"));
                                goods.setGoodsName(good.optString("goods_name"));
                                goods.setGoodsNumber(good.optLong("count"));
                                goods.setGoodsPrice(good.optDouble("price"));
                                goods.setGoodsState(good.optInt("goods_status"));
                                // Stock, store price and cart state are not taken from the
                                // response; they are fixed at zero for every row.
                                goods.setGoodsStock(0L);
                                goods.setStorePrice(0.0);
                                goods.setCartGoodsState(0);
                                goods.setCreateTime(good.optLong("addTime"));
                                goods.setUserId(user.getUserid());
                                goods.setGoodsUseIntegralSet(good.optInt("use_integral_set"));
                                goods.setGoodsUseIntegralValue(good.optLong("use_integral_value"));
                                goods.setGoodsBuyType(good.optInt("goodArea"));
                                goods.setdBi(good.optDouble("gift_d_coins"));
                                // Any buy type other than 2 is labelled as points (积分), including
                                // a missing goodArea, which optInt reads as 0. Only 2 is labelled
                                // as red packet (红包).
                                if (goods.getGoodsBuyType() != 2) {
                                    goods.setGoodsBuyTypeStr("积分");
                                } else {
                                    goods.setGoodsBuyTypeStr("红包");
                                }
                                // The enclosing store's fields are copied onto every goods row,
                                // which is how later code finds a row's store.
                                goods.setStoreID(store.optString("store_id"));
                                goods.setStoreSCID(store.optString("sc_id"));
                                goods.setStoreName(store.optString("store_name"));
                                goods.setStoreUpdateTime(store.optLong("store_updtime"));
                                goods.setStoreTtotalPrice(store.optDouble("total_price"));
                                goods.setStoreNumber(store.optLong("count"));
                                data.add(goods);
                            }
                        }
                    }
                    // 同步本地缓存数据
                    synchronousLocalCacheBuyInfo(data);
                } else {
                    // 同步本地缓存数据
                    synchronousLocalCacheBuyInfo(data);
                }
            } else {
                // 同步本地缓存数据
                synchronousLocalCacheBuyInfo(data);
            }
        }
        // The totals footer is hidden whenever there are no rows, whether because the cart is
        // empty or because the request did not succeed.
        if (data.size() > 0) {
            sumInfo.setVisibility(View.VISIBLE);
        } else {
            sumInfo.setVisibility(View.GONE);
        }
        dismissLoding();
        return data;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, final int position, final CartGoods model) {
        holder.setText(R.id.storeName, model.getStoreName());
        BaseImage.getInstance().load(model.getGoodsIcon(), (SimpleDraweeView) holder.getView(R.id.icon));
        holder.setText(R.id.name, model.getGoodsName());
        holder.setText(R.id.attrs, model.getGoodsAttrNames());
        // The price is first set unformatted. The switch reformats it with Util.doubleFormat for
        // integral-set values 0, 1 and 2, and any other value keeps the unformatted text.
        holder.setText(R.id.numbers, "" + model.getGoodsNumber());
        holder.setText(R.id.price, "¥" + model.getGoodsPrice());
        switch (model.getGoodsUseIntegralSet()) {
            case 0:
                holder.setText(R.id.price, "¥" + Util.doubleFormat(model.getGoodsPrice()));
                break;
            case 1:
                holder.setText(R.id.price, "¥" + Util.doubleFormat(model.getGoodsPrice()));
                break;
            case 2:
                holder.setText(R.id.price, "¥" + Util.doubleFormat(model.getGoodsPrice()));
                break;
        }
        // The spacing view above a row is shown for the first row and whenever the previous row
        // has a different store id, so it marks the start of each store group. For example, rows
        // of stores A, A, B show it at positions 0 and 2.
        CartGoods goodsPo = null;
        if (position > 0) {
            goodsPo = getAdapter().getDatas().get(position - 1);
        }
        if (goodsPo == null || !model.getStoreID().equals(goodsPo.getStoreID())) {
            holder.getView(R.id.interval).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.interval).setVisibility(View.GONE);
        }
        // Radio images follow map membership on every bind, so toggling a selection only has to
        // change the maps and call notifyDataSetChanged. The Boolean tag mirrors the same checked
        // state.
        if (storeBeanMap.get(model.getStoreSCID()) == null) {
            holder.getImageView(R.id.storeRadio).setImageResource(R.mipmap.base_radio_up);
            holder.getView(R.id.storeRadio).setTag(false);
        } else {
            holder.getImageView(R.id.storeRadio).setImageResource(R.mipmap.base_radio_down);
            holder.getView(R.id.storeRadio).setTag(true);
        }
        if (shopBeanMap.get(model.getGoodsId()) == null) {
            holder.getImageView(R.id.shopRadio).setImageResource(R.mipmap.base_radio_up);
            holder.getView(R.id.shopRadio).setTag(false);
        } else {
            holder.getImageView(R.id.shopRadio).setImageResource(R.mipmap.base_radio_down);
            holder.getView(R.id.shopRadio).setTag(true);
        }
        // The reimbursable amount is shown only when the row's dBi is positive, and is cleared
        // otherwise because holders are recycled between rows.
        if (model.getdBi() > 0) {
            holder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            holder.setText(R.id.dbMoney, "(可报销" + Util.doubleFormat(model.getdBi()) + ")");
        } else {
            holder.getView(R.id.dbMoney).setVisibility(View.GONE);
            holder.setText(R.id.dbMoney, "");
        }
        // Both quantity buttons carry the row's count TextView as a tag, so the network callbacks
        // can rewrite the number directly without rebinding the row.
        holder.getView(R.id.numberReduce).setTag(R.id.tag_goods_numbers, holder.getTextView(R.id.numbers));
        holder.getView(R.id.numberPlus).setTag(R.id.tag_goods_numbers, holder.getTextView(R.id.numbers));
        // New listeners are attached on every bind so each one captures the CartGoods now shown by
        // this recycled holder.
        holder.getView(R.id.storeInfo).setOnClickListener(new StoreInfoClick(model));
        holder.getView(R.id.goodsInfo).setOnClickListener(new ShopInfoClick(model));
        holder.getView(R.id.shopRadio).setOnClickListener(new ShopRadioClick(model, position));
        holder.getView(R.id.numberReduce).setOnClickListener(new ShopNumberReduceClick(model));
        holder.getView(R.id.numberPlus).setOnClickListener(new ShopNumberPlusClick(model));
        holder.getView(R.id.goodsInfo).setOnLongClickListener(new ShopInfoLongClick(model));
        holder.getView(R.id.storeRadio).setOnClickListener(new StoreRadioClick(model));
    }


    /**
     * 同步本地缓存的购买信息
     */
    public void synchronousLocalCacheBuyInfo(List<CartGoods> data) {
        // Stale selections are collected first and removed afterwards, because removing from
        // shopBeanMap while iterating its entry set would throw ConcurrentModificationException. A
        // bean is stale when its goods id matches no row in data, and its store flag is cleared
        // too. For example, with g1 and g2 ticked in store A and a reload returning only g1, g2 is
        // dropped and store A is unticked while g1 stays ticked.
        List<SelectShopBean> removeData = new ArrayList<>();
        for (Map.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
            SelectShopBean bean = entry.getValue();
            boolean b = false;
            for (CartGoods good : data) {
                if (bean.goodsid.equals(good.getGoodsId())) {
                    b = true;
                }
            }
            if (!b) {
                removeData.add(bean);
            }
        }
        for (SelectShopBean bean : removeData) {
            shopBeanMap.remove(bean.goodsid);
            storeBeanMap.remove(bean.scid);
        }
        updBuyInfo();
    }

    /**
     * 更新购物信息
     */
    public void updBuyInfo() {
        // Totals are rebuilt from scratch on each call, from the bean snapshots rather than the
        // list rows. Example: g1 at 12.5 × 2 with db 1.0, plus g2 at 3.0 × 1 with db 0, gives
        // sumMoney 28.0, sumDbMoney 2.0 and sumNumber 3, shown as the formatted total and "(3)".
        if (shopBeanMap != null) {
            sumNumber = 0;
            sumMoney = 0.0;
            sumDbMoney = 0.0;
            for (Map.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                SelectShopBean bean = entry.getValue();
                sumNumber += bean.number;
                sumDbMoney += bean.db * bean.number;
                sumMoney += bean.price * bean.number;
            }
        }
        comitLeftText.setText("合计:¥" + Util.doubleFormat(sumMoney));
        // The reimbursable text is filled only when the total is positive, and emptied otherwise.
        if (sumDbMoney <= 0) {
            comitLeftDb.setVisibility(View.GONE);
            comitLeftDb.setText("");
        } else {
            comitLeftDb.setVisibility(View.GONE);
            comitLeftDb.setText("合计可报销:¥" + Util.doubleFormat(sumDbMoney));
        }
        comitRightText.setText("(" + sumNumber + ")");
    }

    /**
     * Runs each time the fragment starts, so the cart is reloaded after returning from other
     * screens. If the user was missing at creation it is queried again, and no request is made
     * while it is still null. The host activity must be MainUI because of the cast below.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (user == null) {
            user = new Select().from(User.class).executeSingle();
            if (user != null) {
                onRefresh();
            }
        } else {
            onRefresh();
        }
        ((MainUI) getActivity()).showGuide();
    }

    /***
     * 店铺信息
     */
    public class StoreInfoClick implements View.OnClickListener {
        CartGoods model = null;

        public StoreInfoClick(CartGoods model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // Opens the store list screen for this row's store id, passing a fixed httpPort extra
            // alongside it.
            Intent it = new Intent(getActivity(), StoreListRUI.class);
            it.putExtra("storeId", model.getStoreID());
            it.putExtra("httpPort", 3005);
            startActivity(it);
        }
    }

    /**
     * 商品信息
     */
    public class ShopInfoClick implements View.OnClickListener {
        CartGoods model = null;

        public ShopInfoClick(CartGoods model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // Opens the goods detail screen with the goods id, not the cart id.
            Intent it = new Intent(getActivity(), StoreGoodsInfoUI.class);
            it.putExtra("id", model.getGoodsId());
            startActivity(it);
        }
    }

    /**
     * Toggles one goods. Ticking stores a snapshot of the row in shopBeanMap, then ticks the store
     * if every row of that store is now ticked. Unticking removes the goods and also unticks its
     * store.
     */
    public class ShopRadioClick implements View.OnClickListener {
        CartGoods model = null;
        int position = 0;

        public ShopRadioClick(CartGoods model, int position) {
            super();
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (shopBeanMap.get(model.getGoodsId()) == null) {
                SelectShopBean bean = new SelectShopBean();
                bean.number = (int) model.getGoodsNumber();
                bean.price = model.getGoodsPrice();
                bean.goodsid = model.getGoodsId();
                bean.cartId = model.getCartId();
                bean.scid = model.getStoreSCID();
                bean.db = model.getdBi();
                shopBeanMap.put(model.getGoodsId(), bean);
                // the store counts as selected once every goods of it is selected
                boolean b = true;
                // b is reset to false for each row of the same store and set back only if that
                // row's goods id is in shopBeanMap. The first unticked row breaks out with b
                // false. With rows g1 and g2 in store A and g1 already ticked, ticking g2 finds
                // both and marks A.
                for (CartGoods goods : getAdapter().getDatas()) {
                    if (model.getStoreSCID().equals(goods.getStoreSCID())) {
                        b = false;
                        for (Map.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                            if (goods.getGoodsId().equals(entry.getKey())) {
                                b = true;
                                break;
                            }
                        }
                        if (!b) {
                            break;
                        }
                    }
                }
                if (b) {
                    SelectStoreBean bean1 = new SelectStoreBean();
                    bean.scid = model.getStoreSCID();
                    storeBeanMap.put(model.getStoreSCID(), bean1);
                }
            } else {
                shopBeanMap.remove(model.getGoodsId());
                storeBeanMap.remove(model.getStoreSCID());
            }
            // The whole list is redrawn because the store radio on other rows of the same store
            // may have changed.
            getAdapter().notifyDataSetChanged();
            updBuyInfo();
        }
    }

    /**
     * Decrements the quantity through the server. Nothing is sent when the row's count is 1 or
     * less; removal goes through the long-press delete.
     */
    public class ShopNumberReduceClick implements View.OnClickListener {
        CartGoods model = null;

        public ShopNumberReduceClick(CartGoods model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(final View view) {
            if (model.getGoodsNumber() > 1) {
                JSONObject httpParams = new JSONObject();
                try {
                    // The request carries the new absolute count, not a delta. Local state changes
                    // only after the server answers with code 1.
                    httpParams.put("count", model.getGoodsNumber() - 1);
                    httpParams.put("goodsCartId", model.getCartId());
                    httpParams.put("storeCartId", model.getStoreSCID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseHttp.getInstance().write(getActivity(), 4019, httpParams, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response.optInt("result") > 0) {
                            JSONObject data = response.optJSONObject("data");
                            if (1 == data.optInt("code")) {
                                ((MainUI) getActivity()).updBadges();
                                // When the goods is ticked, the bean's number is decremented and
                                // copied to the row so the totals and the displayed count stay
                                // equal; otherwise only the row changes.
                                SelectShopBean bean = shopBeanMap.get(model.getGoodsId());
                                if (bean != null) {
                                    bean.number--;
                                    model.setGoodsNumber(bean.number);
                                } else {
                                    model.setGoodsNumber(model.getGoodsNumber() - 1);
                                }
                                ((TextView) view.getTag(R.id.tag_goods_numbers)).setText("" + model.getGoodsNumber());
                                updBuyInfo();
                                // The store total returned by the server is stored on the row,
                                // after the footer has already been recomputed from the beans.
                                model.setStoreTtotalPrice(data.optDouble("totalPrice"));
                            } else {
                                alert(data.optString("msg"));
                            }
                        } else {
                            alert(response.optString("msg"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Increments the quantity through the server with the same request shape as the reduce button.
     * No upper bound is checked here; any refusal comes back as a message that is shown in an
     * alert.
     */
    public class ShopNumberPlusClick implements View.OnClickListener {
        CartGoods model = null;

        public ShopNumberPlusClick(CartGoods model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(final View view) {
            JSONObject httpParams = new JSONObject();
            try {
                httpParams.put("count", model.getGoodsNumber() + 1);
                httpParams.put("goodsCartId", model.getCartId());
                httpParams.put("storeCartId", model.getStoreSCID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(getActivity(), 4019, httpParams, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response.optInt("result") > 0) {
                        JSONObject data = response.optJSONObject("data");
                        if (1 == data.optInt("code")) {
                            ((MainUI) getActivity()).updBadges();
                            SelectShopBean bean = shopBeanMap.get(model.getGoodsId());
                            if (bean != null) {
                                // Same bookkeeping as the reduce case: the bean, if present, is
                                // the source of the new count so both stay in step.
                                bean.number++;
                                model.setGoodsNumber(bean.number);
                            } else {
                                model.setGoodsNumber(model.getGoodsNumber() + 1);
                            }
                            ((TextView) view.getTag(R.id.tag_goods_numbers)).setText("" + model.getGoodsNumber());
                            updBuyInfo();
                            model.setStoreTtotalPrice(data.optDouble("totalPrice"));
                        } else {
                            alert(data.optString("msg"));
                        }
                    } else {
                        alert(response.optString("msg"));
                    }
                }
            });
        }
    }

    /**
     * Long-pressing a goods asks for confirmation, then deletes that cart line on the server.
     */
    public class ShopInfoLongClick implements View.OnLongClickListener {
        CartGoods model = null;

        public ShopInfoLongClick(CartGoods model) {
            super();
            this.model = model;
        }

        @Override
        public boolean onLongClick(View view) {
            new XDialog2Button(getActivity()).setMsg("确定要删除吗？").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                @Override
                public void confirm() {
                    JSONObject httpParams = new JSONObject();
                    try {
                        httpParams.put("deleteType", 2);
                        httpParams.put("goodsCartId", model.getCartId());
                        httpParams.put("storeCartId", model.getStoreSCID());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BaseHttp.getInstance().write(getActivity(), 4020, httpParams, new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response.optInt("result") > 0) {
                                JSONObject data = response.optJSONObject("data");
                                if (1 == data.optInt("code")) {
                                    ((MainUI) getActivity()).updBadges();
                                    // After a successful delete, the goods and its store flag are
                                    // dropped from the selection and the whole list is reloaded.
                                    // handleHttpData then prunes any other stale selections.
                                    storeBeanMap.remove(model.getStoreSCID());
                                    shopBeanMap.remove(model.getGoodsId());
                                    onRefresh();
                                } else {
                                    alert(data.optString("msg"));
                                }
                            } else {
                                alert(response.optString("msg"));
                            }
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            }).show();
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Toggles a whole store. Unticking removes the store flag and every ticked goods whose scid
     * matches. Ticking adds the flag and a fresh snapshot for every row of the store, replacing
     * any bean a goods already had.
     */
    public class StoreRadioClick implements View.OnClickListener {
        CartGoods model = null;

        public StoreRadioClick(CartGoods model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            if (storeBeanMap.get(model.getStoreSCID()) != null) {
                storeBeanMap.remove(model.getStoreSCID());
                // Keys are gathered first and removed after the loop, to avoid modifying
                // shopBeanMap while iterating it.
                List<String> removeKey = new ArrayList<>();
                for (Map.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                    SelectShopBean bean = entry.getValue();
                    if (bean.scid.equals(model.getStoreSCID())) {
                        removeKey.add(bean.goodsid);
                    }
                }
                for (String key : removeKey) {
                    shopBeanMap.remove(key);
                }
            } else {
                SelectStoreBean bean = new SelectStoreBean();
                bean.scid = model.getStoreSCID();
                storeBeanMap.put(model.getStoreSCID(), bean);
                // Rows are matched on sc_id, the same key storeBeanMap uses.
                for (CartGoods goods : getAdapter().getDatas()) {
                    if (goods.getStoreSCID().equals(model.getStoreSCID())) {
                        SelectShopBean shopBean = new SelectShopBean();
                        shopBean.number = (int) goods.getGoodsNumber();
                        shopBean.price = goods.getGoodsPrice();
                        shopBean.goodsid = goods.getGoodsId();
                        shopBean.cartId = goods.getCartId();
                        shopBean.scid = goods.getStoreSCID();
                        shopBean.db = goods.getdBi();
                        shopBeanMap.put(goods.getGoodsId(), shopBean);
                    }
                }
            }
            // Redraws all rows so both store and goods radios reflect the new maps, then refreshes
            // the footer totals.
            getAdapter().notifyDataSetChanged();
            updBuyInfo();
        }
    }
}
