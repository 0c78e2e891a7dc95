/*
 * Loads one store's name, address and phone with request 3051, using the pid extra as store_id,
 * and writes them into three text views. A loading overlay stays up until the reply either fills
 * the views or switches to the failure state.
 */
package com.welvozo.fdg.activity.user;

import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供货超市信息：pid 是超市(门店)id，按门店详情请求 3051 取名称、地址、电话
 */
public class UserShopClientShopInfoUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_shop_client_shop_info);
        getTitleView().setContent("供货超市");
        showLoding();
        JSONObject data = new JSONObject();
        try {
            data.put("store_id", getIntent().getStringExtra("pid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3051, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Success needs the outer result to be 1, a data object, and data.code to be 1;
                // the store fields are nested one level deeper, in data.store.
                if (1 == result.optInt("result") && data != null && 1 == data.optInt("code")) {
                    JSONObject store = data.optJSONObject("store");
                    ((TextView) findViewById(R.id.name)).setText(store.optString("store_name"));
                    ((TextView) findViewById(R.id.address)).setText(store.optString("store_address"));
                    ((TextView) findViewById(R.id.phone)).setText(store.optString("store_telephone"));
                    dismissLoding();
                } else {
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
