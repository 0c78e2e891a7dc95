/*
 * Provides a list screen of invited users on top of AbsListViewUI by overriding its hooks: layout,
 * title, request parameters, request code, parsing of the reply into YqUser objects, and row
 * rendering. The title and the request code both come from intent extras, so one class serves
 * several lists; with no httpPort extra the code is 3029. Parsing never returns null, so a failed
 * reply yields an empty list.
 */
package com.welvozo.fdg.activity.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.comn.model.YqUser;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队（svip）：标题和请求端口由调用者给出（"总邀请数" 3029，"团队绩效" 3030）
 */
public class UserTeamLUI extends AbsListViewUI<YqUser> {

    @SelectTable(table = User.class)
    User user;

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_yq_list;
    }

    @Override
    protected void bindView() {
        // The title comes entirely from the caller's title extra; with no extra the title is
        // empty.
        getTitleView().setContent(getIntent().getStringExtra("title"));
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected int setHttpPort() {
        // Falls back to 3029 when the caller passes no httpPort.
        return getIntent().getIntExtra("httpPort", 3029);
    }

    @Override
    protected List<YqUser> handleHttpData(JSONObject response) {
        List<YqUser> list = new ArrayList<YqUser>();
        // A result other than "1" returns an empty list rather than null.
        if ("1".equals(response.optString("result"))) {
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                YqUser yqUser = new YqUser();
                yqUser.setPhone(item.optString("PHONE"));
                yqUser.setType(item.optString("type"));
                // REGTIME is read as a long, and a missing value becomes 0 before getView formats
                // it as yyyy-MM-dd HH:mm.
                yqUser.setTime(item.optLong("REGTIME"));
                yqUser.setName(item.optString("NICKNAME"));
                yqUser.setNewTask(item.optInt("newTask"));
                list.add(yqUser);
            }
        }
        return list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent,
                           LayoutInflater inflater, List<YqUser> datas) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_yquser, null);
        }
        // A newTask of 1 shows the up icon; any other value, including 0 when the field is
        // missing, shows the down icon.
        YqUser yqUser = datas.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(yqUser.getName());
        ((TextView) convertView.findViewById(R.id.time)).setText(Util.long2DateString(yqUser.getTime() + "", "yyyy-MM-dd HH:mm"));
        ((ImageView) convertView.findViewById(R.id.newTask)).setImageResource(1 == yqUser.getNewTask()
                ? R.mipmap.list_item_yquser_icon_up : R.mipmap.list_item_yquser_icon_down);
        TextView identity = (TextView) convertView.findViewById(R.id.identity);
        // Only type "0" is labelled a normal user; every other value, including an empty string
        // when type is missing, gets the other label and background.
        if ("0".equals(yqUser.getType())) {
            identity.setBackgroundResource(R.drawable.list_item_yquser_identity_bg_up);
            identity.setText("普通用户");
        } else {
            identity.setBackgroundResource(R.drawable.list_item_yquser_identity_bg_down);
            identity.setText("广告商");
        }
        return convertView;
    }
}
