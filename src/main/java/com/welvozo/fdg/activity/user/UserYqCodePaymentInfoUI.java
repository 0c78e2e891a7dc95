/*
 * Shows the server-built order for an invite-code purchase and pays it by the method in the
 * integer "type" extra: 1 Alipay, 2 WeChat, 3 account balance. onCreateBase sets up the views and,
 * for balance payment, shows the user's balance and greys out the button when the price is higher.
 * It then calls loadData, which fills the shared fields price, orderNo, orderInfo, payType and
 * data from the server reply. next reads those same fields, so it only works after loadData has
 * succeeded. Every finished Alipay or balance payment opens PaymentSuccessUI or PaymentFaiUI.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentFaiUI;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.util.alipay.Alipay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UserYqCodePaymentInfoUI extends BaseUI {

    /**
     * Current user, read once when the activity is built; it supplies the userid sent to the
     * server and the balance shown for type 3.
     */
    private User user=new UserMgr().get();
    private XSubmitDialog submitDialog;
    private TextView name;
    private TextView type;
    private TextView money;
    private TextView balance;
    private TextView button;
    /**
     * Extras copied from UserYqCodePaymentUI: "type", "title", "price" and "code"; each method
     * here reads "type" from this bundle again rather than caching it.
     */
    private Bundle bu;
    /**
     * Whole "data" object of the last successful load; the WeChat branch of next later reads its
     * nested "orders" object.
     */
    private JSONObject data;
    private String orderInfo;
    private String orderNo;
    private String payType;
    private double price;
    private IWXAPI api;

    @Override
    protected void onCreateBase() {

        // WeChat API handle; only the type 2 branch of next uses it.
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        bu=this.getIntent().getExtras();
        submitDialog=new XSubmitDialog(this,"支付中");
        setContentView(R.layout.ui_user_yq_code_payment_info);
        this.getTitleView().setContent(this.getIntent().getStringExtra("title"));
        showLoding();
        name= (TextView) findViewById(R.id.name);
        type= (TextView) findViewById(R.id.type);
        money= (TextView) findViewById(R.id.money);
        balance= (TextView) findViewById(R.id.balance);
        button= (TextView) findViewById(R.id.button);
        // Alipay and WeChat hide the balance rows, so only balance payment shows the balance and
        // its message.
        switch (bu.getInt("type")){
            case 1:
                //支付宝支付
                findViewById(R.id.msg).setVisibility(View.GONE);
                findViewById(R.id.balnace).setVisibility(View.GONE);
                break;
            case 2:
                //微信支付
                findViewById(R.id.msg).setVisibility(View.GONE);
                findViewById(R.id.balnace).setVisibility(View.GONE);
                break;
            case 3:
                //余额支付
                balance.setText(user.getBalnace()+"元");
                // Compares the price passed in the extras, not the server price, with the balance
                // parsed from its string. For example, price 30.0 and balance "20.00" disable the
                // button; Double.parseDouble throws if the balance text is not a number.
                if(bu.getDouble("price")>Double.parseDouble(user.getBalnace())){
                    button.setClickable(false);
                    button.setBackgroundResource(R.drawable.button_disabled);
                }
                findViewById(R.id.balnace).setVisibility(View.VISIBLE);
                findViewById(R.id.msg).setVisibility(View.VISIBLE);
                break;
        }
        loadData();
    }

    public void loadData(){

        // A failed put is only printed, so the request would go out without that key.
        JSONObject params=new JSONObject();
        try {
            params.put("userid",user.getUserid());
            params.put("type",bu.getInt("type"));
            params.put("invite_code",bu.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // WeChat orders go through BaseHttp.write with this activity passed in, while Alipay and
        // balance use query; both callbacks read the reply the same way.
        if(bu.getInt("type")!=2){
            BaseHttp.getInstance().query(1072, params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Only result "1" with data.code 1 fills the order; a code other than 1
                        // also shows the server's msg before the failure view.
                        if ("1".equals(response.optString("result"))) {
                            // getJSONObject throws when "data" is missing, which lands in the
                            // catch below and shows the failure view.
                            data=response.getJSONObject("data");
                            if(1==data.optInt("code")){

                                price=data.optDouble("price");
                                orderNo=data.optString("orderNo");
                                orderInfo=data.optString("orderInfo");
                                payType=data.optString("payType");

                                name.setText(orderInfo);
                                type.setText(payType);
                                // The double is printed with Java's default formatting, so a price
                                // of 30 shows as "30.0元".
                                money.setText(price+"元");

                                dismissLoding();
                            }else{
                                alert(data.optString("msg"));
                                showLodingFail();
                            }
                        } else {
                            showLodingFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLodingFail();
                    }
                }
                @Override
                public void onFail() {
                    showLodingFail();
                }
            });
        }else{
            BaseHttp.getInstance().write(this, 2970, params, new HttpCallBack() {

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if ("1".equals(response.optString("result"))) {
                            data=response.getJSONObject("data");
                            if(1==data.optInt("code")){

                                price=data.optDouble("price");
                                orderNo=data.optString("orderNo");
                                orderInfo=data.optString("orderInfo");
                                payType=data.optString("payType");

                                name.setText(orderInfo);
                                type.setText(payType);
                                money.setText(price+"元");

                                dismissLoding();
                            }else{
                                alert(data.optString("msg"));
                                showLodingFail();
                            }
                        } else {
                            showLodingFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLodingFail();
                    }
                }

                @Override
                public void onFail() {
                    showLodingFail();
                }
            });
        }

    }

    /**
     *支付按钮
     */
    public void next(View view){

        // Blocks a second tap while a payment starts; each branch makes it clickable again at a
        // different point.
        button.setClickable(false);
        switch (bu.getInt("type")){
            case 1:
                //支付宝
                submitDialog.show();
                // Alipay gets orderInfo as both name and description and the price as a string,
                // for example "30.0".
                Alipay alipay=new Alipay(this);
                alipay.name=orderInfo;
                alipay.info=orderInfo;
                alipay.price=price+"";
                alipay.orderCode=orderNo;
                alipay.callBackUrl="http://www.payment.example/alipay/inviteCode.do";
                alipay.pay(new Alipay.AlipayCallBack() {
                    @Override
                    public void success() {
                        submitDialog.dismiss();
                        Intent intent=new Intent(UserYqCodePaymentInfoUI.this, PaymentSuccessUI.class);
                        startActivity(intent);
                    }
                    @Override
                    public void waiting() {

                    }
                    @Override
                    public void failure() {
                        submitDialog.dismiss();
                        Intent intent=new Intent(UserYqCodePaymentInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                });
                // Runs as soon as pay returns, not when one of the callbacks fires.
                button.setClickable(true);
                break;
            case 2:
                //微信
                System.out.println(data.toString());
                PayReq req=new PayReq();
                // Every PayReq field comes from the "orders" object that the type 2 load stored in
                // data.
                req.appId=data.optJSONObject("orders").optString("appid");
                req.partnerId=data.optJSONObject("orders").optString("partnerid");
                req.prepayId=data.optJSONObject("orders").optString("prepayid");
                req.nonceStr=data.optJSONObject("orders").optString("noncestr");
                req.timeStamp=data.optJSONObject("orders").optString("timestamp");
                req.packageValue=data.optJSONObject("orders").optString("package");
                req.sign=data.optJSONObject("orders").optString("sign");
                req.extData="app data";
                // sendReq hands the request to the WeChat app; this branch opens no success or
                // failure screen.
                api.sendReq(req);
                button.setClickable(true);
                break;
            case 3:
                //余额支付
                JSONObject params=new JSONObject();
                try {
                    params.put("orderNo",orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitDialog.show();
                BaseHttp.getInstance().write(this, 2069, params, new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        submitDialog.dismiss();
                        if ("1".equals(response.optString("result"))) {
                            // Success needs both result "1" and data.code 1; any other result or
                            // code opens the failure screen.
                            if(1==response.optJSONObject("data").optInt("code")){
                                Intent intent=new Intent(UserYqCodePaymentInfoUI.this, PaymentSuccessUI.class);
                                startActivity(intent);
                            }else{
                                Intent intent=new Intent(UserYqCodePaymentInfoUI.this, PaymentFaiUI.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent=new Intent(UserYqCodePaymentInfoUI.this, PaymentFaiUI.class);
                            startActivity(intent);
                        }
                        button.setClickable(true);
                    }

                    @Override
                    public void onFail() {
                        // A network failure only closes the dialog; no result screen opens and
                        // nothing here makes the button clickable again.
                        submitDialog.dismiss();
                    }
                });
                break;
        }
    }

}
