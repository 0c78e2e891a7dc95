/*
 * Lists the users invited by the current user and dials one when its row is tapped. The overrides
 * give the AbsListViewUI base its layout, request parameters and port, turn the reply into YqUser
 * rows, and draw each row in getView. The phone sent comes from the user field marked with
 * SelectTable for the User table.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class UserYqLUI extends AbsListViewUI<YqUser> {

    @SelectTable(table = User.class)
    User user;

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_yq_list;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("邀请用户");
        showLoding();

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The clicked position is one ahead of the data index, so position 1 reads the
                // first YqUser.
                YqUser yqUser=(YqUser) getAdapter().getItem(position-1);
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // start the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ yqUser.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject params=new JSONObject();
        try {
            // A failed put is only printed, and the request would then go out without the phone.
            params.put("phone", user.getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected int setHttpPort() {
        return 1066;
    }

    @Override
    protected List<YqUser> handleHttpData(JSONObject response) {
        List<YqUser> list=new ArrayList<YqUser>();
        // Any result other than "1" gives an empty list, and the loading view is closed either
        // way.
        if ("1".equals(response.optString("result"))) {
            JSONArray data=response.optJSONArray("data");
            JSONObject item;
            YqUser yqUser;
            // A JSONException skips only that element, so the rest of the list still loads.
            for(int i=0;i<data.length();i++){
                try {
                    item=(JSONObject) data.get(i);
                    yqUser=new YqUser();
                    // Keys are read with the server's mixed casing ("PHONE", "type", "REGTIME",
                    // "NICKNAME", "newTask"); missing strings become "" and missing numbers 0.
                    yqUser.setPhone(item.optString("PHONE").trim());
                    yqUser.setType(item.optString("type").trim());
                    yqUser.setTime(item.optLong("REGTIME"));
                    yqUser.setName(item.optString("NICKNAME").trim());
                    yqUser.setNewTask(item.optInt("newTask"));

                    list.add(yqUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dismissLoding();
        return list;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        // After the base class's own handling, the loading area switches to its failure view.
        showLodingFail();
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent,
                           LayoutInflater inflater, List<YqUser> datas) {

        ViewCache viewCache;
        // A new row is inflated and its views looked up once; recycled rows get them back from the
        // tag.
        if(convertView==null){
            viewCache=new ViewCache();
            convertView=inflater.inflate(R.layout.item_lv_yquser, null);
            viewCache.name=(TextView) convertView.findViewById(R.id.name);
            viewCache.identity=(TextView) convertView.findViewById(R.id.identity);
            viewCache.newTask=(ImageView) convertView.findViewById(R.id.newTask);
            viewCache.time=(TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewCache);
        }else{
            viewCache=(ViewCache) convertView.getTag();
        }
        YqUser yqUser=datas.get(position);
        viewCache.name.setText(yqUser.getName());
        // The stored number is turned into a string and formatted as "yyyy-MM-dd HH:mm" by
        // Util.long2DateString.
        viewCache.time.setText(Util.long2DateString(yqUser.getTime()+"", "yyyy-MM-dd HH:mm"));

        // newTask 1 shows the up icon; any other value, including a missing 0, shows the down
        // icon.
        if(1==yqUser.getNewTask()){
            viewCache.newTask.setImageResource(R.mipmap.list_item_yquser_icon_up);
        }else{
            viewCache.newTask.setImageResource(R.mipmap.list_item_yquser_icon_down);
        }

        // Only type "0" is labelled 普通用户 (ordinary user); every other value, even an empty one, is
        // shown as 广告商 (advertiser) with the other background.
        if("0".equals(yqUser.getType())){
            viewCache.identity.setBackgroundResource(R.drawable.list_item_yquser_identity_bg_up);
            viewCache.identity.setText("普通用户");
        }else{
            viewCache.identity.setBackgroundResource(R.drawable.list_item_yquser_identity_bg_down);
            viewCache.identity.setText("广告商");
        }

        return convertView;
    }

    /**
     * Holds a row's views in its tag so that getView does not look them up again when the row is
     * reused.
     */
    private final class ViewCache{

        TextView name;
        TextView identity;
        ImageView newTask;
        TextView time;
    }
}
