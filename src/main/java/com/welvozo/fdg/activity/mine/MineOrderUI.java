/*
 * Order list with five status tabs. orderStatus holds the chosen status and drives both the
 * highlighted tab and request 3064. Each load replaces the adapter's data with the orderList from
 * the reply. A failure shows the framework's retry view, whose callback calls loadOrders again.
 * Rows list each order's goods; for status 40 a button opens StoreCommentUI with the goods' names,
 * icons and ids.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.ItemDecoration.MineOrderRFMItemDecoration;
import com.welvozo.fdg.activity.store.StoreCommentUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：order_status 选中分栏(0全部 10待付款 20待发货 30待收货 40待评价)，待评价的订单可去评价
 */
public class MineOrderUI extends BaseUI implements View.OnClickListener {

    /**
     * Injected by the framework's SelectTable annotation; its user id goes into every request.
     */
    @SelectTable(table = User.class)
    private User user;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.noOrder)
    private TextView noOrder;

    /**
     * Parallel to tabStatus: tabIds[i] shows status tabStatus[i], so both arrays must keep the
     * same length and order.
     */
    private final int[] tabIds = {R.id.tabAll, R.id.tabNotPay, R.id.tabPay, R.id.tabReceived, R.id.tabWaitAssess};
    private final int[] tabStatus = {0, 10, 20, 30, 40};
    private int orderStatus;
    private OrderAdapter adapter;

    @Override
    protected void onCreateBase() {
        // The launcher picks the opening tab. A value not in tabStatus leaves every tab grey but
        // is still sent to the server.
        orderStatus = getIntent().getIntExtra("order_status", 0);
        setContentView(R.layout.ui_mine_order);
        getTitleView().setContent("我的订单");
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MineOrderRFMItemDecoration(this));
        adapter = new OrderAdapter(this, new ArrayList<JSONObject>());
        recyclerView.setAdapter(adapter);
        selectTab();
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        // At most one index matches, since the ids differ. A click on a view not in tabIds keeps
        // the old status and just reloads.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                orderStatus = tabStatus[i];
            }
        }
        selectTab();
        loadOrders();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 评价后返回，刷新列表
        loadOrders();
    }

    private void selectTab() {
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(Color.parseColor(tabStatus[i] == orderStatus ? "#e74c3c" : "#666666"));
        }
    }

    @Override
    protected void showLodingFailCallMethod() {
        // Retry from the load-failure view reloads the current tab.
        loadOrders();
    }

    public void loadOrders() {
        showLoding();
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserid());
            json.put("order_status", orderStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3064, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both result and data code must be 1. optInt accepts either a number or the
                // string "1".
                if (1 == response.optInt("result") && 1 == response.optJSONObject("data").optInt("code")) {
                    JSONArray array = response.optJSONObject("data").optJSONArray("orderList");
                    List<JSONObject> list = new ArrayList<>();
                    // A missing orderList gives an empty list, which shows the noOrder text.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(array.optJSONObject(i));
                    }
                    adapter.setDatas(list);
                    noOrder.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    dismissLoding();
                } else {
                    showLodingFailCall();
                }
            }

            @Override
            public void onFail() {
                showLodingFailCall();
            }
        });
    }

    /**
     * Any status not listed, including 0, shows as completed.
     */
    private static String statusName(int status) {
        switch (status) {
            case 10:
                return "待付款";
            case 20:
                return "待发货";
            case 30:
                return "待收货";
            case 40:
                return "待评价";
            default:
                return "已完成";
        }
    }

    /**
     * 订单行：行类型 2，间距由 MineOrderRFMItemDecoration 设置
     */
    class OrderAdapter extends AbsRecyclerAdapter<JSONObject> {

        OrderAdapter(Context context, List<JSONObject> datas) {
            super(context, datas);
        }

        @Override
        public int getItemViewType(int position) {
            return 2;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_rv_mine_order;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, final JSONObject item) {
            holder.setText(R.id.storeName, item.optString("store_name"));
            holder.setText(R.id.orderStatus, statusName(item.optInt("order_status")));
            holder.setText(R.id.totalPrice, "合计:¥" + Util.doubleFormat(item.optString("totalPrice")));
            final JSONArray goods = item.optJSONArray("goods");
            LinearLayout goodsList = holder.getView(R.id.goodsList);
            // Holders are reused, so goods rows from the previous binding are cleared before this
            // order's are added.
            goodsList.removeAllViews();
            // A null goods array shows no goods rows.
            for (int i = 0; goods != null && i < goods.length(); i++) {
                JSONObject g = goods.optJSONObject(i);
                View row = LayoutInflater.from(mContext).inflate(R.layout.item_order_goods, goodsList, false);
                BaseImage.getInstance().load(g.optString("icon"), (SimpleDraweeView) row.findViewById(R.id.icon));
                ((TextView) row.findViewById(R.id.goodsName)).setText(g.optString("goods_name"));
                ((TextView) row.findViewById(R.id.goodsAttrs)).setText(g.optString("spec_info"));
                ((TextView) row.findViewById(R.id.goodsPrice)).setText("¥" + Util.doubleFormat(g.optString("price")));
                ((TextView) row.findViewById(R.id.goodsCount)).setText("x" + g.optInt("count"));
                goodsList.addView(row);
            }
            // 待评价：去评价
            View comment = holder.getView(R.id.comment);
            // The listener is set on every row, but the button is visible only for status 40.
            comment.setVisibility(40 == item.optInt("order_status") ? View.VISIBLE : View.GONE);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> names = new ArrayList<>(), icons = new ArrayList<>(), ids = new ArrayList<>();
                    // The three lists are filled in the same order, so index i in each refers to
                    // the same goods item.
                    for (int i = 0; i < goods.length(); i++) {
                        names.add(goods.optJSONObject(i).optString("goods_name"));
                        icons.add(goods.optJSONObject(i).optString("icon"));
                        ids.add(goods.optJSONObject(i).optString("goods_id"));
                    }
                    Intent intent = new Intent(MineOrderUI.this, StoreCommentUI.class);
                    intent.putExtra("orderId", item.optString("order_id"));
                    intent.putStringArrayListExtra("goodsNames", names);
                    intent.putStringArrayListExtra("goodsIcons", icons);
                    intent.putStringArrayListExtra("goodsIds", ids);
                    startActivity(intent);
                }
            });
        }
    }
}
