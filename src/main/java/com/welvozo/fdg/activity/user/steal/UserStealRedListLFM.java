/*
 * Shows a list of red-envelope steal records and lets the user recover stolen money. setHttpParams
 * and setHttpPort supply the list request, and handleHttpData turns the reply into
 * UserStealRedComn objects that getView draws. The userId given to newInstance picks the layout:
 * empty gives read-only rows with the steal_* person on the left, while non-empty swaps the sides
 * and gives unrecovered records a button that calls recoverRequest. recoverRequest updates both
 * the model and the clicked view, so rows redrawn later keep the new state.
 */
package com.welvozo.fdg.activity.user.steal;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.UserStealRedComn;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.telnevan.frame.view.toast.BaseToast;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.index.imageview.CircleImageView;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 偷红包
 */

public class UserStealRedListLFM extends AbsListViewFM<UserStealRedComn> {

    /**
     * Judged by Util.isEmpty in getView to choose between the two row layouts, and sent as
     * "userid" in both the list and recover requests.
     */
    private String userId = "";


    public static UserStealRedListLFM newInstance(String userid) {
        UserStealRedListLFM fragment = new UserStealRedListLFM();
        fragment.userId = userid;
        return fragment;
    }

    @Override
    protected JSONObject setHttpParams() {

        JSONObject data = new JSONObject();
        try {
            data.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void bindView(View view) {
        // The loading view is shown as soon as the layout is bound; handleHttpData or
        // handleHttpDataFailure later replace it.
        showLoding();
    }

    @Override
    protected List<UserStealRedComn> handleHttpData(JSONObject result) {

        List<UserStealRedComn> list = new ArrayList<>();
        // The result flag is read as a string here, so both 1 and "1" match. Any other value, or a
        // code other than 1, shows the failure view and returns an empty list.
        if ("1".equals(result.optString("result"))) {
            JSONObject data = result.optJSONObject("data");
            if (1 == data.optInt("code")) {
                JSONArray recordList = data.optJSONArray("recordList");
                for (int i = 0; i < recordList.length(); i++) {
                    // Fields prefixed steal_ fill the left side of the model and people_ fields
                    // fill the right side; getView may swap them when drawing.
                    JSONObject item = (JSONObject) recordList.opt(i);
                    UserStealRedComn userStealRedListComn = new UserStealRedComn();
                    userStealRedListComn.setNid(item.optString("ID"));
                    userStealRedListComn.setMoney(item.optString("STEAL_AMOUNT"));
                    userStealRedListComn.setRightHead(item.optString("people_head"));
                    // Empty nicknames fall back to the placeholder "暂无", so a row never shows a
                    // blank name.
                    userStealRedListComn.setRightNick(Util.isEmpty(item.optString("people_nikeName")) ? "暂无" : item.optString("people_nikeName"));
                    userStealRedListComn.setLeftHead(item.optString("steal_head"));
                    userStealRedListComn.setLeftNick(Util.isEmpty(item.optString("steal_nikeName")) ? "暂无" : item.optString("steal_nikeName"));
                    // STEAL_TIME is formatted once here with the given pattern, so getView shows
                    // the stored string as is.
                    userStealRedListComn.setTime(Util.long2Date(item.optString("STEAL_TIME"), "yyyy-MM-dd HH:mm:ss"));
                    // BACK_STATE drives the recover view: 0 offers the "追回" button on the
                    // non-empty userId side, 1 shows "已追回" with BACK_MONEY, and 2 shows "未追回".
                    userStealRedListComn.setState(item.optInt("BACK_STATE"));
                    userStealRedListComn.setBackMoney(item.optString("BACK_MONEY"));
                    list.add(userStealRedListComn);
                }
                // The loading view is dismissed only after a successful parse, even when the
                // record list is empty.
                dismissLoding();
            } else {
                showLodingFail();
            }
        } else {
            showLodingFail();
        }

        return list;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<UserStealRedComn> list) {
        // Holder for the row's views; when convertView is reused, this new instance is replaced by
        // the one stored in the tag.
        ViewCache viewCache = new ViewCache();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_user_stealred_list_comn, null);
            viewCache.leftNick = (TextView) convertView.findViewById(R.id.leftNick);
            viewCache.rightNick = (TextView) convertView.findViewById(R.id.rightNick);
            viewCache.money = (TextView) convertView.findViewById(R.id.money);
            viewCache.time = (TextView) convertView.findViewById(R.id.time);
            viewCache.recover = (TextView) convertView.findViewById(R.id.recover);
            viewCache.arrowText = (TextView) convertView.findViewById(R.id.arrowText);
            viewCache.leftHead = (CircleImageView) convertView.findViewById(R.id.leftHead);
            viewCache.rightHead = (CircleImageView) convertView.findViewById(R.id.rightHead);
            viewCache.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        final UserStealRedComn model = list.get(position);
        viewCache.money.setText(model.getMoney());
        viewCache.time.setText(model.getTime());
        // Each state case sets the recover view's visibility, text, colour and clickability,
        // because recycled rows would otherwise keep another record's look.
        if (Util.isEmpty(userId)) {
            // Empty userId: the left avatar and name come from the steal_ fields and the right
            // from the people_ fields, and the recover view appears only for states 1 and 2.
            viewCache.arrow.setImageResource(R.mipmap.item_lv_user_stealred_list_comn_person_bottom_left);
            viewCache.arrowText.setText("偷取");
            BaseImage.getInstance().load(model.getLeftHead(), viewCache.leftHead);
            BaseImage.getInstance().load(model.getRightHead(), viewCache.rightHead);
            viewCache.leftNick.setText(model.getLeftNick());
            viewCache.rightNick.setText(model.getRightNick());
            viewCache.recover.setVisibility(View.GONE);
            switch (model.getState()) {
                case 0:
                    viewCache.recover.setVisibility(View.GONE);
                    break;
                case 1:
                    viewCache.recover.setVisibility(View.VISIBLE);
                    viewCache.recover.setText("已追回" + model.getBackMoney());
                    viewCache.recover.setTextColor(Color.parseColor("#131313"));
                    viewCache.recover.setBackgroundResource(0);
                    viewCache.recover.setClickable(false);
                    break;
                case 2:
                    viewCache.recover.setVisibility(View.VISIBLE);
                    viewCache.recover.setText("未追回");
                    viewCache.recover.setTextColor(Color.parseColor("#131313"));
                    viewCache.recover.setBackgroundResource(0);
                    viewCache.recover.setClickable(false);
                    break;
            }
        } else {
            viewCache.arrow.setImageResource(R.mipmap.item_lv_user_stealred_list_comn_person_bottom_right);
            viewCache.arrowText.setText("被偷取");
            // Sides are swapped here: people_ data goes left, steal_ data goes right, and the
            // arrow image points the other way.
            BaseImage.getInstance().load(model.getRightHead(), viewCache.leftHead);
            BaseImage.getInstance().load(model.getLeftHead(), viewCache.rightHead);
            viewCache.leftNick.setText(model.getRightNick());
            viewCache.rightNick.setText(model.getLeftNick());

            switch (model.getState()) {
                case 0:
                    viewCache.recover.setVisibility(View.VISIBLE);
                    viewCache.recover.setText("追回");
                    viewCache.recover.setTextColor(Color.parseColor("#FFFFFF"));
                    viewCache.recover.setBackgroundResource(R.drawable.comn_border_corners_red);
                    viewCache.recover.setClickable(true);
                    // A new listener is set on every bind, so it always refers to this row's
                    // model; states 1 and 2 only turn clicking off.
                    viewCache.recover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked view is passed in so the request can update this button
                            // directly when it answers.
                            recoverRequest(model, (TextView) v);
                        }
                    });
                    break;
                case 1:
                    viewCache.recover.setVisibility(View.VISIBLE);
                    viewCache.recover.setText("已追回" + model.getBackMoney());
                    viewCache.recover.setTextColor(Color.parseColor("#131313"));
                    viewCache.recover.setBackgroundResource(0);
                    viewCache.recover.setClickable(false);
                    break;
                case 2:
                    viewCache.recover.setVisibility(View.VISIBLE);
                    viewCache.recover.setText("未追回");
                    viewCache.recover.setTextColor(Color.parseColor("#131313"));
                    viewCache.recover.setBackgroundResource(0);
                    viewCache.recover.setClickable(false);
                    break;
            }
        }
        return convertView;
    }

    //追回请求
    public void recoverRequest(final UserStealRedComn model, final TextView recover) {
        // The button turns grey and unclickable before sending, so a second tap cannot start
        // another request for the same record.
        recover.setVisibility(View.VISIBLE);
        recover.setText("追回中");
        recover.setTextColor(Color.parseColor("#ffffff"));
        recover.setBackgroundResource(R.drawable.comn_border_corners_c666666);
        recover.setClickable(false);
        JSONObject data = new JSONObject();
        try {
            // The body carries the viewing user's id and the record's ID field as read in
            // handleHttpData.
            data.put("userid", userId);
            data.put("id", model.getNid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(null, 4009, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (1 == result.optInt("result")) {
                    JSONObject data = result.optJSONObject("data");
                    if (1 == data.optInt("code")) {

                        // The model is updated as well as the view, so when the row is rebound,
                        // getView shows the recovered amount taken from "bonus".
                        model.setState(1);
                        model.setBackMoney(data.optString("bonus"));
                        recover.setVisibility(View.VISIBLE);
                        recover.setText("已追回" + model.getBackMoney());
                        recover.setTextColor(Color.parseColor("#131313"));
                        recover.setBackgroundResource(0);
                        recover.setClickable(false);
                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
                                .setMsg(R.id.content, data.optString("msg")).show();
                    } else {
                        // A code other than 1 marks the record as not recovered (state 2) and the
                        // button does not return; the server's message is shown.
                        model.setState(2);
                        recover.setVisibility(View.VISIBLE);
                        recover.setText("未追回");
                        recover.setTextColor(Color.parseColor("#131313"));
                        recover.setBackgroundResource(0);
                        recover.setClickable(false);
                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
                                .setMsg(R.id.content, data.optString("msg")).show();
                    }
                } else {
                    // A result flag other than 1, like onFail below, leaves the model at state 0
                    // and restores the red clickable button, so the user can retry.
                    recover.setVisibility(View.VISIBLE);
                    recover.setText("追回");
                    recover.setTextColor(Color.parseColor("#ffffff"));
                    recover.setBackgroundResource(R.drawable.comn_border_corners_red);
                    recover.setClickable(true);
                    BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
                            .setMsg(R.id.content, "休息一下,服务器快扛不住啦").show();
                }
            }

            @Override
            public void onFail() {
                recover.setVisibility(View.VISIBLE);
                recover.setText("追回");
                recover.setTextColor(Color.parseColor("#ffffff"));
                recover.setBackgroundResource(R.drawable.comn_border_corners_red);
                recover.setClickable(true);
                BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
                        .setMsg(R.id.content, "休息一下,服务器快扛不住啦").show();
            }
        });
    }

    @Override
    protected int setHttpPort() {
        // Number handed to the base fragment along with setHttpParams for the list request;
        // recoverRequest passes its own number.
        return 3025;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.lv_fm_user_stealred_list_comn;
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Holds one row's views and is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private final class ViewCache {
        TextView recover;
        TextView leftNick;
        TextView rightNick;
        TextView money;
        TextView time;
        TextView arrowText;
        ImageView arrow;
        CircleImageView leftHead;
        CircleImageView rightHead;

    }
}
