/*
 * Lists the user's withdrawal records on an AbsListViewUI screen whose title is set in bindView.
 * It supplies request number 3071 with the user id as params, turns the reply into ChangeMoney
 * rows in handleHttpData, and draws each row in getView from that row list. The user is read once
 * from UserMgr when the screen is built.
 */
package com.welvozo.fdg.activity.user.changemoney;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.model.ChangeMoney;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserChangeMoneyLUI")
public class UserChangeMoneyLUI extends AbsListViewUI<ChangeMoney> {

    private User user = new UserMgr().get();

    @Override
    protected int setHttpPort() {
        return 3071;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_profit_info_list;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("提现明细");
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected List<ChangeMoney> handleHttpData(JSONObject result) {
        List<ChangeMoney> list = new ArrayList<ChangeMoney>();
        if ("1".equals(result.optString("result"))) {
            JSONObject data = result.optJSONObject("data");
            if (data.optInt("code") > 0) {
                JSONArray datas = data.optJSONArray("data");
                if (datas != null) {
                    for (int i = 0; i < datas.length(); i++) {
                        try {
                            JSONObject action = (JSONObject) datas.get(i);
                            ChangeMoney goods = new ChangeMoney();
                            goods.setBuy_time(action.optString("addTime"));
                            goods.setMoney(action.optString("cash_amount"));
                            goods.setState(action.optString("cash_status"));
                            list.add(goods);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, List<ChangeMoney> dataList) {
        // A recycled row reuses the ViewCache stored in its tag, so findViewById runs only when a
        // row is first inflated.
        ViewCache cache = new ViewCache();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_user_change_money, null);
            cache.money = (TextView) convertView.findViewById(R.id.money);
            cache.name = (TextView) convertView.findViewById(R.id.name);
            cache.icon = (ImageView) convertView.findViewById(R.id.icon);
            cache.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }
        ChangeMoney goods = dataList.get(position);

        cache.money.setText(goods.getMoney());
        cache.name.setText(goods.getBuy_time());
        // cash_status must hold an integer. -1 shows failure, 0 shows pending and 2 shows success,
        // each in its own colour; only these three values set the state text.
        switch (Integer.parseInt(goods.getState())) {
            case -1:
                cache.state.setTextColor(ContextCompat.getColor(getListView().getContext(), R.color.application_color) );
                cache.state.setText("提现失败");
                break;
            case 0:
                cache.state.setTextColor(ContextCompat.getColor(getListView().getContext(), R.color.change_money_wait));
                cache.state.setText("待处理");
                break;
            case 2:
                cache.state.setTextColor(ContextCompat.getColor(getListView().getContext(), R.color.change_money_grean));
                cache.state.setText("提现成功");
                break;
        }

        return convertView;
    }

    /**
     * Holds one row's views so that they are looked up only once per inflated row.
     */
    private final class ViewCache {
        ImageView icon;
        TextView name;
        TextView money;
        TextView state;
    }

}
