/*
 * Shows accumulated commission figures for the user, with two tabs choosing which source the
 * figures come from. The chosen source is kept in type and sent as "way" with the user ID in
 * request 3070 by loadData. loadData runs once at creation and again on every tab tap. Its reply
 * fills the month totals and today's and yesterday's order counts and amounts; the remaining click
 * handlers only open other screens through ARouter.
 */
package com.welvozo.fdg.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.ui_mine_ljsy)
@Route(path = "/mine/MineLjsyUI")
public class MineLjsyUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    /**
     * Current tab, "online" or "outline"; the default means the first load in onCreateBase asks
     * for the online figures.
     */
    String type = "online";

    @Override
    protected void onCreateBase() {
        getTitleView().setContent("累计收益");
        loadData();
    }

    /**
     * Marks the tapped tab with #ff9c00, returns the other tab to #ffc600, and reloads with the
     * new way. outlineClick mirrors this with the roles swapped.
     */
    @OnClick(R.id.online)
    public void onlineClick(View v) {
        type = "online";
        v.setBackgroundColor(Color.parseColor("#ff9c00"));
        findViewById(R.id.outline).setBackgroundColor(Color.parseColor("#ffc600"));
        loadData();
    }

    @OnClick(R.id.outline)
    public void outlineClick(View v) {
        type = "outline";
        v.setBackgroundColor(Color.parseColor("#ff9c00"));
        findViewById(R.id.online).setBackgroundColor(Color.parseColor("#ffc600"));
        loadData();
    }

    /**
     * 明细信息
     */
    @OnClick(R.id.item_lijdd_btn)
    public void itemInfoClick(View v) {
        // Opens the shared money-detail screen with the balance type, port 3066 and this screen's
        // icon, the same extras the profile tab passes for its other detail types.
        final Bundle mBundle = new Bundle();
        mBundle.putString("title", "消费佣金明细");
        mBundle.putInt("port", 3066);
        mBundle.putString("type", "balance");
        mBundle.putInt("icon", R.mipmap.ui_mine_ljxf);
        ARouter.getInstance()
                .build("/mine/MineMoneyInfoLUI")
                .with(mBundle)
                .navigation();
    }

    @OnClick(R.id.item_sqrzsc)
    public void itemSqrzscClick(View v) {
        ARouter.getInstance()
                .build("/user/UserChangeMoneyLUI")
                .navigation();
    }

    @OnClick(R.id.button)
    public void buttonClick(View v) {
        ARouter.getInstance()
                .build("/user/UserChangeMoneyUI")
                .navigation();
    }

    public void loadData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", user.getUserid());
            obj.put("way", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3070, obj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Accepts any positive inner code. Each field also falls back to "0.0", or "0" for
                // counts, when its key is absent, so a partial reply still fills every label.
                if ("1".equals(result.optString("result"))) {

                    JSONObject data = result.optJSONObject("data");
                    if (data.optInt("code") > 0) {
                        JSONObject object = data.optJSONObject("data");

                        // Only the month total is shown as sent; the other amounts get a ¥ prefix
                        // added here.
                        JSONObject monthCensus = object.optJSONObject("monthCensus");
                        //总金额
                        ((TextView) findViewById(R.id.sum_money)).setText(monthCensus.optString("totalCommon", "0.0"));
                        //上月佣金结余
                        ((TextView) findViewById(R.id.end_money)).setText("¥" + monthCensus.optString("lastMonthMent", "0.0"));
                        //本月预计佣金
                        ((TextView) findViewById(R.id.budget_money)).setText("¥" + monthCensus.optString("thisMonth", "0.0"));
                        //上月预计佣金
                        ((TextView) findViewById(R.id.what_money)).setText("¥" + monthCensus.optString("lastMonth", "0.0"));

                        //今日销售流水订单数
                        JSONObject today = object.optJSONObject("today");
                        ((TextView) findViewById(R.id.today_num)).setText(today.optString("count", "0"));
                        //预计收入
                        ((TextView) findViewById(R.id.today_budget)).setText("¥" + today.optString("total", "0.0"));
                        //实际到账
                        ((TextView) findViewById(R.id.today_share)).setText("¥" + today.optString("today_share", "0.0"));

                        //昨日销售流水订单数
                        JSONObject yestDay = object.optJSONObject("yestDay");
                        ((TextView) findViewById(R.id.yestoday_num)).setText(yestDay.optString("count", "0"));
                        //预计收入
                        ((TextView) findViewById(R.id.yestoday_budget)).setText("¥" + yestDay.optString("total", "0.0"));
                        //实际到账
                        ((TextView) findViewById(R.id.yestoday_share)).setText("¥" + yestDay.optString("today_share", "0.0"));
                    }
                }
            }
        });
    }

}
