/*
 * Lists the current user's messages in an AbsListViewUI. The list is requested with the user's
 * USERID, and handleHttpData turns data.dataList into Message objects. getView renders each row
 * with a view holder. A row shows a date header only when it is the first row or when its day of
 * month differs from the row above.
 */
package com.welvozo.fdg.activity.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.frame.comn.model.Message;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageCoreLUI extends AbsListViewUI<Message>{

    /**
     * Taken from UserMgr at construction and used for every list request this screen makes.
     */
    private User user = new UserMgr().get();

    protected void bindView() {
        getTitleView().setContent("消息中心");
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected List<Message> handleHttpData(JSONObject json) {
        List<Message> messages = new ArrayList<>();
        // Any result other than 1 returns an empty list, not null, so the list simply shows
        // nothing.
        if (1==json.optInt("result")) {
            JSONObject dataObj = json.optJSONObject("data");
            JSONArray jsonArray = dataObj.optJSONArray("dataList");
            for(int i =0 ;i<jsonArray.length();i++){
                try {
                    JSONObject json1 = (JSONObject) jsonArray.get(i);
                    Message message = new Message();
                    // The fields cross over here. addTime takes DISPLAYTIME and is printed as-is
                    // in the row, while showTime takes ADDTIME and drives the date header.
                    message.setAddTime(json1.optString("DISPLAYTIME"));
                    message.setContent(json1.optString("CONTENT"));
                    message.setShowTime(json1.optString("ADDTIME"));
                    message.setTitle(json1.optString("TITLE"));
                    messages.add(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return messages;
    }

    @Override
    protected View getView(int position, View item, ViewGroup viewGroup,
                           LayoutInflater layoutInflater, List<Message> list) {
        // Reuses the tagged ViewCache of a recycled row to avoid repeated findViewById lookups.
        // New rows are inflated and tagged once.
        final ViewCache viewCache;
        if (item == null) {
            viewCache = new ViewCache();
            item = layoutInflater.inflate(R.layout.item_lv_user_message_core, null);
            viewCache.showTime = (TextView)item.findViewById(R.id.showTime);
            viewCache.title = (TextView)item.findViewById(R.id.title);
            viewCache.addTime = (TextView)item.findViewById(R.id.addTime);
            viewCache.content = (TextView)item.findViewById(R.id.content);
            item.setTag(viewCache);
        }else{
            viewCache = (ViewCache)item.getTag();
        }

        Message m = list.get(position);

        // The first row has no predecessor, so it always shows its full date header.
        if(position==0){
            viewCache.showTime.setText(Util.long2DateString(m.getShowTime() ,"MM月dd日 HH:mm"));
            viewCache.showTime.setVisibility(View.VISIBLE);
        }else{
            Message previous = list.get(position-1);
            // Only the day of month is compared. For example, "05" parses to 5 for both 03月05日 and
            // 04月05日, so a row after one from the same day number in another month hides its
            // header.
            int past = Integer.parseInt(Util.long2DateString(previous.getShowTime(), "dd"));
            int now = Integer.parseInt(Util.long2DateString(m.getShowTime(), "dd"));
            if(past!=now){
                viewCache.showTime.setText(Util.long2DateString(m.getShowTime() ,"MM月dd日 HH:mm"));
                viewCache.showTime.setVisibility(View.VISIBLE);
            }else{
                // Must be set explicitly because a recycled row may still have its header visible
                // from an earlier position.
                viewCache.showTime.setVisibility(View.GONE);
            }
        }

        viewCache.title.setText(m.getTitle());
        viewCache.addTime.setText(m.getAddTime());
        viewCache.content.setText(m.getContent());
        return item;
    }
    @Override
    protected int setHttpPort() {
        return 1080;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_message_core_list;
    }

    /**
     * Holds one row's four TextViews. It is stored as the row's tag so getView can find them
     * again.
     */
    private final class ViewCache {
        TextView showTime;
        TextView title;
        TextView addTime;
        TextView content;
    }
}
