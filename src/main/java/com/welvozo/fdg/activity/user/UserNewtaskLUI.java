/*
 * Lists the new-user tasks fetched with USERID, and enables a reward button once every task is
 * done. For task T_1, a server "not done" is overridden to done when the local AdLocal table has
 * any rows. Tapping an unfinished task opens its screen: the dialer, the invite-code entry or the
 * VIP info. submit posts the reward claim, with submitFlag blocking a second claim until the first
 * one answers. onRestart refreshes the list so that task states and the button are recomputed.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.AdLocal;
import com.telnevan.frame.comn.model.NewTask;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.vip.VipInfoUI;
import com.welvozo.fdg.manager.UserMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手任务
 */
@Route(path = "/user/UserNewtaskLUI")
public class UserNewtaskLUI extends AbsListViewUI<NewTask>{
    private User user = new UserMgr().get();
    /**
     * Cleared when a claim is sent and set back in both the success and the failure callbacks, so
     * double taps send one request.
     */
    boolean submitFlag = true;
    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_newtask;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("新手任务");
        // The spinner is dismissed in handleHttpData on either result, or replaced by the failure
        // state in handleHttpDataFailure.
        showLoding();
        /**
         * 任务列表点击事件
         */
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter index is one less than the list position, so position 1 maps to item
                // 0.
                // The prompt footer row sits past the last task and has no item.
                if (position - 1 >= getAdapter().getCount()) {
                    return;
                }
                NewTask newTask = (NewTask)getAdapter().getItem(position-1);
                 // Only unfinished tasks react to a tap. T_1 opens the dialer, T_3 opens
                 // the invite-code entry and T_2 the VIP purchase.
                 if ("T_1".equals(newTask.getNid())&&!newTask.isIsdone()) {
                    // A "tel:" URI with no number opens the dialer empty.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if ("T_3".equals(newTask.getNid())&&!newTask.isIsdone()) {
                    Intent intent = new Intent(UserNewtaskLUI.this, UserYqCodeUI.class);
                    startActivity(intent);
                }else if ("T_2".equals(newTask.getNid())&&!newTask.isIsdone()) {
                    Intent intent = new Intent(UserNewtaskLUI.this, VipInfoUI.class);
                    startActivity(intent);
                }
            }
        });
        getListView().addFooterView(getLayoutInflater().inflate(R.layout.item_lv_newtask_prompt, null));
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
    protected List<NewTask> handleHttpData(JSONObject json) {
        // Compared as a string. A missing result yields "" and takes the else branch.
        if ("1".equals(json.optString("result"))) {
            JSONArray jsonData = json.optJSONArray("data");
            List<NewTask> newTasks = new ArrayList<>();
            boolean buttonFlag = true;
            for (int i = 0; i < jsonData.length(); i++) {
                NewTask newTask = new NewTask();
                newTask.setNid(jsonData.optJSONObject(i).optString("NID"));
                newTask.setDes(jsonData.optJSONObject(i).optString("DES"));
                // The local override applies only when the server says T_1 is not done. A server
                // value of done is kept as-is.
                if ("T_1".equals(newTask.getNid())&& !jsonData.optJSONObject(i).optBoolean("ISDONE")) {
                    //设置为从本地查询通讯录读取的信息，而非服务器
                    if (new Select().from(AdLocal.class).count() > 0) {
                        newTask.setIsdone(true);
                    }else{
                        newTask.setIsdone(false);;
                    }
                }else{
                    newTask.setIsdone(jsonData.optJSONObject(i).optBoolean("ISDONE"));
                }
                newTask.setName(jsonData.optJSONObject(i).optString("NAME"));
                newTasks.add(newTask);
                // Becomes false at the first unfinished task and never returns to true. For
                // example, tasks done, undone, done leave it false. An empty data array leaves it
                // true, so the button is enabled.
                if(!newTask.isIsdone()&&buttonFlag)
                    buttonFlag = false;
            }
            // All tasks are done, so the reward button is made clickable and styled as active.
            if(buttonFlag){
                findViewById(R.id.button).setClickable(true);
                findViewById(R.id.button).setBackgroundResource(R.drawable.base_button_select);
                ((Button) findViewById(R.id.button)).setText("领取奖励");
            }else{
                // Some task is unfinished, so the button is made unclickable and shows the
                // disabled style.
                findViewById(R.id.button).setClickable(false);
                findViewById(R.id.button).setBackgroundResource(R.drawable.button_disabled);
                ((Button) findViewById(R.id.button)).setText("完成任务(领取10元奖励)");
            }
            dismissLoding();
            return newTasks;
        }else{
            dismissLoding();
            // The spinner is dismissed without a failure state, and the base class receives null
            // instead of a list.
            return null;
        }
    }
    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        // Runs after the base handling so the failure state replaces the spinner shown in
        // bindView.
        showLodingFail();
    }
    @Override
    protected View getView(int index, View item, ViewGroup viewGroup,
                           LayoutInflater layoutInflater, List<NewTask> arrayList) {

        final ViewCache viewCache;
        if (item == null) {
            viewCache = new ViewCache();
            item = layoutInflater.inflate(R.layout.item_lv_newtask, null);
            viewCache.im_icon = (ImageView) item.findViewById(R.id.icon);
            viewCache.tv_name = (TextView) item.findViewById(R.id.name);
            viewCache.tv_ps = (TextView) item.findViewById(R.id.des);
            viewCache.tv_isdone = (TextView) item.findViewById(R.id.isdone);
            item.setTag(viewCache);
        } else {
            viewCache = (ViewCache) item.getTag();
        }

        // Only T_1, T_2 and T_3 set an icon. Any other nid keeps whatever icon the row view
        // already had.
        NewTask newTask = arrayList.get(index);
        if("T_1".equals(newTask.getNid())){
            viewCache.im_icon.setImageResource(R.mipmap.list_item_newtask_phone);
        }else if( "T_2".equals(newTask.getNid()) ){
            viewCache.im_icon.setImageResource(R.mipmap.list_item_newtask_vip);
        }else if( "T_3".equals(newTask.getNid())){
            viewCache.im_icon.setImageResource(R.mipmap.list_item_newtask_code);
        }

        viewCache.tv_name.setText(newTask.getName());
        viewCache.tv_ps.setText(newTask.getDes());

        // The label follows the done state after the T_1 override applied in handleHttpData.
        if(newTask.isIsdone()){
            viewCache.tv_isdone.setText("完成任务");
        }else{
            viewCache.tv_isdone.setText("开始任务");
        }
        return item;
    }

    @Override
    protected int setHttpPort() {
        return 1011;
    }

    private final class ViewCache {
        ImageView im_icon;
        TextView tv_name;
        TextView tv_ps;
        TextView tv_isdone;
    }

    /**
     * 领取奖励
     */
    public void submit(View view) {

        // Ignores the tap while an earlier claim is still waiting for its callback.
        if(submitFlag){
            submitFlag = false;
            JSONObject json = new JSONObject();
            try {
                json.put("USERID", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(this, 2016, json,new HttpCallBack() {

                @Override
                public void onSuccess(JSONObject json) {
                    // Reset before parsing, so a JSONException below still allows another claim.
                    submitFlag = true;
                    try {
                        if ("1".equals(json.optString("result"))) {
                            // getJSONObject throws when "data" is absent, and that case is caught
                            // below without an alert.
                            if("1".equals(json.getJSONObject("data").optString("code"))){
                                alert("领取成功！");
                                // The screen closes only after a successful claim. Other codes
                                // keep it open and show the server's msg.
                                finish();
                            }else{
                                alert(json.getJSONObject("data").optString("msg"));
                            }
                        }else{
                            alert("领取失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail() {
                    submitFlag = true;
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the tasks on return, so done states and the button reflect any change made while
        // this screen was stopped.
        getListView().startRefresh();
    }
}
