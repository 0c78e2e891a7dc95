/*
 * Paid in-store purchase history built on AbsListViewUI. The base class takes the layout, the port
 * 3054 and the params from this class, and passes each reply to handleHttpData to turn it into
 * SKBuy rows. It then renders them with getView.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.model.SKBuy;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费明细记录:到店买单已支付的记录(3054)
 */
@Route(path = "/sk/SKBuyLUI")
public class SKBuyLUI extends AbsListViewUI<SKBuy> {

    @SelectTable(table = User.class)
    User user;

    @Override
    protected int setLayoutView() {
        return R.layout.ui_sk_buy_list;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("消费明细记录");
    }

    @Override
    protected int setHttpPort() {
        return 3054;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns an empty list for any failed reply. The inner msg is alerted only when result is 1
     * but code is not.
     */
    @Override
    protected List<SKBuy> handleHttpData(JSONObject response) {
        List<SKBuy> list = new ArrayList<>();
        if (1 == response.optInt("result")) {
            JSONObject data = response.optJSONObject("data");
            if (1 == data.optInt("code")) {
                JSONArray array = data.optJSONArray("list");
                // A missing "list" array yields no rows instead of failing.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    SKBuy item = new SKBuy();
                    item.setStoreName(json.optString("store_name"));
                    // optDouble yields NaN and optLong yields 0 when a field is absent.
                    item.setMoney(json.optDouble("money"));
                    item.setIntegral(json.optLong("integral"));
                    item.setDate(json.optLong("addTime"));
                    list.add(item);
                }
            } else {
                alert(data.optString("msg"));
            }
        }
        return list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<SKBuy> data) {
        if (convertView == null) {
            // Rows are inflated once and reused through convertView; the views are looked up again
            // on each bind.
            convertView = inflater.inflate(R.layout.item_lv_sk_buy, null);
        }
        SKBuy item = data.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getStoreName());
        ((TextView) convertView.findViewById(R.id.date)).setText(Util.long2Date(String.valueOf(item.getDate()), "yyyy.MM.dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.money)).setText("-¥" + Util.doubleFormat(item.getMoney()));
        ((TextView) convertView.findViewById(R.id.integral)).setText("赠送" + item.getIntegral() + "积分");
        return convertView;
    }
}
