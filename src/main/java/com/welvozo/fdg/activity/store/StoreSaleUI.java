/*
 * Merchant application form that checks four fields and submits them with the user id on port
 * 4030. When the server accepts the request, the outcome in data.code picks the next screen:
 * StoreSaleSuccessUI for a pending review, or StoreSaleFailUI with the server's rejection message.
 * In both cases the form closes. An outer failure or a network error only alerts and keeps the
 * form open, so the user can resubmit.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请入驻商城：填写店铺资料提交(4030)，受理后进入等待审核页，被拒进入失败页
 */
@Route(path = "/store/StoreSaleUI")
public class StoreSaleUI extends BaseUI {
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.storeName)
    EditText storeName;
    @ViewInject(R.id.trueName)
    EditText trueName;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.address)
    EditText address;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_sale);
        getTitleView().setContent("申请入驻商城");
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks the fields in on-screen order and alerts on the first empty or invalid one. The phone
     * must be exactly 11 characters after trimming.
     */
    public void submit() {
        if (Util.isEmpty(storeName.getText().toString().trim())) {alert("请输入店铺名称");return;}
        if (Util.isEmpty(trueName.getText().toString().trim())) {alert("请输入联系人");return;}
        if (phone.getText().toString().trim().length() != 11) {alert("请输入正确的手机号码");return;}
        if (Util.isEmpty(address.getText().toString().trim())) {alert("请输入店铺地址");return;}
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserid());
            json.put("store_name", storeName.getText().toString().trim());
            json.put("true_name", trueName.getText().toString().trim());
            json.put("phone", phone.getText().toString().trim());
            json.put("address", address.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No progress dialog or button lock is used, so each tap sends a new request.
        BaseHttp.getInstance().write(this, 4030, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                if (1 == o.optInt("result")) {
                    JSONObject data = o.optJSONObject("data");
                    // code 1 means the application was accepted and is waiting for review; any
                    // other code is treated as a rejection.
                    if (1 == data.optInt("code")) {
                        // 与"我的"页店铺审核中的提示相同
                        Intent intent = new Intent(StoreSaleUI.this, StoreSaleSuccessUI.class);
                        intent.putExtra("titleText", "等待审核");
                        intent.putExtra("titleContext", "上传成功等待审核");
                        intent.putExtra("msg", "请耐心等待,我们客服MM会在1-3个工作日审核!");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(StoreSaleUI.this, StoreSaleFailUI.class);
                        intent.putExtra("titleText", "申请失败");
                        intent.putExtra("titleContext", "申请未通过");
                        // The rejection reason comes from the server, so StoreSaleFailUI shows
                        // whatever text data.msg holds.
                        intent.putExtra("msg", data.optString("msg"));
                        startActivity(intent);
                    }
                    // Closing here after either result page means back from that page skips the
                    // form.
                    finish();
                } else {
                    // result other than 1 keeps the user on the filled form and shows the outer
                    // msg.
                    alert(o.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                alert("提交失败");
            }
        });
    }
}
