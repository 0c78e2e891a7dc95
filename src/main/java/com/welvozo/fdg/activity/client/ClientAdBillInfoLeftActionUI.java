/*
 * Lets the user pick a left-swipe action for one ad and enter the value that goes with it, then
 * sends both to the server. The current action name, action code and value arrive as intent
 * extras. The selectable actions are fetched by loadData with query 1008 and cached locally as
 * SysZd rows under one parent id. leftActionClick reads that cache to build the radio dialog, and
 * next validates and submits with write 2021. The chosen action's display name lives in the
 * leftAction text and its code in the leftAction tag.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.SysZd;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.telnevan.frame.view.xdialog.XDialogRadioGroup;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告左滑设置
 *
 */
public class ClientAdBillInfoLeftActionUI extends BaseUI {
    /**
     * Text shows the chosen action's display name; the tag carries the action code that next sends
     * as LEFT_ACTION.
     */
    private EditText leftAction;
    private EditText leftValue;

    private XDialogRadioGroup radioDialog = new XDialogRadioGroup();
    private XSubmitDialog submitDialog;

    /**
     * False only while the selected code is "LT_5"; then the value field is hidden and next skips
     * the value check.
     */
    private boolean isLeft = true;

    @Override
    protected void onCreateBase() {
        submitDialog = new XSubmitDialog(this);
        setContentView(R.layout.ui_client_adbill_info_left);
        getTitleView().setContent("左滑设置");
        getTitleView().setRightContent("说明");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClientAdBillInfoLeftActionUI.this, XWebViewActivity.class);
                intent.putExtra("url", "http://www.adshop.example/static/phoneweb/admoney.html");
                startActivity(intent);
            }
        });

        // Runs asynchronously; leftActionClick calls it again if the cache is still empty when the
        // user taps.
        loadData();

        leftAction = (EditText) findViewById(R.id.leftAction);
        leftValue = (EditText) findViewById(R.id.leftValue);
        leftAction.setText(getIntent().getStringExtra("leftName"));
        // Code kept in the tag so next can tell "no action chosen" (empty tag) apart from the
        // visible name.
        leftAction.setTag(getIntent().getStringExtra("leftAction"));
        leftValue.setText(getIntent().getStringExtra("leftValue"));
        // For "LT_5" the incoming value is cleared and hidden, so a stored value for that action
        // is dropped on the next submit.
        if ("LT_5".equals(getIntent().getStringExtra("leftAction"))) {
            isLeft = false;

            leftValue.setText("");
            leftValue.setVisibility(View.GONE);
        } else {
            isLeft = true;
            leftValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parent id used both in the request and as the local filter for cached action rows.
     */
    private static final String LEFT_VALUE_ID = "fb715d7f855e4547b09b33aa8ca4b7ee";

    /**
     * Proceeds only on result "1" and data.code "1": it deletes every cached row under this parent
     * and then saves one row per list item, using NAME as name and BIANMA as value. Deleting first
     * keeps repeated loads from adding duplicates. A data.code other than "1" shows data.msg, and
     * any other result is ignored.
     */
    public void loadData() {
        JSONObject json = new JSONObject();
        try {
            json.put("PARENT_ID", LEFT_VALUE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1008, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                String result = json.optString("result");
                if ("1".equals(result)) {
                    json = json.optJSONObject("data");
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        JSONArray JSONArray = json.optJSONArray("list");
                        new Delete().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
                        for (int i = 0; i < JSONArray.length(); i++) {
                            try {
                                // A list element that is not an object throws here, and only that
                                // element is skipped.
                                JSONObject temp = (JSONObject) JSONArray.get(i);
                                SysZd sysZd = new SysZd(temp.optString("NAME"), temp.optString("BIANMA"), LEFT_VALUE_ID, false);
                                sysZd.save();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        alert(json.optString("msg"));
                    }
                }
            }
        });
    }

    public void leftActionClick(View view) {
        List<SysZd> list = new Select().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
        // With an empty cache the user gets a notice and a reload, and has to tap again once the
        // rows are saved.
        if (list.size() <= 0) {
            alert("左滑动作数据初始化中...");
            loadData();
        } else {
            List<HashMap<String, Object>> temList = new ArrayList<>();
            HashMap<String, Object> temp;
            for (int i = 0; i < list.size(); i++) {
                temp = new HashMap<>();
                temp.put("name", list.get(i).getName());
                temp.put("value", list.get(i).getValue());
                temp.put("isSelected", list.get(i).getIsSelected());
                temList.add(temp);
            }
            radioDialog.show(ClientAdBillInfoLeftActionUI.this, temList, new XDialogRadioGroup.IRadioGroupDialogCallBack() {
                @Override
                public void confirm(HashMap<String, Object> select) {
                    // The value is cleared in both branches, so text typed for the previous action
                    // does not carry over to the new one.
                    leftAction.setText(select.get("name").toString());
                    leftAction.setTag(select.get("value").toString());
                    if ("LT_5".equals(select.get("value").toString())) {
                        isLeft = false;

                        leftValue.setText("");
                        leftValue.setVisibility(View.GONE);
                    } else {
                        isLeft = true;
                        leftValue.setText("");
                        leftValue.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void cancel() {
                    // Clearing the tag makes next reject the form until an action is chosen again.
                    leftAction.setText("");
                    leftAction.setTag("");
                }
            });
        }
    }

    public void next(View view) {
        // Checks run in order: first an action code is required, then a value unless the action is
        // "LT_5".
        if (Util.isEmpty(leftAction.getTag())) {
            alert("请选择左滑动作");
            return;
        }
        if (Util.isEmpty(leftValue.getText().toString()) && isLeft) {
            alert("请填写左滑内容");
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("LEFT_ACTION", leftAction.getTag().toString());
            // For "LT_5" this sends an empty string, because the hidden field was cleared.
            json.put("LEFT_VALUE", leftValue.getText().toString());
            json.put("AD_ID", getIntent().getExtras().getString("adid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before the write and dismissed in both callbacks, so the user cannot submit twice
        // while a request is pending.
        submitDialog.show();
        BaseHttp.getInstance().write(this, 2021, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                submitDialog.dismiss();
                String result = json.optString("result");
                // On success only data.msg is shown; the screen stays open.
                if ("1".equals(result)) {
                    json = json.optJSONObject("data");
                    alert(json.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                submitDialog.dismiss();
            }
        });
    }
}
