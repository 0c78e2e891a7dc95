/*
 * Confirms a cart order before payment, taking the goods totals and a sc_list value from the
 * starting Intent. It runs two requests in parallel: the default address (3031) and per-store
 * delivery info (3060). dismissLodingFlag closes the loading layer only after both succeed, and
 * any failure shows the retry state, which reruns both. The address picker and the per-store
 * delivery and invoice pickers report back through onActivityResult, which edits the StoreList
 * objects held by the adapter. payment checks these choices, creates the order with request 4011
 * and opens PaymentUI.
 */
package com.welvozo.fdg.activity.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xrecyclerview.AutoLinearLayoutManager;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.cart.adapter.CartOrderInfoAdapter;
import com.welvozo.fdg.activity.comn.gsonBean.CartInfoGsonBean;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.activity.store.StoreAddressManageLUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认UI
 *
 */
public class CartOrderInfoUI extends BaseUI implements View.OnClickListener {


    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.sumMoney)
    private TextView sumMoney;

    @ViewInject(R.id.sumDbMoney)
    private TextView sumDbMoney;

    @ViewInject(R.id.confirm)
    private Button confirm;

    @SelectTable(table = User.class)
    private User user;

    CartOrderInfoAdapter adapter;

    /**
     * Goods totals from the caller, defaulting to 0; shipping is not included and is added by
     * updSumMoney.
     */
    private double sumMoneyValue = 0;
    private double sumMoneyDbValue = 0;

    /**
     * Stays empty until the default-address reply or the address picker supplies an id; payment
     * refuses to continue while it is empty.
     */
    private String addressId;


    /**
     * 记录默认地址与配送信息两个请求是否已加载完成
     */
    private int[] dismissLodingFlag = new int[]{0, 0};


    /**
     * Retry handler for the loading-failure state: it reshows loading and reruns both requests,
     * and dismissLodingFlag is not reset here.
     */
    @Override
    protected void showLodingFailCallMethod() {
        showLoding();
        httpDefaultAddress();
        httpExpressInfo();
    }

    @Override
    protected void onCreateBase() {
        sumMoneyValue = getIntent().getDoubleExtra("sumMoney", 0);
        sumMoneyDbValue = getIntent().getDoubleExtra("sumDbMoney", 0);
        setContentView(R.layout.ui_cart_order_info);
        showLoding();
        getTitleView().setContent("确认订单");
        // Either branch leaves the reimbursable label hidden; only its text differs: the formatted
        // amount, or 0.00 when nothing is reimbursable.
        if (sumMoneyDbValue > 0) {
            sumDbMoney.setVisibility(View.GONE);
            sumDbMoney.setText("合计可报销:¥" + Util.doubleFormat(sumMoneyDbValue));
        } else {
            sumDbMoney.setVisibility(View.GONE);
            sumDbMoney.setText("合计可报销:¥0.00");
        }

        findViewById(R.id.address).setOnClickListener(this);

        // The adapter is attached later, once request 3060 has answered.
        recyclerview.setLayoutManager(new AutoLinearLayoutManager(this));

        confirm.setOnClickListener(this);

        httpDefaultAddress();
        httpExpressInfo();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.address:
                // Request code 1; the reply is read by resultCode in onActivityResult, not by
                // request code.
                startActivityForResult(new Intent(this, StoreAddressManageLUI.class), 1);
                break;

            case R.id.confirm:
                payment();
                break;
        }
    }

    /**
     * 刷新总价格
     */
    public void updSumMoney() {
        // Adds each store's expressValue to the goods total. For example, goods worth 100 and two
        // stores with shipping 8 and 0 show a total of 108. It reads adapter.getDatas(), so it can
        // run only after httpExpressInfo has created the adapter.
        double sum = 0;
        for (CartInfoGsonBean.Data.StoreList store : adapter.getDatas()) {
            sum += store.expressValue;
        }
        sumMoney.setText("合计:¥" + Util.doubleFormat(sumMoneyValue + sum));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 carries a chosen address, 2 a delivery method and 3 an invoice choice for
        // the store at position. A missing position defaults to 0.
        switch (resultCode) {
            // 收货地址更新
            case 1:
                findViewById(R.id.noAddress).setVisibility(View.GONE);
                findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
                ((TextView) findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
                ((TextView) findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
                addressId = data.getStringExtra("id");
                break;
            case 2:
                // Edits the same StoreList object the adapter holds, so the redraw and a later
                // payment both see the new values.
                CartInfoGsonBean.Data.StoreList store = adapter.getDatas().get(data.getIntExtra("position", 0));
                store.expressName = data.getStringExtra("expressName");
                store.expressKey = data.getStringExtra("expressKey");
                store.expressValue = data.getDoubleExtra("expressValue", 0);
                adapter.notifyDataSetChanged();
                // 更新总价
                this.updSumMoney();
                break;
            case 3:
                CartInfoGsonBean.Data.StoreList store2 = adapter.getDatas().get(data.getIntExtra("position", 0));
                store2.invoiceValue = data.getIntExtra("invoiceValue", 0);
                store2.invoiceUnitName = data.getStringExtra("invoiceUnitName");
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 查询默认地址情况
     */
    public void httpDefaultAddress() {
        // Data code 1 fills the address views and addressId. Code 2 counts as done but leaves the
        // no-address view and an empty addressId. Any other code, result or a failed call shows
        // the retry state.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3031, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        JSONObject model = data.optJSONObject("model");
                        findViewById(R.id.noAddress).setVisibility(View.GONE);
                        findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.addressInfo)).setText(model.optString("area") + " " + model.optString("area_info"));
                        ((TextView) findViewById(R.id.addressName)).setText(model.optString("trueName"));
                        ((TextView) findViewById(R.id.addressPhone)).setText(model.optString("mobile"));
                        addressId = model.optString("id");
                        dismissLoding(0);
                    } else if (2 == data.optInt("code")) {
                        dismissLoding(0);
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
    }

    public void httpExpressInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("sc_list", getIntent().getStringExtra("sc_list"));
            json.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3060, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The whole reply is parsed with Gson into CartInfoGsonBean rather than read field
                // by field.
                CartInfoGsonBean cartInfoGsonBean = new Gson().fromJson(jsonObject.toString(), CartInfoGsonBean.class);
                if (1 == cartInfoGsonBean.result) {
                    if (1 == cartInfoGsonBean.data.code) {
                        for (CartInfoGsonBean.Data.StoreList store : cartInfoGsonBean.data.storeList) {
                            // A store with isPackageMail "yes" is preset to express delivery with
                            // its express_trans_fee; for example, a fee of 6 gives expressValue 6.
                            // Every other store is marked free shipping with value 0.
                            if ("yes".equals(store.isPackageMail)) {
                                store.expressKey = "express_trans_fee";
                                store.expressName = "快递";
                                store.expressValue = store.express_trans_fee;
                            } else {
                                store.expressKey = "";
                                store.expressName = "包邮";
                                store.expressValue = 0d;
                            }
                        }
                        // The adapter must exist before updSumMoney runs, because the total is
                        // summed over adapter.getDatas().
                        adapter = new CartOrderInfoAdapter(CartOrderInfoUI.this, cartInfoGsonBean.data.storeList);
                        CartOrderInfoUI.this.updSumMoney();
                        recyclerview.setAdapter(adapter);
                        dismissLoding(1);
                    } else {
                        alert(cartInfoGsonBean.data.msg);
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


    }

    /**
     * 标记一个请求已完成，两个请求都完成后关闭加载图层
     *
     * @param i 请求序号
     */
    public void dismissLoding(int i) {
        // Index 0 is the address request and 1 the delivery request. For example, the address
        // answers first and gives [1,0], so loading stays; the delivery reply then gives [1,1] and
        // the layer is dismissed.
        dismissLodingFlag[i] = 1;
        if (dismissLodingFlag[0] == 1 && dismissLodingFlag[1] == 1) {
            dismissLoding();
        }
    }

    /**
     * Checks the address first, then each store in list order. The first failing store shows an
     * alert and aborts, so no request is sent.
     */
    public void payment() {
        if (Util.isEmpty(this.addressId)) {
            alert("请选择收货地址");
            return;
        }
        JSONArray scList = new JSONArray();
        for (CartInfoGsonBean.Data.StoreList storeL : adapter.getDatas()) {
            JSONObject store = new JSONObject();
            // 物流方式处理
            String transport = "";
            // A store marked "yes" needs a non-empty expressKey and sends its chosen expressName
            // as transport; every other store sends the express label.
            if ("yes".equals(storeL.isPackageMail)) {
                if (Util.isEmpty(storeL.expressKey)) {
                    alert("请选择'" + storeL.storeCart.store_name + "'的配送方式");
                    return;
                }
                transport = storeL.expressName;
            } else {
                transport = "快递";
            }

            // 发票信息处理
            if (storeL.invoiceValue == 1 && Util.isEmpty(storeL.invoiceUnitName)) {
                alert("请填写'" + storeL.storeCart.store_name + "'发票单位名称");
                return;
            }

            // Each store becomes one object with transport, invoice type and name, shipping price,
            // buyer message, its cart id and a goodsid array of the goods cart ids.
            try {
                store.put("transport", transport);
                store.put("invoiceType", storeL.invoiceValue);
                store.put("invoic", storeL.invoiceUnitName.trim());
                store.put("ship_price", storeL.expressValue);
                store.put("msg", storeL.msg.trim());
                store.put("sc_id", storeL.storeCart.id);
                // 商品列表
                JSONArray gooArray = new JSONArray();
                for (int i = 0; i < storeL.goodsCart.size(); i++) {
                    gooArray.put(storeL.goodsCart.get(i).id);
                }
                store.put("goodsid", gooArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            scList.put(store);
        }

        JSONObject data = new JSONObject();
        try {
            data.put("addr_id", addressId);
            data.put("user_id", user.getUserid());
            // The store list is sent as the string form of the JSON array, not as a nested array.
            data.put("sc_list", scList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On data code 1 it opens PaymentUI with the returned order id, the total price string and
        // payment port 4021, and this screen stays open underneath. Other outcomes only show an
        // alert.
        BaseHttp.getInstance().write(this, 4011, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        Intent intent = new Intent(CartOrderInfoUI.this, PaymentUI.class);
                        intent.putExtra("orderId", data.optString("order_id"));
                        intent.putExtra("money", data.optString("totalPrice"));
                        intent.putExtra("httpPort", 4021);
                        startActivity(intent);
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("订单生成失败");
                }
            }

            @Override
            public void onFail() {
                alert("订单生成失败");
            }
        });
    }
}
