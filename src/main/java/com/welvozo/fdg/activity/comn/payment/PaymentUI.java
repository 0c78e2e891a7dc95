/*
 * Checkout screen that loads the payment methods offered to the current user, shows them, and
 * submits the chosen one for the order named in the extras. onCreateBase parses the "money" extra,
 * wires the five method rows and the confirm button, then calls httpPayMode (request 3061).
 * httpPayMode reveals each row whose "mark" matches a known method and may preselect a recommended
 * one. Tapping a row resets every radio and sets payType. Confirm asks for a second confirmation
 * and calls httpPay, which branches on payType: wxpay hands a PayReq to the WeChat SDK, alipay
 * opens the returned URL in a web view, and the other three marks go straight to the success
 * screen.
 */
package com.welvozo.fdg.activity.comn.payment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 * <p>
 * 传递数据消息
 * money  String
 * orderId String
 */

public class PaymentUI extends BaseUI implements View.OnClickListener {

    /**
     * Each method has a row with an icon, name, recommend badge and radio; httpPayMode makes a row
     * visible only when the server lists its mark.
     */
    @ViewInject(R.id.balance)
    private FrameLayout balance;
    @ViewInject(R.id.balanceIcon)
    private ImageView balanceIcon;
    @ViewInject(R.id.balanceName)
    private TextView balanceName;
    @ViewInject(R.id.balanceRecommend)
    private ImageView balanceRecommend;
    @ViewInject(R.id.balanceRadio)
    private ImageView balanceRadio;

    @ViewInject(R.id.noBalance)
    private FrameLayout noBalance;
    @ViewInject(R.id.noBalanceIcon)
    private ImageView noBalanceIcon;
    @ViewInject(R.id.noBalanceName)
    private TextView noBalanceName;
    @ViewInject(R.id.noBalanceRecommend)
    private ImageView noBalanceRecommend;
    @ViewInject(R.id.noBalanceRadio)
    private ImageView noBalanceRadio;

    @ViewInject(R.id.alipay)
    private FrameLayout alipay;
    @ViewInject(R.id.alipayName)
    private TextView alipayName;
    @ViewInject(R.id.alipayRecommend)
    private ImageView alipayRecommend;
    @ViewInject(R.id.alipayRadio)
    private ImageView alipayRadio;

    @ViewInject(R.id.weChat)
    private FrameLayout weChat;
    @ViewInject(R.id.weChatName)
    private TextView weChatName;
    @ViewInject(R.id.weChatRecommend)
    private ImageView weChatRecommend;
    @ViewInject(R.id.weChatRadio)
    private ImageView weChatRadio;

    @ViewInject(R.id.cod)
    private FrameLayout cod;
    @ViewInject(R.id.codName)
    private TextView codName;
    @ViewInject(R.id.codRecommend)
    private ImageView codRecommend;
    @ViewInject(R.id.codRadio)
    private ImageView codRadio;

    @ViewInject(R.id.sumMoney)
    private TextView sumMoney;

    /**
     * Its user id is sent by both httpPayMode and httpPay.
     */
    @SelectTable(table = User.class)
    private User user;
    /**
     * Mark of the selected method, sent as "payment". Empty means nothing is chosen, which confirm
     * rejects. It is set by row taps or by a recommended entry in httpPayMode.
     */
    private String payType = "";
    /**
     * Parsed once from the "money" string extra and used only for the total label; a missing or
     * non-numeric extra makes onCreateBase throw.
     */
    private double payMoney = 0.00;

    // 微信支付
    private IWXAPI api;


    //提交按钮
    @ViewInject(R.id.confirm)
    private Button confirm;


    @Override
    protected void onCreateBase() {
        // Used only by httpPay to send the WeChat PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");// 注册appid appid 可以在开发平台获取
        payMoney = Double.parseDouble(getIntent().getStringExtra("money"));

        setContentView(R.layout.ui_comn_payment);
        // The loading state started here ends in httpPayMode: dismissLoding after the list is
        // applied, showLodingFail on a bad result or a failed request.
        showLoding();
        getTitleView().setContent("收银台");
        balance.setOnClickListener(this);
        noBalance.setOnClickListener(this);
        alipay.setOnClickListener(this);
        weChat.setOnClickListener(this);
        cod.setOnClickListener(this);
        confirm.setOnClickListener(this);

        sumMoney.setText("支付:¥" + Util.doubleFormat(payMoney));
        httpPayMode();
    }

    @Override
    public void onClick(View v) {
        // Each row tap clears all radios with resetAlipayType, marks its own radio and stores its
        // mark, so only one method shows as selected and payType matches it.
        switch (v.getId()) {
            case R.id.balance:// 普通余额支付
                resetAlipayType();
                balanceRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "balance";
                break;
            case R.id.noBalance:// 不可提现余额支付
                resetAlipayType();
                noBalanceRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "not_cash_balance";
                break;
            case R.id.alipay:// 支付宝支付
                resetAlipayType();
                alipayRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "alipay";
                break;
            case R.id.weChat:// 微信支付
                resetAlipayType();
                weChatRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "wxpay";
                break;
            case R.id.cod:// 货到付款
                resetAlipayType();
                codRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "outline";
                break;
            case R.id.confirm:// 确定支付
                // With a method chosen, a two-button dialog repeats the raw "money" extra,
                // formatted; only confirm() calls httpPay, and cancel leaves the screen as it is.
                // Without a method, an alert asks the user to pick one.
                if (!Util.isEmpty(payType)) {
                    new XDialog2Button(this).setMsg("确认支付" + Util.doubleFormat(getIntent().getStringExtra("money")) + "元").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                        @Override
                        public void confirm() {
                            httpPay();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                } else {
                    alert("请选择支付方式");
                }
                break;
        }
    }

    /*支付方式获取*/
    public void httpPayMode() {
        // Sends the user id and the fixed pay_way "app" to ask which methods this user may use.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", user.getUserid());
            object.put("pay_way", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3061, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // result and code are read with optInt, so a numeric 1 or the string "1" both
                // count as success; any other value shows the server's msg.
                if (1 == response.optInt("result")) {
                    JSONObject data = response.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        JSONArray array = data.optJSONArray("data");
                        // Entries are matched by mark and unknown marks are skipped. Each
                        // recommended entry overwrites payType, so the last recommended entry in
                        // the array decides the preselected method.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject dataChild = array.optJSONObject(i);
                            if ("balance".equals(dataChild.optString("mark"))) {
                                balance.setVisibility(View.VISIBLE);
                                balanceName.setText(dataChild.optString("name"));
                                // Only the two balance rows get a new icon and an explicit
                                // setClickable(true); the alipay, wxpay and outline rows keep
                                // their layout defaults.
                                balanceIcon.setImageResource(R.mipmap.comn_pay_payment_balance_down);
                                balance.setClickable(true);
                                if (dataChild.optBoolean("recommend")) {
                                    payType = "balance";
                                    balanceRecommend.setVisibility(View.VISIBLE);
                                    balanceRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            } else if ("not_cash_balance".equals(dataChild.optString("mark"))) {
                                noBalance.setVisibility(View.VISIBLE);
                                noBalanceName.setText(dataChild.optString("name"));
                                noBalanceIcon.setImageResource(R.mipmap.comn_pay_payment_balance_down);
                                noBalance.setClickable(true);
                                if (dataChild.optBoolean("recommend")) {
                                    payType = "not_cash_balance";
                                    noBalanceRecommend.setVisibility(View.VISIBLE);
                                    noBalanceRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            } else if ("alipay".equals(dataChild.optString("mark"))) {
                                alipay.setVisibility(View.VISIBLE);
                                alipayName.setText(dataChild.optString("name"));
                                if (dataChild.optBoolean("recommend")) {
                                    payType = "alipay";
                                    alipayRecommend.setVisibility(View.VISIBLE);
                                    alipayRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            } else if ("wxpay".equals(dataChild.optString("mark"))) {
                                weChat.setVisibility(View.VISIBLE);
                                weChatName.setText(dataChild.optString("name"));
                                if (dataChild.optBoolean("recommend")) {
                                    payType = "wxpay";
                                    weChatRecommend.setVisibility(View.VISIBLE);
                                    weChatRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            } else if ("outline".equals(dataChild.optString("mark"))) {
                                cod.setVisibility(View.VISIBLE);
                                codName.setText(dataChild.optString("name"));
                                if (dataChild.optBoolean("recommend")) {
                                    payType = "outline";
                                    codRecommend.setVisibility(View.VISIBLE);
                                    codRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            }
                        }
                        // Loading is dismissed only after the whole list has been applied.
                        dismissLoding();
                    } else {
                        showLodingFail();
                        alert(data.optString("msg"));
                    }
                } else {
                    showLodingFail();
                    alert(response.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    /**
     * Sets all five radios to the unselected image. It does not touch payType, so each caller sets
     * payType right after.
     */
    public void resetAlipayType() {
        balanceRadio.setImageResource(R.mipmap.base_radio_up);
        noBalanceRadio.setImageResource(R.mipmap.base_radio_up);
        alipayRadio.setImageResource(R.mipmap.base_radio_up);
        weChatRadio.setImageResource(R.mipmap.base_radio_up);
        codRadio.setImageResource(R.mipmap.base_radio_up);
    }

    /*支付*/
    public void httpPay() {
        // Sends the order id extra, payType and the user id to the port from the "httpPort" int
        // extra, or 4025 when that extra is absent.
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", getIntent().getStringExtra("orderId"));
            object.put("payment", payType);
            object.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, getIntent().getIntExtra("httpPort", 4025), object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // result and code are compared as strings here. A failure at either level opens
                // the failure screen with the matching msg, which PaymentFaiUI displays.
                if ("1".equals(response.optString("result"))) {
                    JSONObject data = response.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        if ("wxpay".equals(payType)) {
                            // For wxpay, the nested data object supplies each PayReq field under
                            // its lowercase key, and extData is a fixed string. sendReq hands the
                            // request to the WeChat app, and this screen opens no result screen
                            // itself.
                            JSONObject dataJson = data.optJSONObject("data");
                            // 发起微信支付请求
                            PayReq req = new PayReq();
                            req.appId = dataJson.optString("appid");
                            req.partnerId = dataJson.optString("partnerid");
                            req.prepayId = dataJson.optString("prepayid");
                            req.nonceStr = dataJson.optString("noncestr");
                            req.timeStamp = dataJson.optString("timestamp");
                            req.packageValue = dataJson.optString("package");
                            req.sign = dataJson.optString("sign");
                            req.extData = "app data";
                            api.sendReq(req);
                        } else if ("alipay".equals(payType)) {
                            // For alipay, the data field is a string used as the web view's url
                            // extra.
                            Intent intent = new Intent(PaymentUI.this, XWebViewActivity.class);
                            intent.putExtra("url", data.optString("data"));
                            startActivity(intent);
                        } else if ("balance".equals(payType)) {
                            // balance, not_cash_balance and outline all open the success screen
                            // directly, with no further client step.
                            Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                            startActivity(intent);
                        } else if ("not_cash_balance".equals(payType)) {
                            Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                            startActivity(intent);
                        } else if ("outline".equals(payType)) {
                            Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(PaymentUI.this, PaymentFaiUI.class);
                        intent.putExtra("msg", data.optString("msg"));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PaymentUI.this, PaymentFaiUI.class);
                    intent.putExtra("msg", response.optString("msg"));
                    startActivity(intent);
                }
            }
        });
    }

}
