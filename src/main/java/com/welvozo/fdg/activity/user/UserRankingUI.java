/*
 * Shows the invitation ranking from request 1059: one row per list entry, in the server's order,
 * then a line with the user's own rank and invite count. The loading overlay shown in onCreateBase
 * is dismissed on a valid reply and switched to the failure state otherwise, including a transport
 * failure.
 */
package com.welvozo.fdg.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请排行(1059)：按邀请人数排名，前三名用奖牌图，下方是我的排名
 */
public class UserRankingUI extends BaseUI {
    @SelectTable(table = User.class)
    User user;

    private LinearLayout rankList;
    private TextView mine;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_ranking);
        getTitleView().setContent("邀请排行");
        rankList = (LinearLayout) findViewById(R.id.rankList);
        mine = (TextView) findViewById(R.id.mine);
        showLoding();
        loadData();
    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            json.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1059, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                JSONObject data = o.optJSONObject("data");
                // Three checks must all pass: result "1", a data object, and data.code 1; missing
                // any one shows the failure state and draws nothing.
                if (!"1".equals(o.optString("result")) || data == null || data.optInt("code") != 1) {
                    showLodingFail();
                    return;
                }
                dismissLoding();
                JSONArray array = data.optJSONArray("list");
                // Cleared before adding so a repeated load replaces the rows instead of stacking
                // them.
                rankList.removeAllViews();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    View row = inflater.inflate(R.layout.item_lv_user_ranking, rankList, false);
                    TextView rank = (TextView) row.findViewById(R.id.rank);
                    // The array index is the rank, and no sorting is done here: indexes 0 to 2 get
                    // a medal background and no text, while from index 3 on the text is i + 1, so
                    // index 3 shows "4".
                    switch (i) {
                        case 0:
                            rank.setBackgroundResource(R.mipmap.list_item_client_rank_1);
                            break;
                        case 1:
                            rank.setBackgroundResource(R.mipmap.list_item_client_rank_2);
                            break;
                        case 2:
                            rank.setBackgroundResource(R.mipmap.list_item_client_rank_3);
                            break;
                        default:
                            rank.setText(String.valueOf(i + 1));
                            break;
                    }
                    ((TextView) row.findViewById(R.id.name)).setText(item.optString("NICKNAME"));
                    ((TextView) row.findViewById(R.id.num)).setText(item.optInt("NUM") + "人");
                    rankList.addView(row);
                }
                // RANK and NUM are read from the data object itself, not from the list, and
                // missing values print as 0, for example "第0名".
                mine.setText("我的排名：第" + data.optInt("RANK") + "名，已邀请" + data.optInt("NUM") + "人");
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }
}
