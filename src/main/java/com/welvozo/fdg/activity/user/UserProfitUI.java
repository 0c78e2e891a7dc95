/*
 * Shows today's, total and commission earnings plus a list of per-day amounts. It first renders
 * whatever ProfitMgr has cached, then requests 1058 with the user's id. A successful reply
 * overwrites the cached Profit, replaces the stored day rows and renders again. The profit and
 * list fields are shared by onCreateBase, the request callback and initData, and initData needs
 * both to be set before it runs.
 */
package com.welvozo.fdg.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Profit;
import com.telnevan.frame.comn.model.Profit7Day;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.ProfitMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益：今日、累计、佣金收益与近7天收益(1058)；先显示本地缓存，再用服务器数据刷新
 */
@Route(path = "/user/UserProfitUI")
public class UserProfitUI extends BaseUI {
    @SelectTable(table = User.class)
    User user;

    /**
     * The single source for the cached Profit and day rows; it is read once at creation and
     * written after every successful reply.
     */
    private ProfitMgr pm = new ProfitMgr();
    private Profit profit;
    private List<Profit7Day> list;
    private TextView today, sum, commission;
    private LinearLayout days;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_profit);
        getTitleView().setContent("我的收益");
        today = (TextView) findViewById(R.id.profit_today);
        sum = (TextView) findViewById(R.id.profit_sum);
        commission = (TextView) findViewById(R.id.profit_commission);
        days = (LinearLayout) findViewById(R.id.profit_days);

        profit = pm.get();
        list = pm.get7Day();
        // Cached data is only drawn when a Profit exists; otherwise the screen stays unfilled
        // until the server reply calls initData.
        if (profit != null) {
            initData();
        }
        updData();
    }

    // 显示数据
    public void initData() {
        today.setText(profit.getToday());
        sum.setText(profit.getSum());
        commission.setText(profit.getCommission());
        // Old rows are cleared first because initData can run twice, once from cache and once from
        // the reply, and would otherwise stack two copies of each day.
        days.removeAllViews();
        for (Profit7Day day : list) {
            View row = inflater.inflate(R.layout.item_lv_user_profit_day, days, false);
            ((TextView) row.findViewById(R.id.day)).setText(day.getXtime());
            ((TextView) row.findViewById(R.id.money)).setText(day.getMoney());
            days.addView(row);
        }
    }

    // 更新数据
    public void updData() {
        JSONObject json = new JSONObject();
        try {
            json.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1058, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // The result is compared as the string "1"; any other value shows an alert and
                // leaves the cached figures on screen.
                if (!"1".equals(json.optString("result"))) {
                    alert("收益加载失败");
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // The cached Profit object is reused when one exists, so pm.save writes over it
                // rather than adding a second one; on a first run a new one is created.
                if (profit == null) {
                    profit = new Profit();
                }
                profit.setToday(data.optString("TODAY"));
                profit.setSum(data.optString("SUM"));
                profit.setCommission(data.optString("COMMISSION"));
                pm.save(profit);

                // 近7天收益整批替换
                pm.clean7Day();
                // The list is rebuilt from scratch and each row is saved only after clean7Day, so
                // the stored rows and the screen both hold exactly the latest reply; the day rows
                // are nested at data.data.
                list = new ArrayList<>();
                JSONArray array = data.optJSONArray("data");
                // A missing day array yields an empty list, so the rendered list is cleared
                // instead of keeping stale days.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Profit7Day p = new Profit7Day();
                    p.setXtime(object.optString("DAY"));
                    p.setMoney(object.optString("MONEY"));
                    p.save();
                    list.add(p);
                }
                // Drawn only after both profit and list are updated, because initData reads both.
                initData();
            }
        });
    }
}
